/*
 * Tests the offline path. OfflineLoadingActivity fetches the articles of enabled sources from a
 * local site through a ScraperServer and stores them; NewsActivity with conn_mode false then lists
 * and shows them after both servers have stopped. A second test checks that a feed built as
 * disabled is not downloaded. Both tests first write false for every catalogue name in the default
 * SharedPreferences through uncheckCatalogue.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.providers.ArticleDao;
import ro.lorrerio.hotnewsro.readab.ScraperServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsActiveSourcesThenReadsThemWithNoNetwork() throws Exception {
        TestSupport.startApp();
        TestSupport.Site site = new TestSupport.Site();
        // The scraper listens on the port taken from the readab_server string resource, so
        // requests sent to that setting reach it.
        ScraperServer scraper = TestSupport.startScraper();
        String[] urls = {site.url("/a1"), site.url("/a2")};
        try {
            String items = "";
            // Index i serves path /a(i+1) with title Ti and body "Body i": urls[1] is /a2, titled
            // T1, with "Body 1".
            for (int i = 0; i < 2; i++) {
                site.pages.put("/a" + (i + 1), "<html><head><title>T" + i + "</title></head><body><p>Body " + i
                        + "</p></body></html>");
                items += "<item><title>T" + i + "</title><link>" + urls[i] + "</link></item>";
            }
            site.pages.put("/rss", "<rss version=\"2.0\"><channel>" + items + "</channel></rss>");
            // Unchecking runs before addFeed, so the Local feed added next is not among the names
            // set to false here.
            uncheckCatalogue();
            TestSupport.addFeed("Local", site.url("/rss"), 0);

            OfflineLoadingActivity loader = Robolectric.buildActivity(OfflineLoadingActivity.class).setup().get();
            TextView progress = loader.findViewById(R.id.progressText);
            // The download is over once the progress text equals the done string; the text at
            // column 4 of each stored row must then contain its page's body.
            TestSupport.await(() -> app.getString(R.string.done).equals(progress.getText().toString()));
            for (int i = 0; i < 2; i++) {
                try (Cursor c = new ArticleDao(app).getArticleCursor(urls[i], app.getContentResolver())) {
                    assertTrue(c.moveToFirst());
                    assertTrue(c.getString(4), c.getString(4).contains("Body " + i));
                }
            }
        } finally {
            site.close();
            scraper.stop();
        }

        // This feed is added only after the download, is marked dontScrape, and its /web path is
        // never served; the spinner must still list only Local.
        TestSupport.addFeed("Web only", site.url("/web"), 0).dontScrape();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("conn_mode", false)).setup().get();
        Spinner sources = null;
        Toolbar toolbar = news.findViewById(R.id.toolbar);
        // The loop keeps the last Spinner child; if there is none, sources stays null and the next
        // line throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                sources = (Spinner) toolbar.getChildAt(i);
            }
        }
        assertEquals(1, sources.getCount());
        assertEquals("Local", sources.getItemAtPosition(0));

        RecyclerView list = news.findViewById(R.id.articleRecyclerView);
        // Both stored items come back; row 1 is T1 (the /a2 page), and tapping it must load a
        // WebView whose data contains "Body 1".
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("T1", ((TextView) list.getChildAt(1).findViewById(R.id.article_title)).getText().toString());
        list.getChildAt(1).performClick();
        TestSupport.await(() -> shown(news).contains("Body 1"));
    }

    @Test
    public void aSourceThatIsOffIsNotDownloadedEvenWhenNoneIsOn() throws Exception {
        try (TestSupport.Site site = new TestSupport.Site()) {
            site.pages.put("/rss", "<rss version=\"2.0\"><channel><item><title>T</title><link>" + site.url("/a")
                    + "</link></item></channel></rss>");
            uncheckCatalogue();
            ((IMainFeed) app).getFeedList().put("Off", new Feed("Off", site.url("/rss"), "Test", "-", false, "-", "-"));
            // Running AsyncTasks on the calling thread makes the loader's work finish inside
            // setup(), so the query below sees the final state without waiting.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Robolectric.buildActivity(OfflineLoadingActivity.class).setup();
            // The feed table must stay empty, showing that the off source was not fetched even
            // with no other source on.
            try (Cursor c = app.getContentResolver().query(new ArticleDao(app).getFeedUri(), null, null, null, null)) {
                assertEquals(0, c.getCount());
            }
        }
    }

    private void uncheckCatalogue() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String name : ((IMainFeed) app).getFeedList().keySet()) {
            edit.putBoolean(name, false);
        }
        edit.commit();
    }

    /**
     * Returns the HTML last loaded into the article WebView, or an empty string while the view or
     * its data is absent, so await can poll it before the article has loaded without a null
     * dereference.
     */
    private static String shown(NewsActivity news) {
        WebView web = news.findViewById(R.id.articleContentView);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
