/*
 * Runs the app inside Robolectric from a plain-text script and prints a text rendering of the
 * screen after each step. Screens are held in a stack of ActivityControllers, and current() is its
 * top. open pauses and stops the top before pushing the new activity. settle idles the main
 * looper, follows activities that were started, and pops finished ones while resuming the one
 * underneath. Each script line goes through step, then settle, then show. The local site and the
 * scraper are shut down in a finally block, so this also happens when a step throws.
 */
package ro.lorrerio.hotnewsro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.readab.ScraperServer;
import ro.lorrerio.hotnewsro.ro.MainActivity;

/**
 * Starts the app as the phone does (ro.MainActivity, with the scraper stand-in running), then
 * follows the user's steps in the file named by -Dscript, printing the screen after each:
 * <pre>
 * serve DIR                      serves DIR's files on localhost ("{site}" in them: its address)
 * feed NAME FILE [TYPE] [noscrape]   puts a source for a served file into the catalogue
 * click TEXT | source NAME | menu [TITLE] | back | pull | wait SECONDS | stop
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AppShell {
    /**
     * The bottom entry is the main activity; settle stops popping at one entry, so it is never
     * removed.
     */
    private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();
    private TestSupport.Site mSite;
    private ScraperServer mScraper;
    /**
     * Compared by identity in show, so the same toast is printed once, while a new toast with
     * equal text is printed again.
     */
    private CharSequence mLastToast;

    @Test
    public void run() throws Exception {
        TestSupport.startApp();
        try {
            mScraper = TestSupport.startScraper();
        } catch (BindException e) {
            System.out.println("using the scraper stand-in already running at " + RuntimeEnvironment.getApplication().getString(R.string.readab_server));
        }
        mSite = new TestSupport.Site();
        try {
            open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            settle();
            show();
            // Without -Dscript only the start screen is printed.
            String script = System.getProperty("script");
            if (script == null) {
                return;
            }
            for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("\n> " + line);
                step(line);
                settle();
                show();
            }
        } finally {
            stopServers();
        }
    }

    private Activity current() {
        return mScreens.peek().get();
    }

    /**
     * The previous top is paused and stopped first, as when a new activity covers it. The class
     * named in the intent is then loaded and run through the full start lifecycle by setup().
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!mScreens.isEmpty()) {
            mScreens.peek().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        mScreens.push(Robolectric.buildActivity(screen, intent).setup());
    }

    private void step(String line) throws Exception {
        // Splits only at the first whitespace, so the argument keeps its inner spaces, e.g. "click
        // Open article" gives the argument "Open article".
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "serve":
                for (File file : new File(arg).listFiles()) {
                    // Each file in the directory is served at /its-name, with every {site}
                    // replaced by the site's base url, so the files can link to each other and to
                    // feeds.
                    mSite.pages.put("/" + file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                            .replace("{site}", mSite.url("")));
                }
                System.out.println("serving " + arg + " at " + mSite.url("/"));
                break;
            case "feed":
                String[] f = arg.split("\\s+");
                // Words are NAME FILE [TYPE] [noscrape]. The type defaults to 0, and noscrape is
                // read only as the fourth word, so it needs an explicit type before it.
                Feed feed = TestSupport.addFeed(f[0], mSite.url("/" + f[1]), f.length > 2 ? Integer.parseInt(f[2]) : 0);
                if (f.length > 3 && f[3].equals("noscrape")) {
                    feed.dontScrape();
                }
                break;
            case "click":
                click(arg);
                break;
            case "source":
                TestSupport.pickSource((AppCompatActivity) current(), arg);
                break;
            case "menu":
                menu(arg);
                break;
            case "back":
                current().onBackPressed();
                break;
            case "pull":
                SwipeRefreshLayout swipe = current().findViewById(R.id.swipe_container);
                // setRefreshing does not call the refresh listener, so the listener is read from
                // the private mListener field by reflection and called directly after the spinner
                // is shown.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
                break;
            case "wait":
                // Real time: background threads run meanwhile, but main-thread work they post
                // waits for the settle that follows the step.
                Thread.sleep(Long.parseLong(arg) * 1000);
                break;
            case "stop":
                stopServers();
                System.out.println("servers stopped");
                break;
            default:
                System.out.println("unknown step: " + words[0]);
        }
    }

    private void stopServers() {
        mSite.close();
        if (mScraper != null) {
            mScraper.stop();
        }
    }

    /**
     * Clicks the shown view with that text: a button, a row of a list, an item of a dialog.
     */
    private void click(String text) {
        // A showing dialog is searched instead of the activity, since it covers it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        View found = find(root, text);
        if (found == null) {
            System.out.println("nothing shown reads \"" + text + "\"");
            return;
        }
        // Walks up from the matching text to the first view that handles a click. A row of an
        // AdapterView gets performItemClick with its position and item id. A view that is
        // clickable, or is a direct child of a RecyclerView, gets performClick. If none qualifies,
        // nothing is clicked and nothing is printed.
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || parent instanceof RecyclerView) {
                v.performClick();
                return;
            }
        }
    }

    /**
     * Depth-first with the parent checked before its children, so the first shown TextView whose
     * whole text matches exactly wins; hidden subtrees are skipped.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lists the screen's menu, or picks the item with that title.
     */
    private void menu(String title) {
        Activity activity = current();
        // A fresh menu is filled by the activity's own create and prepare callbacks, so the items
        // reflect its current state without a toolbar being drawn.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            titles.add(String.valueOf(item.getTitle()));
            if (title.equals(String.valueOf(item.getTitle()))) {
                // When the activity does not handle the item, the item's own intent, if it has
                // one, is started, and the next settle follows it.
                if (!activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item) && item.getIntent() != null) {
                    activity.startActivity(item.getIntent());
                }
                return;
            }
        }
        // Reached when no shown item matched, which includes an empty title, so a bare "menu"
        // prints the visible titles.
        System.out.println("menu: " + titles);
    }

    /**
     * Lets background work finish and follows the screens that it starts or closes.
     */
    private void settle() throws Exception {
        String before = null;
        // Gives up after 60 seconds even if the screen never stops changing.
        long end = System.currentTimeMillis() + 60000;
        int stable = 0;
        // Ends after 8 polls in a row, about 1.2 s at 150 ms each, with an unchanged screen and no
        // unfinished percentage.
        while (stable < 8 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null) {
                // Only activities of this app's package are opened. Any other intent, such as a
                // share chooser, is printed and left unopened.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(current().getPackageName())) {
                    open(next);
                } else {
                    System.out.println("leaves the app: " + describe(next));
                }
            }
            // Finished screens are unwound one at a time, and each uncovered screen is restarted
            // and resumed. The last one stays even if it is finishing.
            while (current().isFinishing() && mScreens.size() > 1) {
                mScreens.pop().pause().stop().destroy();
                mScreens.peek().restart().start().resume();
            }
            String now = screen();
            // a progress shown below 100% is work still going on
            boolean busy = now.matches("(?s).*\\((?!100%)\\d+%\\).*");
            // For example "(45%)" on screen resets the count to zero, while "(100%)" does not stop
            // it growing.
            stable = now.equals(before) && !busy ? stable + 1 : 0;
            before = now;
            Thread.sleep(150);
        }
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A chooser is described by its title plus the wrapped intent's action and shared
            // text.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + inner.getAction()
                    + " \"" + inner.getStringExtra(Intent.EXTRA_TEXT) + "\"";
        }
        return intent.getAction() + " " + intent.getDataString();
    }

    private void show() {
        System.out.print(screen());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != mLastToast) {
            System.out.println("toast: " + toast);
            mLastToast = toast;
        }
    }

    private String screen() {
        StringBuilder out = new StringBuilder("== ").append(current().getClass().getSimpleName()).append(" ==\n");
        describe(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        // A list drawn with alpha below 1 is called out, since the text alone would not show it.
        if ((view instanceof RecyclerView || view instanceof AbsListView) && view.getAlpha() < 1f) {
            out.append("(list faded to ").append(view.getAlpha()).append(")\n");
        }
        if (view.getContentDescription() != null && !(view instanceof TextView)) {
            out.append('(').append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof WebView) {
            // A web view is printed as the plain text of the last HTML given to
            // loadDataWithBaseURL; nothing is printed for pages it loaded another way.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                out.append("page: ").append(Jsoup.parse(page.data).text()).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets, e.g. "[ Retry ]", so they can be told apart from labels.
            // An empty TextView prints nothing.
            boolean button = view instanceof android.widget.Button;
            out.append(button ? "[ " : "").append(((TextView) view).getText()).append(button ? " ]\n" : "\n");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
