package ro.lorrerio.hotnewsro.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ro.lorrerio.hotnewsro.datamodel.Article;

/**
 * Reads and writes the stored articles, matching rows by url.
 */
public class ArticleDao {
    /**
     * By index: 0 id, 1 feed type, 2 date, 3 title, 4 raw content, 5 url, 6 full url, 7 photo
     * gallery, 8 video gallery, 9 main photo, 10 read, 11 comment count (ArticleExtractor).
     */
    private static final String[] ARTICLE_COLUMNS = {"_id", "feed_type", "date", "title", "content", "url",
            "full_url", "photo_gallery", "video_gallery", "main_photo", "read", "comments"};
    private static final String BY_URL = "url=?";

    private final Uri mArticleUri;
    private final Uri mCommentUri;
    private final Uri mFeedUri;

    public ArticleDao(Context context) {
        String base = "content://" + context.getPackageName() + "/";
        mArticleUri = Uri.parse(base + "articles");
        mCommentUri = Uri.parse(base + "comments");
        mFeedUri = Uri.parse(base + "feeds");
    }

    public Uri getCommentUri() {
        return mCommentUri;
    }

    /**
     * The kept copies of the sources' feeds: url, date (ms) and content.
     */
    public Uri getFeedUri() {
        return mFeedUri;
    }

    public Cursor getArticleCursor(String url, ContentResolver cr) {
        return cr.query(mArticleUri, ARTICLE_COLUMNS, BY_URL, new String[]{url}, null);
    }

    public boolean isArticleStored(Article article, ContentResolver cr) {
        Cursor c = getArticleCursor(article.getUrl(), cr);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void insertArticle(Article article, ContentResolver cr) {
        ContentValues cv = contentValues(article);
        cv.put("feed_type", article.getFeedType());
        cv.put("date", article.getDate());
        cv.put("title", article.getTitle());
        cv.put("url", article.getUrl());
        cv.put("full_url", article.getFullUrl());
        cv.put("read", article.isRead() ? 1 : 0);
        cv.put("comments", article.getCommentCount());
        cr.insert(mArticleUri, cv);
    }

    /**
     * Stores the body and what was found with it: galleries and main photo.
     */
    public void updateArticleRawContent(Article article, ContentResolver cr) {
        cr.update(mArticleUri, contentValues(article), BY_URL, new String[]{article.getUrl()});
    }

    public void markAsRead(Article article, ContentResolver cr) {
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        cr.update(mArticleUri, cv, BY_URL, new String[]{article.getUrl()});
    }

    public void updateNbComments(String articleUrl, int count, ContentResolver cr) {
        ContentValues cv = new ContentValues();
        cv.put("comments", count);
        cr.update(mArticleUri, cv, BY_URL, new String[]{articleUrl});
    }

    /**
     * The body is the scraped raw content, or, for an article that was not scraped, the content
     * it was shown with.
     */
    private static ContentValues contentValues(Article article) {
        ContentValues cv = new ContentValues();
        cv.put("content", article.getRawContent() != null ? article.getRawContent() : article.getContent());
        cv.put("photo_gallery", article.getPhotoInfo() == null ? null : article.getPhotoInfo().toString());
        cv.put("video_gallery", article.getVideoInfo() == null ? null : article.getVideoInfo().toString());
        // no photo is stored as none, so that reading it back looks for one on the page
        cv.put("main_photo", article.getMainPhoto() == null || !article.getMainPhoto().hasPhoto() ? null
                : article.getMainPhoto().toString());
        return cv;
    }
}
