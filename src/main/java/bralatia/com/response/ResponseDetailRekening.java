/*
 * Reply for one reported account: a status msg plus the account, wrapped in ModelDetailRekening.
 */
package bralatia.com.response;

import bralatia.com.model.ModelDetailRekening;

public class ResponseDetailRekening {

    private String msg;
    private ModelDetailRekening response;

    public String getMsg() {
        return msg;
    }

    public ModelDetailRekening getResponse() {
        return response;
    }
}
