/*
 * Wraps the single reported account inside the detail reply.
 */
package bralatia.com.model;

public class ModelDetailRekening {

    private ModelRekeningPenipu items;

    public ModelRekeningPenipu getItems() {
        return items;
    }
}
