/*
 * Serves the three tables of one SQLite database through the content-provider interface.
 * Projection, selection, arguments and sort order go straight to SQLite once the uri's last path
 * segment is found to be a known table. The helper is built on the first query or write, so the
 * database name must be set before that first call. Every operation, reads included, uses the
 * writable database.
 */
package ro.lorrerio.hotnewsro.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local store, authority = the package name: content://&lt;package&gt;/&lt;table&gt; for the
 * tables articles, comments and feeds (the kept copy of each source's feed).
 */
public class ArticleProvider extends ContentProvider {
    /**
     * Set by the launcher from its getDatabaseName(); until then the store lives in memory.
     */
    static String databaseName;

    /**
     * Built lazily by db() instead of in onCreate, so it takes whatever databaseName holds at
     * first use. A name set after that has no effect on this provider.
     */
    private SQLiteOpenHelper mHelper;

    public static void setDatabaseName(String name) {
        databaseName = name;
    }

    @Override
    public boolean onCreate() {
        // Reports success without opening anything; the database opens on first use in db().
        return true;
    }

    /**
     * Synchronized so that two threads making the first call together still build a single helper.
     */
    private synchronized SQLiteDatabase db() {
        if (mHelper == null) {
            mHelper = new StoreHelper(getContext(), databaseName);
        }
        return mHelper.getWritableDatabase();
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"articles".equals(table) && !"comments".equals(table) && !"feeds".equals(table)) {
            throw new IllegalArgumentException("Unknown table: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + getContext().getPackageName() + "." + table(uri);
    }

    private static class StoreHelper extends SQLiteOpenHelper {
        StoreHelper(Context context, String name) {
            // Schema version 1; onUpgrade is empty, so existing tables stay as they are whatever
            // the version.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // column order of articles is the order ArticleDao.ARTICLE_COLUMNS reads by index
            db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_type INTEGER, date TEXT,"
                    + " title TEXT, content TEXT, url TEXT, full_url TEXT, photo_gallery TEXT, video_gallery TEXT,"
                    + " main_photo TEXT, read INTEGER DEFAULT 0, comments INTEGER DEFAULT 0)");
            // ArticleDao selects every article row with url=?, so url gets an index.
            db.execSQL("CREATE INDEX articles_url ON articles (url)");
            db.execSQL("CREATE TABLE comments (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, date TEXT, content TEXT)");
            db.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, date INTEGER, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
