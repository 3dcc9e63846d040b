package ro.lorrerio.hotnewsro.datamodel;

import android.content.Context;
import android.text.TextUtils;

import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.behaviors.Protv;
import ro.lorrerio.hotnewsro.behaviors.base.ThemeManager;

/**
 * A news item: what the feed gives (title, date, brief, links, main photo) and what the scraper
 * adds (raw content, galleries).
 */
public class Article extends ABaseContent {
    private String url;
    private String fullUrl;
    private String briefContent;
    private String rawContent;
    private String commentsUrl;
    private int commentCount;
    private int feedType;
    // an article without a photo has an empty one, which the behaviours mark insertable or not
    private MainPhoto mainPhoto = new MainPhoto();
    private PhotoInfo photoInfo;
    private VideoInfo videoInfo;
    private boolean read;
    private boolean distributed;
    private boolean ephemeral;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    /**
     * The page that the browser opens: the full URL, or the article URL when there is none.
     */
    public String getFullUrlForDisplay() {
        return fullUrl != null ? fullUrl : url;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public MainPhoto getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(MainPhoto mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * True for articles of a source that called Feed.distribute().
     */
    public boolean isDistributed() {
        return distributed;
    }

    public void setDistributed(boolean distributed) {
        this.distributed = distributed;
    }

    /**
     * True for articles of a source that is not scraped: online they are fetched anew, never
     * read from the store.
     */
    public boolean isEphemeral() {
        return ephemeral;
    }

    public void setEphemeral(boolean ephemeral) {
        this.ephemeral = ephemeral;
    }

    /**
     * No usable body: nothing, or a single character, came from the store or the scraper.
     */
    public boolean missesContent() {
        return rawContent == null || rawContent.trim().length() <= 1;
    }

    public boolean hasVideo() {
        return videoInfo != null && videoInfo.getVideoUrls() != null && !videoInfo.getVideoUrls().isEmpty();
    }

    /**
     * The body that the article page shows, with image size placeholders set to imageSize, or
     * the missing_article text when there is no body.
     */
    public String processContentForDisplay(Context context, String imageSize) {
        if (missesContent()) {
            return context.getString(R.string.missing_article);
        }
        return rawContent.replace(Protv.IMAGE_SIZE_PLACEHOLDER, imageSize);
    }

    /**
     * The whole page that the WebView loads: the title, the main photo (when it is insertable and
     * images are shown), then the content, in the theme's colours.
     */
    public String getDecoratedContent(String content, String title, Context context, boolean showImages, String imageSize) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>body{background:")
                .append(cssColor(ThemeManager.getThemeBgColor(context)))
                .append(";color:").append(cssColor(context.getResources().getColor(R.color.article_text)))
                .append(";}img,video,iframe{max-width:100%;height:auto;}</style></head><body><h2>")
                .append(TextUtils.htmlEncode(title == null ? "" : title)).append("</h2>");
        if (showImages && mainPhoto != null && mainPhoto.isInsertable() && mainPhoto.hasPhoto()) {
            page.append("<img src=\"")
                    .append(TextUtils.htmlEncode(mainPhoto.getMainPhotoUrl().replace(Protv.IMAGE_SIZE_PLACEHOLDER, imageSize)))
                    .append("\"/>");
        }
        return page.append(content == null ? "" : content).append("</body></html>").toString();
    }

    private static String cssColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
