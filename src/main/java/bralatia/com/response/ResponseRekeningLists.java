/*
 * Reply for one page of reported accounts, with the paging data inside ModelDaftarRekening.
 */
package bralatia.com.response;

import bralatia.com.model.ModelDaftarRekening;

public class ResponseRekeningLists {

    private String msg;
    private ModelDaftarRekening response;

    public String getMsg() {
        return msg;
    }

    public ModelDaftarRekening getResponse() {
        return response;
    }
}
