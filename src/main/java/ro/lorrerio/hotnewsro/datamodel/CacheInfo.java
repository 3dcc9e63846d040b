package ro.lorrerio.hotnewsro.datamodel;

/**
 * Filled by FeedExtractor: whether the list came from the kept copy of the feed, and when that
 * copy was kept.
 */
public class CacheInfo {
    private boolean fromCopy;
    private long keptAt;

    public boolean isFromCopy() {
        return fromCopy;
    }

    public void setFromCopy(boolean fromCopy) {
        this.fromCopy = fromCopy;
    }

    public long getKeptAt() {
        return keptAt;
    }

    public void setKeptAt(long keptAt) {
        this.keptAt = keptAt;
    }
}
