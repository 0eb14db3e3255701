/*
 * Text body of a server page, shown as it is in a TextView.
 */
package bralatia.com.model;

public class ModelPage {

    private String content;

    public String getContent() {
        return content;
    }
}
