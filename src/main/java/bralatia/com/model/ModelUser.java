package bralatia.com.model;

/**
 * The signed-in user's data. avatar is the picture's URL, absent until one is uploaded.
 */
public class ModelUser {

    private String name;
    private String username;
    private String email;
    private String alamat;
    private String telp;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getTelp() {
        return telp;
    }

    public String getAvatar() {
        return avatar;
    }
}
