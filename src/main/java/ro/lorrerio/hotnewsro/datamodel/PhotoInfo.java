/*
 * Holds the gallery as two parallel lists, so that index i of each gives a photo and its caption;
 * StoredForm converts it to and from the store's text.
 */
package ro.lorrerio.hotnewsro.datamodel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photo gallery of an article: addresses and their captions, in the same order.
 */
public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<String> photoUrls = new ArrayList<>();
    private final ArrayList<String> photoAlts = new ArrayList<>();

    /**
     * Adding both together keeps the two lists the same length.
     */
    public void addPhoto(String url, String alt) {
        photoUrls.add(url);
        photoAlts.add(alt);
    }

    /**
     * The field itself is returned, so a caller's changes reach the gallery.
     */
    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public ArrayList<String> getPhotoAlts() {
        return photoAlts;
    }

    @Override
    public String toString() {
        return StoredForm.write(this);
    }

    public static PhotoInfo fromString(String stored) throws ClassNotFoundException, IOException {
        return (PhotoInfo) StoredForm.read(stored);
    }
}
