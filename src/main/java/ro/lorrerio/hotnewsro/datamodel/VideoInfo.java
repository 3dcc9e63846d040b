package ro.lorrerio.hotnewsro.datamodel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The videos of an article and their thumbnails, index-aligned.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> videoUrls = new ArrayList<>();
    private ArrayList<String> thumbUrls = new ArrayList<>();

    public ArrayList<String> getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(ArrayList<String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    public ArrayList<String> getThumbUrls() {
        return thumbUrls;
    }

    public void setThumbUrls(ArrayList<String> thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    @Override
    public String toString() {
        return StoredForm.write(this);
    }

    /**
     * The gallery that toString gave, or null when stored is not such a text.
     */
    public static VideoInfo fromString(String stored) throws ClassNotFoundException {
        try {
            return (VideoInfo) StoredForm.read(stored);
        } catch (IOException e) {
            return null;
        }
    }
}
