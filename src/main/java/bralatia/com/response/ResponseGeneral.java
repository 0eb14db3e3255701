/*
 * Reply that carries nothing but a status message from the server.
 */
package bralatia.com.response;

public class ResponseGeneral {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
