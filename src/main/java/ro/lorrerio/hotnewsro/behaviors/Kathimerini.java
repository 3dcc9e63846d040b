/*
 * Reads a Kathimerini XML feed, taking item nodes under the first feeds element, into Article
 * objects that carry title, body text, publish date and cover image. Article bodies come from the
 * inherited parseReadab, and the scraper URL for a page is the getReadabPrefix prefix plus the
 * encrypted, URL-encoded link. The comments list is only cleared and parsePhotoGallery returns
 * null.
 */
package ro.lorrerio.hotnewsro.behaviors;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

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
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;

public class Kathimerini extends ABehavior {
    @Override
    public void parseFeed(ArrayList<Article> articles, String feedXmlContent, int feedType, ContentResolver cr, boolean b1, Context ctx, boolean ixcsfor1) throws IOException {
        Document doc = Jsoup.parse(feedXmlContent, "https://www.kathimerini.gr", Parser.xmlParser());
        articles.clear();

        Elements articlesNodes = doc.getElementsByTag("feeds");
        if (articlesNodes != null && articlesNodes.size() > 0) {
            for (Element articleNode : articlesNodes.get(0).select("item")) {
                // Items showing the default app image are skipped before anything else is read.
                String coverImageURL = articleNode.getElementsByTag("coverImageUrl").text();

                // An item with no coverImageUrl has empty text here and is kept.
                if (coverImageURL.contains("kath_default_app"))
                    continue;

                Article article = new Article();
                article.setFeedType(feedType);

                // Each item needs a url element, because get(0) on an empty list throws out of the
                // whole feed parse.
                final String url = articleNode.getElementsByTag("url").get(0).text();
                if (processFullUrl(article, url)) {
                    article.setUrl(url);
                    Elements items = articleNode.getElementsByTag("title");
                    // CDATA markers and <b> tags are removed from the title, and "..." is used
                    // when there is none.
                    String title = items.size() > 0 ? items.get(0).text().replace("<![CDATA[", "").replace("]]>", "").replace("<b>", "").replace("</b>", "").trim() : "...";
                    // Text of every body element is joined, giving an empty string when the item
                    // has none.
                    String content = articleNode.getElementsByTag("body").text();
                    article.setTitle(title);
                    article.setBriefContent(content);

                    if (articleNode.getElementsByTag("publishedAt").size() > 0)
                        article.setDate(articleNode.getElementsByTag("publishedAt").get(0).text());

                    if (articleNode.getElementsByTag("coverImageUrl").size() > 0) {
                        items = articleNode.getElementsByTag("coverImageUrl");

                        String imagelink = items.get(0).text();
                        // Links of 16 characters or less leave the article without a main photo.
                        if (imagelink != null && imagelink.length() > 16) {
                            MainPhoto mainPhoto = new MainPhoto();
                            mainPhoto.setMainPhotoUrl(imagelink);
                            article.setMainPhoto(mainPhoto);
                        }
                    }
                } else {
                    article = null;
                }

                if (article != null && isValidArticle(article)) {
                    articles.add(article);
                }
            }
        }
    }

    @Override
    public void parseArticle(Article article, String feed, boolean plainTextOnly) {
        // plainTextOnly is ignored, so every parse goes through parseReadab.
        parseReadab(article, feed);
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
            String srcUrl = url.substring(20);

            // use the embedded link when the url wraps a plain http address
            if (srcUrl.startsWith("http://"))
                url = srcUrl;

            // The one-argument URLEncoder.encode uses the platform default charset.
            return getReadabPrefix().concat(URLEncoder.encode(mcrypt.encrypt(url)));
        } catch (Exception ex) {
            // Callers get null when building the URL fails.
            GlobalFactory.getCrashes().recordException("Kathimerini scraper url", url == null ? "?url?" : url, ex);
            return null;
        }
    }

    @Override
    public boolean isValidArticle(Article article) {
        return article.getTitle() != null && article.getFullUrl() != null;
    }

    @Override
    public boolean processFullUrl(Article article, String url) {
        article.setFullUrl(url);
        return true;
    }

    @Override
    public PhotoInfo parsePhotoGallery(String rawContent) {
        return null;
    }
}
