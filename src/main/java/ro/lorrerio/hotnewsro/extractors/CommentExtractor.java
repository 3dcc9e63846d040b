/*
 * Loads an article's comments into a list supplied by the caller. It prefers a recent copy stored
 * as JSON in the local comments table; otherwise it parses the comments online with CommentParser
 * and saves them back. commentsFromJSON and the shared Jackson mapper convert between the list and
 * the stored JSON text. Progress goes to the listener in steps from 10 to 100, with -1 in place of
 * every value when isProgress is false.
 */
package ro.lorrerio.hotnewsro.extractors;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.IArticleConstants;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.parsers.CommentParser;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

public class CommentExtractor {

    // 15 minutes
    private static final long STALE_COMMENT_INTERVAL = 15 * 60 * 1000L;
    /**
     * One Jackson mapper shared by all calls, both for reading and for writing the stored comment
     * lists.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Resolver for the comments table; when it is null, nothing is read from or written to
     * storage.
     */
    private final ContentResolver mCr;

    public CommentExtractor(ContentResolver cr) {
        mCr = cr;
    }

    /**
     * Any failure, malformed JSON included, is logged as a warning and returns null instead of
     * throwing, so callers must handle a null result.
     */
    public static <T> T commentsFromJSON(final TypeReference<T> type,
                                         final String jsonPacket) throws IOException
    {
        T data = null;

        try {
            data = mapper.readValue(jsonPacket, type);
        } catch (Exception e) {
            Log.w("Arr<Cmnt>.deserialize", e);
        }

        return data;
    }

    /**
     * Stored comments replace the list's contents, and an online fetch runs only if the list is
     * still empty afterwards. A list passed in non-empty and not replaced from storage is
     * therefore never refreshed online. After a successful fetch, the comment count of the article
     * at articleUrl is updated.
     */
    public void extractOrRetrieve(final String articleUrl, String commentsUrl,
                                  int feedType, ArrayList<Comment> list,
                                  boolean onlineAllowed, final IProgressListener pListener,
                                  boolean isProgress,
                                  boolean shouldLogError,
                                  boolean forceAllowed,
                                  Context context, String charset) {
        Bundle b = new Bundle();
        b.putInt("prog_value", (isProgress ? 10 : -1));
        b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                .getString(R.string.search_comments_cache));
        pListener.listenForProgress(b);
        // Keeps the selection argument and the stored url non-null. Comments for a null comments
        // url are looked up and saved under "".
        if (commentsUrl == null) {
            commentsUrl = "";
        }
        String where = "url".concat("=?");
        String[] selArgs = {commentsUrl};
        ArticleDao articleDao = new ArticleDao(context);
        Cursor c = null;
        try {
            if (mCr != null) {
                c = mCr.query(articleDao.getCommentUri(), null, where, selArgs, null);
            }
        } catch (SQLiteDiskIOException sdioe) {
            // nothing to do about this one, cannot access local storage
        }
        // Column 2 holds the save time in LIST_FORMATTER's format and column 3 the JSON list. A
        // date that is missing or fails to parse leaves d null, which makes the stored copy
        // unusable.
        if (c != null && c.moveToFirst()) {
            b = new Bundle();
            b.putInt("prog_value", (!isProgress ? -1 : 10));
            b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                    .getString(R.string.extract_comments_cache));
            pListener.listenForProgress(b);
            String content = c.getString(3);
            String dateText = c.getString(2);
            Date d = null;

            if (dateText != null) {
                try {
                    d = IArticleConstants.LIST_FORMATTER.parse(dateText);
                } catch (ParseException pe) {
                    if (shouldLogError) {
                        GlobalFactory.getCrashes().recordException(pe);
                    }
                }
            }

            long diff = 0;
            if (d != null) {
                diff = (new Date()).getTime() - d.getTime();
            }
            // use the stored comments while they are fresh, or when going online is not allowed
            if (d != null
                    && (diff < (forceAllowed ? 0L : STALE_COMMENT_INTERVAL) || !onlineAllowed)) {
                b = new Bundle();
                b.putInt("prog_value", (isProgress ? 20 : -1));
                b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                        .getString(R.string.extract_comments_card));
                pListener.listenForProgress(b);

                try {
                    ArrayList<Comment> comments = commentsFromJSON(
                            new TypeReference<ArrayList<Comment>>() {},
                            content.trim());
                    // The list is cleared even when deserialization returns null, leaving it empty
                    // so the online fetch below can run.
                    list.clear();
                    if (comments != null) {
                        list.addAll(comments);
                    }
                } catch (IOException ioe2) {
                    if (shouldLogError) {
                        GlobalFactory.getCrashes().recordException(ioe2);
                    }
                    list.clear();
                }
            }
        }

        // The cursor is released before any network work, whether or not its row was used.
        if (c != null) {
            c.deactivate();
            c.close();
        }

        if (list.isEmpty() && onlineAllowed) {
            try {
                b = new Bundle();
                b.putInt("prog_value", (!isProgress ? -1 : 20));
                b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                        .getString(R.string.done));
                pListener.listenForProgress(b);
                (new CommentParser(commentsUrl, feedType, charset)).parse(list);
                if (!list.isEmpty()) {
                    b = new Bundle();
                    b.putInt("prog_value", (isProgress ? 30 : -1));
                    b.putString("prog_text", "Am gasit ".concat
                            (list.size()+"").concat(" comentarii online."));
                    pListener.listenForProgress(b);
                    // Serializing before the delete means a serialization failure leaves the
                    // previously stored row in place.
                    String jsonList = mapper.writeValueAsString(list);

                    if (mCr != null) {
                        // Deleting every row for this url before the insert keeps one stored copy
                        // per comments url. The new row is dated now, so the 15-minute check
                        // starts over.
                        mCr.delete(articleDao.getCommentUri(), where, selArgs);
                    }
                    b = new Bundle();
                    b.putInt("prog_value", (isProgress ? 40 : -1));
                    b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                            .getString(R.string.update_card));
                    pListener.listenForProgress(b);

                    ContentValues cv = new ContentValues();
                    cv.put("url", commentsUrl);
                    cv.put("content", jsonList);
                    cv.put("date", IArticleConstants.LIST_FORMATTER.format(new Date()));
                    if (mCr != null) {
                        mCr.insert(articleDao.getCommentUri(), cv);
                        articleDao.updateNbComments(articleUrl, list.size(), mCr);
                    }
                }
            } catch (MalformedURLException e) {
                if (shouldLogError) {
                    GlobalFactory.getCrashes().recordException(e);
                }
                b = new Bundle();
                b.putInt("prog_value", (isProgress ? 90 : -1));
                b.putString("prog_text", "Oops.");
                pListener.listenForProgress(b);
            } catch (XmlPullParserException e) {
                if (shouldLogError) {
                    GlobalFactory.getCrashes().recordException(e);
                }
            } catch (IOException e) {
                if (shouldLogError) {
                    GlobalFactory.getCrashes().recordException(e);
                }
            }
        }
        // Always sent last, carrying 100 or -1 and no text.
        b = new Bundle();
        b.putInt("prog_value", (!isProgress ? -1 : 100));
        pListener.listenForProgress(b);
    }

}
