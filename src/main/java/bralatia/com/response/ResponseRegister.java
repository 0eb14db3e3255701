/*
 * Register reply: msg plus the new user's access token, which the tests read.
 */
package bralatia.com.response;

import bralatia.com.model.ModelAccessToken;

public class ResponseRegister {

    private String msg;
    private ModelAccessToken response;

    public String getMsg() {
        return msg;
    }

    public ModelAccessToken getResponse() {
        return response;
    }
}
