/*
 * Plain RSS behavior: the inherited commonBasicRss reads the feed, parseReadab extracts article
 * bodies, and the scraper URL is the getReadabPrefix prefix plus the encrypted, URL-encoded link.
 * The comments list is only cleared and parsePhotoGallery returns null.
 */
package ro.lorrerio.hotnewsro.behaviors;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;

public class Real extends ABehavior {
    @Override
    public void parseFeed(ArrayList<Article> articles, String feedXmlContent, int feedType, ContentResolver cr, boolean b1, Context ctx, boolean ixcsfor1) throws IOException {
        commonBasicRss(articles, feedXmlContent, feedType);
    }

    @Override
    public void parseArticle(Article article, String feed, boolean plainTextOnly) {
        parseReadab(article, feed);
    }

    @Override
    public String getScraperUrl(String url, boolean distributed) {
        try {
            // The one-argument URLEncoder.encode uses the platform default charset, and any
            // failure is logged and gives null.
            return getReadabPrefix().concat(URLEncoder.encode(mcrypt.encrypt(url)));
        } catch (Exception ex) {
            GlobalFactory.getCrashes().recordException("encrypting url", url == null ? "?url?" : url, ex);
            return null;
        }
    }

    @Override
    public void parseComments(ArrayList<Comment> comments, String feed) {
        if (comments != null) {
            comments.clear();
        }
    }

    @Override
    public boolean isValidArticle(Article article) {
        // Only a non-null title and full URL are required.
        return article.getTitle() != null && article.getFullUrl() != null;
    }

    @Override
    public boolean processFullUrl(Article article, String url) {
        // The same URL serves as both url and full URL, and the method returns true for every
        // input.
        article.setUrl(url);
        article.setFullUrl(url);
        return true;
    }

    @Override
    public PhotoInfo parsePhotoGallery(String rawContent) {
        return null;
    }
}
