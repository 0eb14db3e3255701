/*
 * Wrapper whose items are the banks shown in the report spinner.
 */
package bralatia.com.model;

import java.util.List;

public class ModelDaftarBank {

    private List<ModelBank> items;

    public List<ModelBank> getItems() {
        return items;
    }
}
