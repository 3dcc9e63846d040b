/*
 * Reads a ProTV JSON array of news objects into Article objects with title, summary, date, main
 * image and video list. The size constants replace the "[SIZE]" placeholder in image URLs. Article
 * pages have their image sizes rewritten before the inherited parseReadab extracts the body, and
 * videos are then taken from the same page. The scraper URL is the getReadabPrefix prefix plus the
 * encrypted, UTF-8 URL-encoded page address with non-ASCII characters removed.
 */
package ro.lorrerio.hotnewsro.behaviors;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;
import ro.lorrerio.hotnewsro.datamodel.VideoInfo;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.UnknownURLException;

public class Protv extends ABehavior {

    public static final String PROTV_CANCAN_NEWSIZE = "320x200";
    public static final String PROTV_CANCAN_SIZE = "680xX";
    public static final String IMAGE_SIZE_BODY = "150xX";
    private static final String PROTV_EXTRA_IMAGE_SIZE = "480x360";
    public static final String PROTV_MAIN_IMAGE_SIZE = "300x200";
    /**
     * Image URLs in the feed carry this token, so "//x/[SIZE]/a.jpg" with PROTV_MAIN_IMAGE_SIZE
     * becomes "//x/300x200/a.jpg".
     */
    public static final String IMAGE_SIZE_PLACEHOLDER = "[SIZE]";

    @Override
    public void parseFeed(ArrayList<Article> articles, String feedJSONcontent, int feedType, ContentResolver cr, boolean b1, Context ctx, boolean ixcsfor1) throws IOException {
        // The list is cleared first, so if the top-level array fails to parse it stays empty.
        articles.clear();
        try {
            JSONArray json = new JSONArray(feedJSONcontent);
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonobject = (JSONObject) json.get(i);
                Article newsItem = new Article();
                newsItem.setFeedType(feedType);
                try {
                    // The full URL set here is overwritten two lines below by the repaired link.
                    processFullUrl(newsItem, "https:".concat(jsonobject.getString("web_url")));
                    String link = jsonobject.getString("web_url").replace("http//", "http://").replace("https://https//", "https://");
                    newsItem.setFullUrl(link);
                    newsItem.setUrl(link);
                    newsItem.setCommentsUrl(link);

                    // A missing title, summary or pub_date throws JSONException, and the item is
                    // skipped.
                    String title = jsonobject.getString("title");
                    String content = jsonobject.getString("summary");
                    newsItem.setTitle(title);
                    newsItem.setBriefContent(content);

                    newsItem.setDate(jsonobject.getString("pub_date"));

                    // A large_image without image_url throws JSONException and drops the item, and
                    // a resolved URL of 16 characters or less sets no main photo.
                    if (jsonobject.has("large_image")) {
                        JSONObject largeImg = jsonobject.getJSONObject("large_image");
                        String url = largeImg.getString("image_url").replace(IMAGE_SIZE_PLACEHOLDER, PROTV_MAIN_IMAGE_SIZE);

                        if (url != null && url.length() > 16) {
                            MainPhoto mainPhoto = new MainPhoto();
                            mainPhoto.setMainPhotoUrl(url);
                            newsItem.setMainPhoto(mainPhoto);
                        }
                    }

                    if (jsonobject.has("videos")) {
                        final JSONArray videos = jsonobject.getJSONArray("videos");
                        final int numVideos = videos.length();
                        final ArrayList<String> videosl = new ArrayList<String>(numVideos);
                        final ArrayList<String> thumbsl = new ArrayList<String>(numVideos);
                        for (int ii = 0; ii < numVideos; ii++) {
                            JSONObject video = (JSONObject) videos.get(ii);
                            videosl.add(video.getString("video_url"));
                            final String imageLink = "https:".concat(video.getString("image_url").replace(IMAGE_SIZE_PLACEHOLDER, "97x60"));
                            thumbsl.add(imageLink);

                        }
                        final VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setThumbUrls(thumbsl);
                        videoInfo.setVideoUrls(videosl);
                        newsItem.setVideoInfo(videoInfo);
                    }
                } catch (UnknownURLException | JSONException e) {
                    GlobalFactory.getCrashes().recordException(e);
                    newsItem = null;
                }
                // Beyond title and full URL, a comments URL is also required here.
                if (newsItem != null && this.isValidArticle(newsItem)) {
                    articles.add(newsItem);
                }
            }
        } catch (JSONException e) {
            GlobalFactory.getCrashes().recordException("action", "FeedParser.parseProtv", e);
            Log.d("FeedParser.parseProtv", e.getMessage());
        }
    }

    @Override
    public void parseArticle(Article article, String feed, boolean plainTextOnly) {
        if (article.getMainPhoto() != null && feed != null) {
            // If the page contains "img" anywhere, the main photo is marked not insertable.
            article.getMainPhoto().setInsertable(!feed.contains("img"));
        }
        // Every "680xX" in the page becomes "300x200" before the body is extracted.
        parseReadab(article, feed.replace(Protv.PROTV_CANCAN_SIZE, Protv.PROTV_MAIN_IMAGE_SIZE));

        // Videos are read from the unmodified page and replace the feed's video info only when a
        // gallery is found.
        VideoInfo vi = parseVideoGallery(feed);
        if (vi != null) {
            article.setVideoInfo(vi);
        }
    }

    @Override
    public void parseComments(ArrayList<Comment> comments, String feed) {
        if (comments != null) {
            comments.clear();
        }
    }

    @Override
    public String getScraperUrl(String url, boolean distributed) {
        try {
            // Characters outside printable ASCII (0x20 to 0x7E) are removed before encryption, so
            // "știri" becomes "tiri".
            final String unicodeless = url.replaceAll("[^\\x20-\\x7e]", "");
            return getReadabPrefix().concat(URLEncoder.encode(mcrypt.encrypt(unicodeless), "UTF-8"));
        } catch (Exception ex) {
            // Callers get null when building the URL fails.
            GlobalFactory.getCrashes().recordException("Scraper.getScraperUrl", url == null ? "?null?" : url, ex);
            return null;
        }
    }

    @Override
    public boolean isValidArticle(Article article) {
        return article.getTitle() != null && article.getFullUrl() != null && article.getCommentsUrl() != null;
    }

    @Override
    public boolean processFullUrl(Article article, String url) {
        // Only the full URL is set, and the method returns true for every input.
        article.setFullUrl(url);
        return true;
    }

    @Override
    public PhotoInfo parsePhotoGallery(String rawContent) {
        return null;
    }
}
