package bralatia.com.model;

import java.util.List;

/**
 * One page of reported accounts. more is the next page's URL, whose last path segment is its
 * offset, or "" on the last page; total counts every match. Gson fills items with an ArrayList.
 */
public class ModelDaftarRekening {

    private List<ModelRekeningPenipu> items;
    private String more;
    private int total;

    public List<ModelRekeningPenipu> getItems() {
        return items;
    }

    public String getMore() {
        return more;
    }

    public int getTotal() {
        return total;
    }
}
