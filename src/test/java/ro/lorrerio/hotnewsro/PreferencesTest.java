/*
 * Checks that choices made in EditPreferences reach NewsActivity: unchecking a source removes it
 * from the toolbar drop-down, fontSize scales the article titles, and appOrientation forces
 * portrait with one pane. The helpers share the news controller, which start() creates,
 * openPrefs() stops after opening preferences from its menu, and back() restarts once preferences
 * close. They must therefore be called in that order.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private ActivityController<NewsActivity> news;

    @Before
    public void setUp() {
        TestSupport.startApp();
    }

    private NewsActivity start() {
        news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("conn_mode", true)).setup();
        return news.get();
    }

    /**
     * The toolbar menu item with id 0 must start EditPreferences; that intent is reused to build
     * the preferences activity while news is paused and stopped, as it is when covered.
     */
    private ActivityController<EditPreferences> openPrefs() {
        ((Toolbar) news.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        Intent intent = shadowOf(news.get()).getNextStartedActivity();
        assertEquals(EditPreferences.class.getName(), intent.getComponent().getClassName());
        news.pause().stop();
        return Robolectric.buildActivity(EditPreferences.class, intent).setup();
    }

    /**
     * Finds the list row whose item is the same Preference object (compared by identity) and
     * clicks it through the ListView, as a tap does. A key with no row fails the test.
     */
    private void click(EditPreferences prefs, String key) {
        Preference p = prefs.findPreference(key);
        ListView list = prefs.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == p) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * Opens the ListPreference dialog, then clicks the entry at findIndexOfValue(value), that is
     * the position of "18" among the fontSize entry values; a value missing from the list gives
     * index -1.
     */
    private void choose(EditPreferences prefs, String key, String value) {
        click(prefs, key);
        ShadowAlertDialog.getLatestAlertDialog().getListView()
                .performItemClick(null, ((ListPreference) prefs.findPreference(key)).findIndexOfValue(value), 0);
    }

    /**
     * Finishes and destroys the preferences activity, drains the main looper so its pending work
     * runs, and only then brings news back through restart and resume.
     */
    private void back(ActivityController<EditPreferences> prefs) {
        prefs.get().onBackPressed();
        prefs.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        news.restart().resume();
    }

    private List<Object> offered() {
        // Takes the toolbar's first child as the sources spinner and collects every item it
        // offers.
        Spinner spinner = (Spinner) ((android.view.ViewGroup) news.get().findViewById(R.id.toolbar)).getChildAt(0);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    @Test
    public void uncheckedSourceLeavesMenuAndFontSizeReachesTitles() throws Exception {
        try (TestSupport.Site site = new TestSupport.Site()) {
            site.pages.put("/rss", "<rss><channel><item><title>T1</title><link>" + site.url("/a1") + "</link></item></channel></rss>");
            TestSupport.addFeed("Local", site.url("/rss"), 0);
            TestSupport.addFeed("Other", site.url("/rss"), 0);
            NewsActivity activity = start();
            TestSupport.pickSource(activity, "Local");
            RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
            TestSupport.await(() -> list.getChildCount() > 0);
            // Other is offered before the change, so its absence after back() comes from the
            // preference click.
            assertTrue(offered().contains("Other"));

            ActivityController<EditPreferences> prefs = openPrefs();
            click(prefs.get(), "Other");
            choose(prefs.get(), "fontSize", "18");
            back(prefs);

            assertTrue(offered().contains("Local"));
            assertFalse(offered().contains("Other"));
            TestSupport.await(() -> list.getChildCount() > 0);
            TextView title = list.getChildAt(0).findViewById(R.id.article_title);
            assertEquals("T1", title.getText().toString());
            // getTextSize is in pixels; dividing by scaledDensity gives sp, so choosing 18 must
            // give 18 sp.
            assertEquals(18f, title.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void portraitChoiceGivesOnePane() {
        // Under the land qualifier the first start has a detail pane.
        assertNotNull(start().findViewById(R.id.fragdetail));
        ActivityController<EditPreferences> prefs = openPrefs();
        choose(prefs.get(), "appOrientation", "1");
        back(prefs);

        // A new NewsActivity is built after the choice; it must request portrait and have no
        // fragdetail pane, that is, run in one pane.
        NewsActivity again = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());
        assertNull(again.findViewById(R.id.fragdetail));
    }
}
