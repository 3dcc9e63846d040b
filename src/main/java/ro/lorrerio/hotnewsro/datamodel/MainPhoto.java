package ro.lorrerio.hotnewsro.datamodel;

import java.io.IOException;
import java.io.Serializable;

/**
 * The article's lead photo. Insertable means that the article page shows it above the body.
 */
public class MainPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mainPhotoUrl;
    private boolean insertable;

    public String getMainPhotoUrl() {
        return mainPhotoUrl;
    }

    public void setMainPhotoUrl(String mainPhotoUrl) {
        this.mainPhotoUrl = mainPhotoUrl;
    }

    public boolean isInsertable() {
        return insertable;
    }

    public void setInsertable(boolean insertable) {
        this.insertable = insertable;
    }

    public boolean hasPhoto() {
        return mainPhotoUrl != null && !mainPhotoUrl.isEmpty();
    }

    /**
     * A photo that can be fetched: an http or https address.
     */
    public boolean isValid() {
        return hasPhoto() && mainPhotoUrl.startsWith("http");
    }

    @Override
    public String toString() {
        return StoredForm.write(this);
    }

    public static MainPhoto fromString(String stored) throws ClassNotFoundException, IOException {
        return (MainPhoto) StoredForm.read(stored);
    }
}
