/*
 * Produces one feed's article list. extractOrRetrieve downloads the feed text and keeps it as the
 * feed's copy in the store. It reads that copy instead when offline, or after a failed download
 * when the caller allows it. The text then goes to the behaviour for the feed's type to parse.
 * Each article is stamped with the feed's flags and its stored read state, and progress bundles go
 * to the listener along the way.
 */
package ro.lorrerio.hotnewsro.extractors;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.CacheInfo;
import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.parsers.AbstractParser;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

/**
 * Lists a source's articles: from the network, keeping a copy of the feed in the store, or from
 * that copy when reading offline.
 */
public class FeedExtractor extends AbstractParser {
    /**
     * Selection on the feed table's url column, used both to replace and to look up the copy kept
     * for a feed address.
     */
    private static final String BY_URL = "url=?";

    /**
     * May be null: then no copy is kept or read back, and every article counts as unread.
     */
    private final ContentResolver mCr;

    public FeedExtractor(ContentResolver cr) {
        mCr = cr;
    }

    /**
     * Fills articles with the feed's items, parsed by its feed type's behaviour.
     *
     * @param nonblocking    a failed download is not tried again
     * @param info           filled with where the list came from and when its copy was kept
     * @param fromCopy       read the kept copy instead of the network
     * @param isProgress     progress values are reported (else -1, text only)
     * @param copyOnFailure  online, the kept copy is listed when the network fails
     * @param shouldLogError failures are recorded
     */
    public void extractOrRetrieve(Feed feed, ArrayList<Article> articles, boolean nonblocking, CacheInfo info,
                                  IProgressListener listener, boolean fromCopy, boolean isProgress,
                                  boolean copyOnFailure, boolean shouldLogError, Context context, String charset) {
        ArticleDao dao = new ArticleDao(context);
        String text = null;
        if (!fromCopy) {
            report(listener, isProgress, 10, context.getString(R.string.downloading));
            try {
                // keepCopy runs only after a download returns, so a failed download leaves the
                // previously kept copy untouched.
                text = download(feed.getUrl(), nonblocking, charset);
                keepCopy(dao, feed.getUrl(), text, info);
                report(listener, isProgress, 50, context.getString(R.string.cache_storing));
            } catch (IOException e) {
                if (shouldLogError) {
                    GlobalFactory.getCrashes().recordException("FeedExtractor.url", feed.getUrl(), e);
                }
            }
        }
        // Example: online with copyOnFailure true and no network, text stays null, so the copy is
        // read. Online with copyOnFailure false, the list ends up empty.
        if (text == null && (fromCopy || copyOnFailure)) {
            report(listener, isProgress, 50, context.getString(R.string.cache_check));
            text = readCopy(dao, feed.getUrl(), info);
        }
        // Cleared even when there is no text, so the caller's list never keeps earlier entries. A
        // parse failure keeps whatever parseFeed had added before it threw.
        articles.clear();
        if (text != null) {
            try {
                ABehavior.forFeedType(feed.getType()).parseFeed(articles, text, feed.getType(), mCr, false, context, false);
            } catch (IOException e) {
                if (shouldLogError) {
                    GlobalFactory.getCrashes().recordException("FeedExtractor.parse", feed.getUrl(), e);
                }
            }
        }
        // Ephemeral is the opposite of the feed's scrape flag. The read state costs one store
        // query per article.
        for (Article article : articles) {
            article.setDistributed(feed.isDistributed());
            article.setEphemeral(!feed.isScrape());
            article.setRead(isStoredRead(dao, article));
        }
        // Sent even when nothing was loaded. A listener that treats 100 as finished can close its
        // progress display here.
        report(listener, isProgress, 100, context.getString(R.string.done_feed));
    }

    /**
     * Without nonblocking, a failed fetch is tried once more and the second error, if any, is
     * thrown. With nonblocking, the first error is thrown at once.
     */
    private static String download(String url, boolean nonblocking, String charset) throws IOException {
        try {
            return fetch(null, url, true, charset);
        } catch (IOException e) {
            if (nonblocking) {
                throw e;
            }
            return fetch(null, url, true, charset);
        }
    }

    /**
     * Deletes earlier rows for the url before inserting, so each download replaces the kept copy
     * instead of adding to it. info is updated even when there is no resolver.
     */
    private void keepCopy(ArticleDao dao, String url, String text, CacheInfo info) {
        long now = System.currentTimeMillis();
        if (mCr != null) {
            mCr.delete(dao.getFeedUri(), BY_URL, new String[]{url});
            ContentValues cv = new ContentValues();
            cv.put("url", url);
            cv.put("date", now);
            cv.put("content", text);
            mCr.insert(dao.getFeedUri(), cv);
        }
        info.setFromCopy(false);
        info.setKeptAt(now);
    }

    /**
     * Returns null when there is no resolver, no cursor or no row. Only a found row updates info,
     * marking the list as from the copy with the row's stored time.
     */
    private String readCopy(ArticleDao dao, String url, CacheInfo info) {
        if (mCr == null) {
            return null;
        }
        Cursor c = mCr.query(dao.getFeedUri(), new String[]{"date", "content"}, BY_URL, new String[]{url}, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            info.setFromCopy(true);
            info.setKeptAt(c.getLong(0));
            return c.getString(1);
        } finally {
            c.close();
        }
    }

    /**
     * An article counts as read only when its stored row exists and that row's column 10 holds 1.
     * A missing resolver, url or row gives false.
     */
    private boolean isStoredRead(ArticleDao dao, Article article) {
        if (mCr == null || article.getUrl() == null) {
            return false;
        }
        Cursor c = dao.getArticleCursor(article.getUrl(), mCr);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst() && c.getInt(10) == 1;
        } finally {
            c.close();
        }
    }

    /**
     * With isProgress false the value goes out as -1, so only the text changes. A null listener
     * gets nothing.
     */
    private static void report(IProgressListener listener, boolean isProgress, int value, String text) {
        if (listener != null) {
            Bundle b = new Bundle();
            b.putInt("prog_value", isProgress ? value : -1);
            b.putString("prog_text", text);
            listener.listenForProgress(b);
        }
    }
}
