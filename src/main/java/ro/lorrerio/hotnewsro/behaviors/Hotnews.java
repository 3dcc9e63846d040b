/*
 * Turns Hotnews XML into app data: the feed into Article objects, an article's detail XML into raw
 * content, comment count, date and galleries, and comment XML into Comment objects. parseFeed
 * builds each article's URLs from the node id through processFullUrl and keeps only those that
 * pass isValidArticle. parseArticle stores the raw content and passes it to parsePhotoGallery,
 * which downloads the linked gallery page and reads photos from it with PHOTO_PATTERN in
 * getPhotoInfo. getScraperUrl hands URLs back unchanged.
 */
package ro.lorrerio.hotnewsro.behaviors;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;
import ro.lorrerio.hotnewsro.datamodel.VideoInfo;
import ro.lorrerio.hotnewsro.parsers.AbstractParser;

public class Hotnews extends ABehavior {

    /**
     * Group 1 captures the image path after the media host and group 2 the alt text; it matches
     * only img tags written with exactly this attribute order and spacing, and DOTALL lets either
     * group span line breaks.
     */
    private static final Pattern PHOTO_PATTERN = Pattern.compile("<img src=\"http://media.hotnews.ro/(.+?)\" style=\"border:0\" alt=\"(.+?)\"/>", Pattern.DOTALL);

    /**
     * The caller's list is reused and filled in place; it ends up empty when the XML has no
     * articles element.
     */
    @Override
    public void parseFeed(ArrayList<Article> articles, String feedXmlContent, int feedType, ContentResolver cr, boolean b1, Context ctx, boolean ixcsfor1) throws IOException {

        Document doc = null;
        // If the first parse throws ExceptionInInitializerError, the identical call is made once
        // more, and an error from that retry propagates to the caller.
        try {
            doc = Jsoup.parse(feedXmlContent, "https://hotnews.ro/", Parser.xmlParser());
        } catch (ExceptionInInitializerError eiie) {
            doc = Jsoup.parse(feedXmlContent, "https://hotnews.ro/", Parser.xmlParser());
        }

        articles.clear();

        Elements articlesNodes = doc.getElementsByTag("articles");
        if (!articlesNodes.isEmpty()) {
            // Only article children of the first articles element are read.
            for (Element articleNode : articlesNodes.get(0).select("article")) {
                Article article = new Article();
                article.setFeedType(feedType);
                if (!articleNode.getElementsByTag("link").isEmpty() &&
                        articleNode.getElementsByTag("link").get(0).text().startsWith("https://hotnews.ro/") &&
                        processFullUrl(
                                article,
                                "http://www-ios.hotnews.ro/iphone-articol.xml?articleId=".concat(articleNode.id())
                        )) {
                    Elements items = articleNode.getElementsByTag("title");
                    String title = items.isEmpty() ? "..." :
                            items.get(0).text().replace("<![CDATA[", "").replace("]]>", "").replace("&nbsp;", " ").replace("&rsquo;", "'").trim();
                    items = articleNode.getElementsByTag("lead");
                    String content = items.isEmpty() ? "Ooops! Sursa de date nu a furnizat continut. Aveti probleme de retea?" : items.get(0).text();
                    article.setTitle(extractTextFromHtml(title));
                    article.setBriefContent(content);
                    // Each accepted node needs a date element, because get(0) on an empty list
                    // throws and ends the whole feed parse.
                    article.setDate(articleNode.getElementsByTag("date").get(0).text());

                    // A commentRss value replaces the comments URL that processFullUrl set to the
                    // detail URL.
                    items = articleNode.getElementsByTag("commentRss");
                    if (!items.isEmpty()) {
                        article.setCommentsUrl(items.get(0).text());
                    }

                    items = articleNode.getElementsByTag("image");
                    if (!items.isEmpty() && items.get(0).text().startsWith("http")) {
                        MainPhoto mp = new MainPhoto();
                        // Every "-47-" in the image URL becomes "-41-", so ".../a-47-b.jpg" is
                        // stored as ".../a-41-b.jpg".
                        mp.setMainPhotoUrl(items.get(0).text().replace("-47-", "-41-"));
                        article.setMainPhoto(mp);
                    }
                } else {
                    article = null;
                }

                // An id-less node yields a url ending in "=", which isValidArticle rejects.
                if (article != null && isValidArticle(article)) {
                    articles.add(article);
                }
            }
        }
    }

    /**
     * Unescapes the markup and keeps only its visible text, so "&lt;b&gt;Hi&lt;/b&gt;" gives "Hi".
     * Because &amp; is replaced last, "&amp;lt;" stays literal text and never becomes a tag.
     */
    private String extractTextFromHtml(String xmlEscapedHtml) {
        String untrustedHTML = xmlEscapedHtml.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        Document doc = Jsoup.parse(untrustedHTML, "https://hotnews.ro/");
        return doc.text();
    }

