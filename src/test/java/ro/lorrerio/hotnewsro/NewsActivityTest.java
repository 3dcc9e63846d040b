/*
 * Drives NewsActivity against a local HTTP site whose /rss page lists two items unless a test
 * replaces it. It checks the article list, taps in one- and two-pane layouts, the browser path for
 * feeds marked dontScrape, pull-to-refresh and the sources each edition offers. setUp starts the
 * app and site before every test and tearDown closes the site, so each test registers its own feed
 * with TestSupport.addFeed and opens it through open(). Waits go through TestSupport.await or
 * settle, which run queued main-looper work before the assertions.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.fragments.ArticleDetailFragment;
import ro.lorrerio.hotnewsro.fragments.ArticleListFragment;
import ro.lorrerio.hotnewsro.gr.GRApplication;
import ro.lorrerio.hotnewsro.providers.ArticleDao;
import ro.lorrerio.hotnewsro.ru.RUApplication;
import ro.lorrerio.hotnewsro.tr.TRApplication;
import ro.lorrerio.hotnewsro.uk.UKApplication;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private TestSupport.Site site;
    private NewsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        site = new TestSupport.Site();
        site.pages.put("/rss", rss(2));
    }

    @After
    public void tearDown() {
        site.close();
    }

    /**
     * Builds an RSS channel of n items titled T1 to Tn, each linking to /a1 to /an on this site;
     * for n = 3 the last item is T3 linking to /a3.
     */
    private String rss(int n) {
        StringBuilder b = new StringBuilder("<rss><channel>");
        for (int i = 1; i <= n; i++) {
            b.append("<item><title>T").append(i).append("</title><link>").append(site.url("/a" + i)).append("</link></item>");
        }
        return b.append("</channel></rss>").toString();
    }

    /**
     * Starts NewsActivity with conn_mode true, selects the feed in the toolbar spinner and waits
     * until the adapter has items and at least one row is laid out. The row wait matters because
     * title() and the click tests read child views, not the adapter.
     */
    private RecyclerView open(Feed feed) {
        activity = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("conn_mode", true)).setup().get();
        TestSupport.pickSource(activity, feed.getName());
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.article_title)).getText().toString();
    }

    /**
     * Returns the title of the article in the ArticleDetailFragment held by the given container;
     * the cast throws if that container holds another fragment, so a wrong pane fails the test.
     */
    private String shown(int pane) {
        return ((ArticleDetailFragment) activity.getSupportFragmentManager().findFragmentById(pane)).getArticle().getTitle();
    }

    /**
     * Advances the paused main looper by one second of clock time, so delayed main-thread work
     * runs before the assertions.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pickTapAndBackInOnePane() {
        RecyclerView list = open(TestSupport.addFeed("Local", site.url("/rss"), 0));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("T1", title(list, 0));
        assertEquals("T2", title(list, 1));

        // In portrait the article replaces the list inside fraglist, and the list is dimmed to
        // alpha 0.3.
        list.getChildAt(1).performClick();
        settle();
        assertEquals("T2", shown(R.id.fraglist));
        assertEquals(0.3f, list.getAlpha(), 0.01f);
        // A second tap while an article is shown must leave T2 in the pane.
        list.getChildAt(0).performClick();
        settle();
        assertEquals("T2", shown(R.id.fraglist));

        // Back must restore ArticleListFragment in fraglist and full alpha, after which a tap
        // opens T1.
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fraglist) instanceof ArticleListFragment);
        assertEquals(1f, list.getAlpha(), 0.01f);
        list.getChildAt(0).performClick();
        settle();
        assertEquals("T1", shown(R.id.fraglist));
    }

    @Test
    @Config(qualifiers = "land")
    public void tapShowsArticleInDetailPane() {
        RecyclerView list = open(TestSupport.addFeed("Local", site.url("/rss"), 0));
        list.getChildAt(1).performClick();
        settle();
        assertEquals("T2", shown(R.id.fragdetail));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fraglist) instanceof ArticleListFragment);
        assertEquals(1f, list.getAlpha(), 0.01f);
    }

    @Test
    public void unscrapedArticleGoesToBrowserAndIsStoredRead() {
        // With dontScrape the tap must send an ACTION_VIEW intent for the item's link, and the
        // article must still be written to the store.
        RecyclerView list = open(TestSupport.addFeed("Local", site.url("/rss"), 0).dontScrape());
        list.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(site.url("/a1"), view.getDataString());
        try (Cursor c = new ArticleDao(activity).getArticleCursor(site.url("/a1"), activity.getContentResolver())) {
            assertTrue(c.moveToFirst());
            // Column 10 of the stored row must be 1, the same column that
            // readingTwiceKeepsOneReadRow in StoreTest checks.
            assertEquals(1, c.getInt(10));
        }
    }

    @Test
    public void pullToRefreshShowsNewItem() throws Exception {
        RecyclerView list = open(TestSupport.addFeed("Local", site.url("/rss"), 0));
        // The site now serves three items, so a third row can appear only if the refresh fetches
        // the feed again.
        site.pages.put("/rss", rss(3));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout.setRefreshing(true) does not notify its listener, so the registered
        // OnRefreshListener is read from the private mListener field and called directly, as a
        // swipe would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("T3", title(list, 2));
        // The spinner must be cleared once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Shared by the edition tests. The spinner must offer exactly the catalogue names whose feed
     * is marked for default display, in the catalogue map's iteration order, and there must be
     * more than one such name.
     */
    private void offersEditionSources() {
        open(TestSupport.addFeed("Local", site.url("/rss"), 0));
        List<String> expected = new ArrayList<>();
        for (Map.Entry<String, Feed> e : ((IMainFeed) activity.getApplication()).getFeedList().entrySet()) {
            if (e.getValue().isDefaultDisplay()) {
                expected.add(e.getKey());
            }
        }
        // The toolbar's first child is taken as the sources spinner; the cast fails if it is
        // something else.
        Spinner spinner = (Spinner) ((android.view.ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            offered.add(spinner.getItemAtPosition(i));
        }
        assertTrue(expected.size() > 1);
        assertEquals(expected, offered);
    }

    @Test
    @Config(application = RUApplication.class)
    public void russianEdition() {
        offersEditionSources();
    }

    @Test
    @Config(application = UKApplication.class)
    public void britishEdition() {
        offersEditionSources();
    }

    @Test
    @Config(application = TRApplication.class)
    public void turkishEdition() {
        offersEditionSources();
    }

    @Test
    @Config(application = GRApplication.class)
    public void greekEdition() {
        offersEditionSources();
    }
}
