/*
 * Report reply; msg "lapor berhasil" marks success, and any other msg is shown as the error.
 */
package bralatia.com.response;

public class ResponseLaporkan {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
