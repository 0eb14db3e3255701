/*
 * Profile reply; ActivityProfil shows the fields of response only when it is not null.
 */
package bralatia.com.response;

import bralatia.com.model.ModelUser;

public class ResponseUserInfo {

    private String msg;
    private ModelUser response;

    public String getMsg() {
        return msg;
    }

    public ModelUser getResponse() {
        return response;
    }
}
