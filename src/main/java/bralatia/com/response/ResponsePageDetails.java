/*
 * Page reply used by the policy and terms screens; the content sits under response.items.
 */
package bralatia.com.response;

import bralatia.com.model.ModelDetailPage;

public class ResponsePageDetails {

    private String msg;
    private ModelDetailPage response;

    public String getMsg() {
        return msg;
    }

    public ModelDetailPage getResponse() {
        return response;
    }
}
