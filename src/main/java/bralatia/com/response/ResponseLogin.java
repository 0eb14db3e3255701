/*
 * Login reply: a status msg and, in response, the wrapper holding the user's access token.
 */
package bralatia.com.response;

import bralatia.com.model.ModelAccessToken;

public class ResponseLogin {

    private String msg;
    private ModelAccessToken response;

    public String getMsg() {
        return msg;
    }

    public ModelAccessToken getResponse() {
        return response;
    }
}
