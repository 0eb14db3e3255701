package bralatia.com.model;

/**
 * One reported account, as the server sends it. bank is the bank's name and image the photo's URL
 * (absent when the report has no photo).
 */
public class ModelRekeningPenipu {

    private String toko;
    private String pemilik;
    private String bank;
    private String rekening;
    private String deskripsi;
    private String tag;
    private String image;
    private String posted_by;
    private int total_view;
    private String created_at;

    public String getToko() {
        return toko;
    }

    public String getPemilik() {
        return pemilik;
    }

    public String getBank() {
        return bank;
    }

    public String getRekening() {
        return rekening;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getTag() {
        return tag;
    }

    public String getImage() {
        return image;
    }

    public String getPosted_by() {
        return posted_by;
    }

    public int getTotal_view() {
        return total_view;
    }

    public String getCreated_at() {
        return created_at;
    }
}
