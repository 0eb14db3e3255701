/*
 * Holds the access token carried by the login and register replies.
 */
package bralatia.com.model;

public class ModelAccessToken {

    private String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
