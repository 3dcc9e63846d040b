/*
 * Tests the article detail screen of NewsActivity against a local site and the scraper server.
 * Opening a feed row loads the body into the web view, marks the article read in the store and
 * fills the toolbar menu. A row whose page the site lacks shows the missing-article text and stays
 * unread. An article of feed type 1 lists its comments, stores their count and lists them again
 * after the site is closed. Helpers wait on background work with TestSupport.await and read stored
 * columns by ArticleDao's index order.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.fragments.ArticleDetailFragment;
import ro.lorrerio.hotnewsro.providers.ArticleDao;
import ro.lorrerio.hotnewsro.readab.ScraperServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    /**
     * Video source inside the served article; the video menu action must hand it to VideoActivity
     * unchanged.
     */
    private static final String VIDEO = "http://localhost/protv/clip.mp4";
    private TestSupport.Site site;
    private ScraperServer scraper;
    private NewsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        site = new TestSupport.Site();
        scraper = TestSupport.startScraper();
        // The feed has two items: /a1 is served and /gone is not, so row 1 takes the missing-page
        // path.
        site.pages.put("/rss", "<rss><channel><item><title>Titlu</title><link>" + site.url("/a1")
                + "</link></item><item><title>Lipsa</title><link>" + site.url("/gone") + "</link></item></channel></rss>");
        site.pages.put("/a1", "<html><body><article><p>Corpul articolului, destul de lung.</p><video src=\""
                + VIDEO + "\"></video></article></body></html>");
    }

    @After
    public void tearDown() {
        site.close();
        scraper.stop();
    }

    private WebView openRow(int row) {
        TestSupport.addFeed("Local", site.url("/rss"), 0);
        start();
        TestSupport.pickSource(activity, "Local");
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        // More than one child means both rows are bound before the click.
        TestSupport.await(() -> list.getChildCount() > 1);
        list.getChildAt(row).performClick();
        return loaded();
    }

    private void start() {
        activity = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("conn_mode", true)).setup().get();
    }

    private WebView loaded() {
        // Runs pending main-thread work, then waits for non-empty HTML in the web view. It then
        // advances the looper one more second, so work delayed after the load has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.articleContentView);
        TestSupport.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && !shadowOf(web).getLastLoadDataWithBaseURL().data.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return web;
    }

    private int column(String url, int column) {
        // The column is an index into ArticleDao's projection: 10 is read, 11 is the comment
        // count. Fails if no row has that url.
        try (Cursor c = new ArticleDao(activity).getArticleCursor(url, activity.getContentResolver())) {
            assertTrue(c.moveToFirst());
            return c.getInt(column);
        }
    }

    private MenuItem item(int title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * Runs the toolbar item's action and returns the next activity it started, or null if it
     * started none.
     */
    private Intent click(int title) {
        MenuItem item = item(title);
        assertNotNull(item);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item.getItemId(), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void articleOpensReadAndItsMenuActionsWork() {
        WebView web = openRow(0);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Titlu") && page.contains("Corpul articolului, destul de lung."));
        // Opening the article sets read to 1 in the store.
        assertEquals(1, column(site.url("/a1"), 10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(item(R.string.comments));

        Intent video = click(R.string.video);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(VIDEO, video.getStringExtra("videoUrl"));

        Intent chooser = click(R.string.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Titlu " + site.url("/a1"), share.getStringExtra(Intent.EXTRA_TEXT));

        // Font size action: with nothing saved it stores "16" and applies 16 to the web view. With
        // "32" saved, the next press stores "11".
        click(R.string.fontSize_title);
        assertEquals("16", PreferenceManager.getDefaultSharedPreferences(activity).getString("fontSize", null));
        assertEquals(16, web.getSettings().getDefaultFontSize());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("fontSize", "32").commit();
        click(R.string.fontSize_title);
        assertEquals("11", PreferenceManager.getDefaultSharedPreferences(activity).getString("fontSize", null));
    }

    @Test
    public void missingPageShowsMissingTextAndStaysUnread() {
        String page = shadowOf(openRow(1)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(activity.getString(R.string.missing_article)));
        // The missing text is also shown as a toast, and the row keeps read 0.
        assertEquals(activity.getString(R.string.missing_article), ShadowToast.getTextOfLatestToast());
        assertEquals(0, column(site.url("/gone"), 10));
        assertNull(item(R.string.video));
    }

    private String comments() {
        // The list can appear after a background load, so this waits for it and for at least one
        // row. Each row is rendered as title|date|content|.
        TestSupport.await(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getChildCount() > 0);
        ListView list = activity.findViewById(android.R.id.list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.comment_title, R.id.comment_date, R.id.comment_content}) {
                shown.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        return shown.toString();
    }

    @Test
    public void hotnewsCommentsAreListedCountedAndKeptFresh() {
        site.pages.put("/hn", "<article><content_without_html>Scurt.</content_without_html></article>");
        site.pages.put("/hn/comments", "<comments><comment><title>Primul</title><author>Ana</author><rating>4</rating>"
                + "<numVotes>10</numVotes><date>01.05.2024</date><content>Bun articol</content></comment>"
                + "<comment><title>Al doilea</title><date>02.05.2024</date><content>Nu sunt de acord</content></comment></comments>");
        Article article = new Article();
        article.setFeedType(1);
        article.setTitle("Stire");
        article.setUrl(site.url("/hn"));
        article.setFullUrl(site.url("/hn"));
        article.setCommentsUrl(site.url("/hn/comments"));
        start();
        activity.onArticleSelected(article, true);
        loaded();
        click(R.string.comments);
        // Title, author, rating and votes combine: Primul, Ana, 4 and 10 give "Primul de Ana
        // rating 4/10". The second comment has no author, rating or votes, so it reads "Al doilea
        // rating /".
        String expected = "Primul de Ana rating 4/10|01.05.2024|Bun articol|Al doilea rating /|02.05.2024|Nu sunt de acord|";
        assertEquals(expected, comments());
        // The count is set on the article object and also written to stored column 11.
        assertEquals(2, article.getCommentCount());
        assertEquals(2, column(site.url("/hn"), 11));

        activity.onBackPressed();
        loaded();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fraglist) instanceof ArticleDetailFragment);
        // Once the site is closed, opening comments again must show the same list without the
        // pages being served.
        site.close();
        click(R.string.comments);
        assertEquals(expected, comments());
    }
}
