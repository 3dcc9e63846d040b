package ro.lorrerio.hotnewsro.datamodel;

/**
 * One news source of an edition's catalogue.
 */
public class Feed {
    private final String name;
    private final String url;
    private final String category;
    private final boolean defaultDisplay;
    private String longName;
    private int type;
    private boolean distributed;
    private boolean scrape = true;

    /**
     * The contact page, phone and email are the catalogue's record of the source; the app does
     * not show them.
     */
    public Feed(String name, String url, String category, String contactUrl, boolean defaultDisplay, String phone, String email) {
        this.name = name;
        this.url = url;
        this.category = category;
        this.defaultDisplay = defaultDisplay;
        this.longName = name;
    }

    /**
     * The feed type picks the behaviour that parses the feed and its articles (ABehavior.BEHAVIOR_CLASS).
     */
    public Feed withType(int type) {
        this.type = type;
        return this;
    }

    public Feed withLongName(String longName) {
        this.longName = longName;
        return this;
    }

    public Feed distribute() {
        this.distributed = true;
        return this;
    }

    /**
     * Articles of this source open in the browser instead of being scraped.
     */
    public Feed dontScrape() {
        this.scrape = false;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getLongName() {
        return longName;
    }

    public int getType() {
        return type;
    }

    public boolean isDistributed() {
        return distributed;
    }

    public boolean isScrape() {
        return scrape;
    }

    public boolean isDefaultDisplay() {
        return defaultDisplay;
    }
}
