package ro.lorrerio.hotnewsro.behaviors.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.datamodel.VideoInfo;
import ro.lorrerio.hotnewsro.hygiene.MCrypt;

/**
 * What the behaviours share: the feed type tables, plain RSS, the scraper server's addresses and
 * the reading of its readable HTML.
 */
public abstract class ABehavior implements IBehavior {
    /**
     * Feed type to the simple name of its behaviour class in package behaviors.
     */
    public static final Map<Integer, String> BEHAVIOR_CLASS;
    public static final Map<Integer, String> USERAGENT_ARTICLE;
    public static final Map<Integer, Boolean> REDIRECT_ARTICLE;

    private static final String UA_DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    private static final String UA_APP = "HotNewsRo/5.3.0 (Android)";

    static {
        Map<Integer, String> classes = new HashMap<>();
        Map<Integer, String> agents = new HashMap<>();
        Map<Integer, Boolean> redirects = new HashMap<>();
        for (int type : new int[]{0, 4, 8, 10, 12, 13}) {
            classes.put(type, "Real");
        }
        classes.put(1, "Hotnews");
        classes.put(5, "Kathimerini");
        classes.put(7, "Protv");
        for (int type : classes.keySet()) {
            // Hotnews serves its app XML to its own client; the others are read through the scraper
            agents.put(type, type == 1 ? UA_APP : UA_DESKTOP);
            redirects.put(type, Boolean.TRUE);
        }
        BEHAVIOR_CLASS = Collections.unmodifiableMap(classes);
        USERAGENT_ARTICLE = Collections.unmodifiableMap(agents);
        REDIRECT_ARTICLE = Collections.unmodifiableMap(redirects);
    }

    protected static final MCrypt mcrypt = new MCrypt();

    /**
     * The behaviour of a feed type. An unmapped type throws.
     */
    public static IBehavior forFeedType(int feedType) {
        String name = BEHAVIOR_CLASS.get(feedType);
        if (name == null) {
            throw new IllegalArgumentException("No behavior for feed type " + feedType);
        }
        try {
            return (IBehavior) Class.forName("ro.lorrerio.hotnewsro.behaviors.".concat(name)).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Can't instantiate behavior " + name, e);
        }
    }

    /**
     * The scraper server's base URL: the readab_server setting.
     */
    @Override
    public String getReadabServer() {
        return readabServer();
    }

    private static String readabServer() {
        return HRApplication.getmApp().getString(R.string.readab_server);
    }

    /**
     * The GET path of the scraper server; the encrypted article URL follows it.
     */
    public String getReadabPrefix() {
        return getReadabServer().concat("art/");
    }

    public static String getThumbPrefix() {
        return readabServer().concat("thumb/");
    }

    /**
     * A thumbnail of the image at url, resized to size ("97x60") and signed, on the scraper server.
     */
    public static String getSignedThumb(String size, String url) {
        try {
            return getThumbPrefix().concat(size).concat("/").concat(mcrypt.computeBriefSignature(url))
                    .concat("?url=").concat(URLEncoder.encode(url, "UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text from the first start (included) to the next end (left out), or to the end of the
     * text when end does not follow; "" when start is absent.
     */
    public String extractBetween(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        int to = text.indexOf(end, from + start.length());
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }

    /**
     * Reads RSS 2.0 items into articles: title, link, description (as the brief), pubDate, the
     * comments link and an enclosure or media image as the main photo. Each link goes through
     * processFullUrl and each article through isValidArticle.
     */
    public void commonBasicRss(ArrayList<Article> articles, String xml, int feedType) {
        Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
        articles.clear();
        for (Element item : doc.getElementsByTag("item")) {
            Article article = new Article();
            article.setFeedType(feedType);
            String link = childText(item, "link");
            if (link == null || !processFullUrl(article, link)) {
                continue;
            }
            article.setTitle(childText(item, "title"));
            String description = childText(item, "description");
            if (description != null) {
                article.setBriefContent(Jsoup.parse(description).text());
            }
            article.setDate(childText(item, "pubDate"));
            String comments = childText(item, "wfw:commentRss");
            article.setCommentsUrl(comments != null ? comments : childText(item, "comments"));
            String photo = imageOf(item);
            if (photo != null) {
                MainPhoto mainPhoto = new MainPhoto();
                mainPhoto.setMainPhotoUrl(photo);
                article.setMainPhoto(mainPhoto);
            }
            if (isValidArticle(article)) {
                articles.add(article);
            }
        }
    }

    private static String childText(Element item, String tag) {
        Element child = item.getElementsByTag(tag).first();
        if (child == null) {
            return null;
        }
        String text = child.text().trim();
        return text.isEmpty() ? null : text;
    }

    private static String imageOf(Element item) {
        for (Element e : item.select("enclosure[url], media|content[url], media|thumbnail[url]")) {
            String type = e.attr("type");
            if (type.isEmpty() || type.startsWith("image")) {
                return e.attr("url");
            }
        }
        return null;
    }

    /**
     * The scraper's readable HTML becomes the article's raw content; the videos in it become its
     * video gallery.
     */
    public void parseReadab(Article article, String html) {
        article.setRawContent(html);
        VideoInfo videos = parseVideoGallery(html);
        if (videos != null) {
            article.setVideoInfo(videos);
        }
    }

    /**
     * The videos of an article body: video and source addresses, YouTube embeds as their video
     * id; null when there are none.
     */
    public VideoInfo parseVideoGallery(String html) {
        if (html == null || html.isEmpty()) {
            return null;
        }
        ArrayList<String> videos = new ArrayList<>();
        ArrayList<String> thumbs = new ArrayList<>();
        Document doc = Jsoup.parse(html);
        for (Element e : doc.select("video[src], video source[src]")) {
            Element video = e.tagName().equals("video") ? e : e.parent();
            videos.add(e.attr("src"));
            thumbs.add(video.attr("poster"));
        }
        for (Element e : doc.select("iframe[src*=youtube.com/embed/]")) {
            String id = e.attr("src").replaceFirst(".*/embed/", "").replaceFirst("[?#/].*", "");
            videos.add(id);
            thumbs.add("https://img.youtube.com/vi/" + id + "/0.jpg");
        }
        if (videos.isEmpty()) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.setVideoUrls(videos);
        info.setThumbUrls(thumbs);
        return info;
    }
}
