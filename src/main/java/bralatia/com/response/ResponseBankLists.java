/*
 * Bank list reply; ActivityLapor reads bank only when msg is "daftar bank".
 */
package bralatia.com.response;

import bralatia.com.model.ModelDaftarBank;

public class ResponseBankLists {

    private String msg;
    private ModelDaftarBank bank;

    public String getMsg() {
        return msg;
    }

    public ModelDaftarBank getBank() {
        return bank;
    }
}
