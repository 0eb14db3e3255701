/*
 * Wraps the page whose content the policy and terms screens display.
 */
package bralatia.com.model;

public class ModelDetailPage {

    private ModelPage items;

    public ModelPage getItems() {
        return items;
    }
}
