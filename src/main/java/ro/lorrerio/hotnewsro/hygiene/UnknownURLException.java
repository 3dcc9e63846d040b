package ro.lorrerio.hotnewsro.hygiene;

/**
 * An article address that a behaviour cannot work with.
 */
public class UnknownURLException extends RuntimeException {
    public UnknownURLException(String message) {
        super(message);
    }
}
