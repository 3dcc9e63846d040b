/*
 * Round-trips data through ArticleDao and the app's content provider. An article with photos,
 * video, read state and comment count is stored and read back by ArticleExtractor, video missing
 * from the stored fields is found again in the stored HTML, and selecting an article twice keeps
 * one row. Comments stored as JSON come back through CommentExtractor. The fields app, cr and dao
 * are created for each test on the Robolectric application, and article() gives every test a
 * minimal Article.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.IArticleConstants;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;
import ro.lorrerio.hotnewsro.datamodel.VideoInfo;
import ro.lorrerio.hotnewsro.extractors.ArticleExtractor;
import ro.lorrerio.hotnewsro.extractors.CommentExtractor;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final ArticleDao dao = new ArticleDao(app);

    @Test
    public void storedArticleComesBackWhole() throws Exception {
        Article a = article("http://localhost/a1");
        a.setFeedType(1);
        a.setDate("2024-05-01 10:00");
        a.setRawContent("<p>Corp</p>");
        MainPhoto mp = new MainPhoto();
        mp.setMainPhotoUrl("http://localhost/m.jpg");
        mp.setInsertable(true);
        a.setMainPhoto(mp);
        PhotoInfo pi = new PhotoInfo();
        pi.addPhoto("http://localhost/p.jpg", "Poza");
        a.setPhotoInfo(pi);
        VideoInfo vi = new VideoInfo();
        vi.setVideoUrls(new ArrayList<>(Arrays.asList("http://localhost/v.mp4")));
        vi.setThumbUrls(new ArrayList<>(Arrays.asList("http://localhost/t.jpg")));
        a.setVideoInfo(vi);
        // The row is inserted first; the two calls after it change that same row, and the read
        // flag and count 7 are expected back below.
        dao.insertArticle(a, cr);
        dao.markAsRead(a, cr);
        dao.updateNbComments(a.getUrl(), 7, cr);

        Article b = new Article();
        try (Cursor c = dao.getArticleCursor(a.getUrl(), cr)) {
            assertTrue(c.moveToFirst());
            // The next test uses the same call with the second flag false and with no VideoInfo
            // stored; here the photo and video lists must come back as stored.
            new ArticleExtractor(cr).extractFromStore(b, false, true, false, c, null);
        }
        // Eight scalar fields are compared as one list, so a failure shows all values side by
        // side.
        assertEquals(Arrays.asList(1, "2024-05-01 10:00", "Titlu", "<p>Corp</p>", a.getUrl(), "http://localhost/full", true, 7),
                Arrays.asList(b.getFeedType(), b.getDate(), b.getTitle(), b.getRawContent(), b.getUrl(), b.getFullUrl(),
                        b.isRead(), b.getCommentCount()));
        assertEquals("http://localhost/m.jpg", b.getMainPhoto().getMainPhotoUrl());
        assertTrue(b.getMainPhoto().isInsertable());
        assertEquals(Arrays.asList("http://localhost/p.jpg"), b.getPhotoInfo().getPhotoUrls());
        assertEquals(Arrays.asList("Poza"), b.getPhotoInfo().getPhotoAlts());
        assertEquals(vi.getVideoUrls(), b.getVideoInfo().getVideoUrls());
        assertEquals(vi.getThumbUrls(), b.getVideoInfo().getThumbUrls());
    }

    @Test
    public void galleriesNotStoredAreFoundInTheStoredBody() throws Exception {
        Article a = article("http://localhost/a2");
        // No VideoInfo is set; the video URL must be recovered from the src of the video tag in
        // the body.
        a.setRawContent("<p>Corp</p><video src=\"http://localhost/v.mp4\" poster=\"http://localhost/t.jpg\"></video>");
        dao.insertArticle(a, cr);

        Article b = new Article();
        try (Cursor c = dao.getArticleCursor(a.getUrl(), cr)) {
            assertTrue(c.moveToFirst());
            new ArticleExtractor(cr).extractFromStore(b, false, false, false, c, null);
        }
        assertEquals(Arrays.asList("http://localhost/v.mp4"), b.getVideoInfo().getVideoUrls());
    }

    /**
     * Two onArticleSelected calls for the same url must leave one row, with 1 at column 10.
     */
    @Test
    public void readingTwiceKeepsOneReadRow() {
        TestSupport.startApp();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("conn_mode", false)).setup().get();
        news.onArticleSelected(article("http://localhost/a2"), false);
        news.onArticleSelected(article("http://localhost/a2"), false);
        try (Cursor c = dao.getArticleCursor("http://localhost/a2", cr)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(10));
        }
    }

    @Test
    public void storedCommentsReadBackOffline() throws Exception {
        Comment comment = new Comment();
        comment.setTitle("Titlu de X rating 4/10");
        comment.setContent("Bun");
        comment.setDate("2024-05-01");
        ContentValues cv = new ContentValues();
        cv.put("url", "http://localhost/c");
        // Comments are stored as a JSON array written by Jackson, under the comment page url.
        cv.put("content", new ObjectMapper().writeValueAsString(Arrays.asList(comment)));
        // The stored date is one day (86,400,000 ms) before now, formatted with LIST_FORMATTER.
        cv.put("date", IArticleConstants.LIST_FORMATTER.format(new Date(System.currentTimeMillis() - 86400000L)));
        cr.insert(dao.getCommentUri(), cv);

        ArrayList<Comment> list = new ArrayList<>();
        // Asks for the comments of /a3 with the comment url stored above; the row must come back
        // as one Comment whose title, content and date are unchanged.
        new CommentExtractor(cr).extractOrRetrieve("http://localhost/a3", "http://localhost/c", 1, list, false,
                b -> { }, true, true, false, app, "UTF-8");
        assertEquals(1, list.size());
        assertEquals(Arrays.asList("Titlu de X rating 4/10", "Bun", "2024-05-01"),
                Arrays.asList(list.get(0).getTitle(), list.get(0).getContent(), list.get(0).getDate()));
    }

    /**
     * Every test gets the same full url and title, which the first test checks after the round
     * trip.
     */
    private static Article article(String url) {
        Article a = new Article();
        a.setUrl(url);
        a.setFullUrl("http://localhost/full");
        a.setTitle("Titlu");
        return a;
    }
}