    /**
     * The article's own url is the base URI for the detail XML.
     */
    @Override
    public void parseArticle(Article article, String feed, boolean plainTextOnly) {
        Document document = Jsoup.parse(feed, article.getUrl(), Parser.xmlParser());

        String rawContent = null;
        try {
            final String contentText = document.getElementsByTag("content").get(0).text();
            // StringIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException, so both
            // a missing content element and a segment shorter than 8 characters fall back to the
            // text of the content_without_html elements, which is empty if there are none.
            rawContent = extractBetween(contentText, "</table>", "]]>").substring(8);
        } catch (IndexOutOfBoundsException ioobe) {
            rawContent = document.getElementsByTag("content_without_html").text();
        }

        article.setRawContent(rawContent);

        String numCommentsS = document.getElementsByTag("numComments").text();
        if (!numCommentsS.isEmpty()) {
            int numComments = 0;
            // A value that does not parse as an int is ignored and the comment count stays as it
            // was.
            try {
                numComments = Integer.parseInt(numCommentsS);
                article.setCommentCount(numComments);
            } catch (Exception exception) {

            }
        }

        String dataS = document.getElementsByTag("date").text();
        if (!dataS.isEmpty()) {
            article.setDate(dataS);
        }

        // When plainTextOnly is true, gallery parsing is skipped, including the gallery page download.
        if (!plainTextOnly) {
            // time to deal with photos and videos

            PhotoInfo pictures = parsePhotoGallery(rawContent);
            if (pictures != null) {
                article.setPhotoInfo(pictures);
            }

            VideoInfo vi = parseVideoGallery(rawContent);
            if (vi != null) {
                article.setVideoInfo(vi);
            }
        }


        // Runs whatever plainTextOnly is, and expects the feed parse to have given the article a
        // main photo.
        article.getMainPhoto().setInsertable(true);
    }

    @Override
    public PhotoInfo parsePhotoGallery(String rawContent) {
        try {
            if (rawContent != null && rawContent.length() > 15) {
                final String postphotos = rawContent.substring(30);
                final int endphotos = postphotos.indexOf('\'');
                String photoslink = postphotos.substring(0, endphotos);
                final String url = "http://hotnews.ro".concat(photoslink);
                final String userAgent = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";
                String rawGallery = AbstractParser.retrieveContent(userAgent, url, null, false, true);
                if (rawGallery.length() > 15) {
                    return getPhotoInfo(rawGallery);
                } else {
                    return null;
                }
            } else {
                return new PhotoInfo();
            }
        } catch (Exception exception) {
            return new PhotoInfo();
        }
    }

    /**
     * Photos come out in page order. The first "-43-" in a path becomes "-42-", so "a-43-b.jpg" is
     * added as ".../a-42-b.jpg". A path that already contains "-42-" is skipped, and a path with
     * neither is added unchanged.
     */
    private static PhotoInfo getPhotoInfo(String source) {
        PhotoInfo info = new PhotoInfo();
        final Matcher matcher = PHOTO_PATTERN.matcher(source);
        while (matcher.find()) {
            final String url = "http://media.hotnews.ro/".concat(matcher.group(1).replaceFirst("-43-", "-42-"));
            if (!matcher.group(1).contains("-42-")) {
                info.addPhoto(url, matcher.group(2));
            }
        }

        return info;
    }

    /**
     * The url must end in a digit, so "...articleId=123" passes and "...articleId=" fails, and
     * charAt throws on an empty url. A null title, a title containing "AUDIO" or "Bancul Zilei",
     * or a full URL containing "smartwoman" rejects the article; these checks are case-sensitive.
     */
    @Override
    public boolean isValidArticle(Article article) {
        final String url = article.getUrl();
        final String title = article.getTitle();
        final String fullUrl = article.getFullUrl();
        final boolean lastNumber = url.charAt(url.length() - 1) >= '0' && url.charAt(url.length() - 1) <= '9';
        final boolean regularTitle = title != null && !title.contains("AUDIO") && !title.contains("Bancul Zilei") &&
                !fullUrl.contains("smartwoman");
        return lastNumber && regularTitle;
    }

    /**
     * The url and comments URL both get the detail XML URL, and the full URL joins the site root
     * to the piece after the first "articleId=". The method returns true for every input.
     */
    @Override
    public boolean processFullUrl(Article article, String url) {
        final String[] urlRaw = url.split("articleId=");
        article.setUrl(url);
        article.setCommentsUrl(url);
        article.setFullUrl(urlRaw.length > 1 ? "https://hotnews.ro/".concat(urlRaw[1]) : url);
        return true;
    }

    /**
     * Every comment element anywhere in the XML becomes a Comment, and each one needs content and
     * date elements or get(0) throws. Title "Bun", author "abc", rating "4" and 10 votes give "Bun
     * de abc rating 4/10", and with no author, rating or votes this becomes "Bun rating /".
     */
    @Override
    public void parseComments(ArrayList<Comment> comments, String feed) {

        Document doc = Jsoup.parse(feed, "https://hotnews.ro/", Parser.xmlParser());

        comments.clear();

        for (Element articleNode : doc.select("comment")) {
            Elements items = articleNode.getElementsByTag("title");
            String title = items.isEmpty() ? "..." : items.get(0).text().replace("<![CDATA[", "").replace("]]>", "").trim();
            items = articleNode.getElementsByTag("author");
            String author = items.isEmpty() ? "" : " de ".concat(items.get(0).text().replace("<![CDATA[", "").replace("]]>", "").replace("[utilizator]", "").trim());
            items = articleNode.getElementsByTag("rating");
            String rating = items.isEmpty() ? "" : items.get(0).text();
            items = articleNode.getElementsByTag("numVotes");
            String numVotes = items.isEmpty() ? "" : items.get(0).text();
            String fullTitle = title.concat(author).concat(" rating ").concat(rating).concat("/").concat(numVotes);

            String content = articleNode.getElementsByTag("content").get(0).text();

            Comment comment = new Comment();
            comment.setTitle(fullTitle);
            comment.setContent(content);
            comment.setDate(articleNode.getElementsByTag("date").get(0).text());
            comments.add(comment);
        }
    }

    /**
     * The URL is returned unchanged and distributed is ignored.
     */
    @Override
    public String getScraperUrl(String url, boolean distributed) {
        return url;
    }

}
