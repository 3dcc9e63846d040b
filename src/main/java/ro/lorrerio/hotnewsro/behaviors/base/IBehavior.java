package ro.lorrerio.hotnewsro.behaviors.base;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;

/**
 * How one kind of source is read: its feed, its articles and their comments.
 */
public interface IBehavior {
    void parseFeed(ArrayList<Article> articles, String feedContent, int feedType, ContentResolver cr, boolean b1, Context ctx, boolean ixcsfor1) throws IOException;

    void parseArticle(Article article, String feed, boolean plainTextOnly);

    void parseComments(ArrayList<Comment> comments, String feed);

    String getScraperUrl(String url, boolean distributed);

    boolean isValidArticle(Article article);

    boolean processFullUrl(Article article, String url);

    PhotoInfo parsePhotoGallery(String rawContent);

    /**
     * The scraper server's base URL, ending in "/".
     */
    String getReadabServer();
}
