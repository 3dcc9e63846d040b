package ro.lorrerio.hotnewsro;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import ro.lorrerio.hotnewsro.behaviors.base.ThemeManager;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.fragments.ArticleArrayAdapter;
import ro.lorrerio.hotnewsro.fragments.ArticleDetailFragment;
import ro.lorrerio.hotnewsro.fragments.ArticleListFragment;
import ro.lorrerio.hotnewsro.fragments.CommentListFragment;
import ro.lorrerio.hotnewsro.hygiene.FontFactory;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

public class NewsActivity extends AppCompatActivity implements ActionBar.OnNavigationListener, OnArticleSelectedListener,
        OnCommentsSelectedListener, OnArticleReadListener, OnCommentsCountedListener, OnEmptyInitializerListener,
        OnVideoSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String FRAGMENT_COMMENTS_NAME = "comments";
    private static final String FRAGMENT_DETAIL_NAME = "detail";
    // in memory save of offline / online
    public static boolean READ_ONLINE;
    private final ArrayList<String> mSources = new ArrayList<>();
    private boolean isTabletMode;
    private String mLastSource;
    private boolean mIsPrefChanged = false;
    private Article mLastArticleRead;
    private boolean mIsReviewBoxShown = false;
    private boolean shouldScrape = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the activity ignore any saved fragment
        // state, so fragments are rebuilt from the layout each time rather than restored.
        super.onCreate(null);
        READ_ONLINE = getIntent().getBooleanExtra("conn_mode", true);
        // Checked before the theme and layout are set, so an instance that finishes never inflates
        // views.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            // the activity was brought to the front; close this instance
            finish();
            return;
        }
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(ThemeManager.getTheme());
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Changes made on the preferences screen only set a flag here. The refresh happens in
        // onResume.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        // Stored as a string: "0" automatic, "1" portrait, "2" landscape. Any other number leaves
        // the orientation alone. A non-numeric value makes parseInt throw.
        int appOrientation = Integer.parseInt(sharedPrefs.getString("appOrientation", "0"));
        if (appOrientation == 1) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        } else if (appOrientation == 2) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            );
        }
        // detect if we are on a tablet to load the correct screen ratio layout
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Tablet mode means landscape is forced, or the orientation is automatic and the screen is
        // wider than tall. For example, 1920x1080 with "0" is tablet, while the same screen with
        // "1" never is.
        isTabletMode = appOrientation == 2 || (width > height && appOrientation == 0);
        // if in tablet mode, use the "landscape" layout
        if (isTabletMode) {
            setContentView(R.layout.newlayout_landscape);
        } else {
            setContentView(R.layout.newlayout_portrait);
        }
        setupMenu();
        setupRecyclerView();
        mLastSource = sharedPrefs.getString("lastSource", "");
        if (!mLastSource.equals("")) {
            int idx = mSources.indexOf(mLastSource);
            // Index 0 is already selected when the adapter is installed, and -1 means the saved
            // source is no longer listed. Both cases are skipped.
            if (idx > 0) {
                getSupportActionBar().setSelectedNavigationItem(idx);
            }
        }
    }

    private float getTextSizeFromPreferences() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored as a string with a default of "14". A non-numeric value makes parseFloat throw.
        return Float.parseFloat(sharedPrefs.getString("fontSize", "14"));
    }

    private boolean getShowImagesFromPreferences() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPrefs.getBoolean("showImages", true);
    }

    private void setupRecyclerView() {
        // Find the article list RecyclerView
        RecyclerView recyclerView = findViewById(R.id.articleRecyclerView);
        if (recyclerView != null) {
            // Set the layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // getArticles returns a new empty list, so the adapter starts empty. The list fragment
            // sets its own adapter each time it loads the selected source.
            List<Article> articles = getArticles();
            int orientation = getResources().getConfiguration().orientation;
            int articleListItemLayout;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                articleListItemLayout = R.layout.article_list_item_landscape;
            } else {
                articleListItemLayout = R.layout.article_list_item_portrait;
            }

            float textSize = getTextSizeFromPreferences();
            boolean showImages = getShowImagesFromPreferences();

            // Create and set the ArticleArrayAdapter
            ArticleArrayAdapter adapter = new ArticleArrayAdapter(new ArticleListFragment(),
                    articleListItemLayout, textSize, showImages, articles, shouldScrape);
            recyclerView.setAdapter(adapter);

            SwipeRefreshLayout swipeContainer = findViewById(R.id.swipe_container);
            if (swipeContainer != null) {
                swipeContainer.setOnRefreshListener(() -> {
                    // Reloads the selected source; the list fragment stops the spinner when done.
                    Fragment listFrag = getSupportFragmentManager().findFragmentById(R.id.fraglist);
                    if (listFrag instanceof ArticleListFragment) {
                        ((ArticleListFragment) listFrag).populateArticles(true);
                    } else {
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        }
    }

    private List<Article> getArticles() {
        return new ArrayList<>();
    }

    private void setupMenu() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar;
        actionBar = getSupportActionBar();
        // List navigation mode is needed for setListNavigationCallbacks and
        // setSelectedNavigationItem to take effect.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(R.drawable.ic_launcher);

        updateSourcesAndMenu();
    }

    private void updateSourcesAndMenu() {
        // Cleared first so rebuilding on resume does not duplicate entries.
        mSources.clear();
        // Menu positions are indices into mSources in the map's key order.
        // onNavigationItemSelected relies on this order matching the adapter built below.
        final Object[] keys = ((IMainFeed) getApplication()).getFeedList().keySet().toArray();
        for (Object key : keys) {
            String sourceName = (String) key;
            boolean scrapeThisFeed = ((IMainFeed) getApplication()).getFeedList().get(sourceName).isScrape();
            // Offline, only feeds flagged for scraping are offered. Online, every feed is offered.
            if (READ_ONLINE || scrapeThisFeed) {
                addItemToSourceMenu(sourceName);
            }
        }
        // Set up the dropdown list navigation in the action bar.
        ActionBar actionBar = getSupportActionBar();
        Context context = actionBar.getThemedContext();
        ArrayAdapter<String> list = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, mSources.toArray(new String[0]));
        list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        actionBar.setListNavigationCallbacks(list, this);
    }

    private void addItemToSourceMenu(String sourceName) {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean prefDefault = ((IMainFeed) getApplication()).getFeedList().get(sourceName).isDefaultDisplay();
        // A true value adds the source to the menu. When the source's key has never been set, the
        // feed's isDefaultDisplay value applies.
        boolean show = sharedPrefs.getBoolean(sourceName, prefDefault);
        if (show) {
            mSources.add(sourceName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs one refresh per batch of preference changes. The flag is reset at the end.
        if (mIsPrefChanged) {
            // Preference changed, refresh
            FontFactory.getTypeface(this.getApplication(), this, true);
            Fragment artListFrag = getSupportFragmentManager().findFragmentById(R.id.fraglist);
            if (artListFrag instanceof ArticleListFragment) {
                ArticleListFragment newsList = (ArticleListFragment) artListFrag;
                newsList.updateFromPrefs();
            }
            updateSourcesAndMenu();
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            mLastSource = sharedPrefs.getString("lastSource", "");
            if (!mLastSource.equals("")) {
                int idx = mSources.indexOf(mLastSource);
                if (idx > 0) {
                    getSupportActionBar().setSelectedNavigationItem(idx);
                }
            }
            mIsPrefChanged = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the preferences entry
        menu.add(getResources().getString(R.string.prefs)).setIntent(new Intent(this,
                EditPreferences.class)).setIcon(R.drawable.ic_menu_preferences).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the action bar.
                getSupportFragmentManager().popBackStackImmediate();

                break;
        }

        // Every item, including home, also goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int pos, long itemId) {
        // When the user selects an item from the list in the action bar,
        // load the feed associated with that item.
        String selectedItem = mSources.get(pos);
        // Read before the new value is written below, so it still holds the previous selection for
        // the comparison in the pop loop.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String lastSource = pref.getString("lastSource", null);
        // store the news source for next startup
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("lastSource", selectedItem);
        edit.apply();

        FirebaseAnalytics firebaseAnalytics = HRApplication.getFirebaseAnalytics();
        if ( firebaseAnalytics != null ) {
            Bundle screenViewInfo = new Bundle();
            screenViewInfo.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "NewsActivity");
            screenViewInfo.putString(FirebaseAnalytics.Param.SCREEN_NAME, selectedItem);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenViewInfo);
        }

        FragmentManager fm = getSupportFragmentManager();
        // keep destroying fragments from top to bottom until the list cannot be popped (already is
        // the list) or until the last selected menu name is reached
        Fragment f = fm.findFragmentById(
                R.id.fraglist);
        // Reselecting the source already stored as lastSource pops nothing. Otherwise entries are
        // popped until the list pane holds an ArticleListFragment again. The loop ends when the
        // back stack is empty or a pop throws IllegalStateException.
        while (!(f instanceof ArticleListFragment) && !selectedItem.equals(lastSource)) {
            try {
                if (!fm.popBackStackImmediate()) {
                    break;
                }
                f = fm.findFragmentById(
                        R.id.fraglist);
            } catch (IllegalStateException ife) {
                break;
            }
        }
        if (f instanceof ArticleListFragment) {
            ArticleListFragment newsList = (ArticleListFragment) fm.findFragmentById(
                    R.id.fraglist);
            Feed feed = ((IMainFeed) getApplication()).getFeedList().get(selectedItem);
            // Kept up to date for the selected feed. The adapter created in setupRecyclerView
            // keeps the value it was given.
            shouldScrape = feed.isScrape();
            // change feed URL
            newsList.changeCurrentFeedURLAndInitialize(feed.getUrl(), feed, feed.isScrape());
            // The feed is changed before articles are populated, so the list loads from the newly
            // selected source.
            newsList.populateArticles(false);
            newsList.showProgressDialog();
            // clear the article shown in the detail pane
            f = fm.findFragmentById(
                    R.id.fragdetail);
            if (f instanceof ArticleDetailFragment) {
                ArticleDetailFragment detailFrag = (ArticleDetailFragment) f;
                // Clears the detail pane so it does not keep an article from the previous source.
                detailFrag.setArticle(null);
            }
        }

        return true;
    }

    @Override
    public void onCommentsSelected(Article article) {
        Fragment fragment = new CommentListFragment(article);
        int fragmentID = R.id.fragdetail;
        if (findViewById(R.id.fragdetail) == null) {
            // no detail pane, use the list container
            fragmentID = R.id.fraglist;
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(fragmentID, fragment, FRAGMENT_COMMENTS_NAME);
        // The back-stack entry is named "detail" while the fragment's tag is "comments". Lookups
        // by entry name and by tag use different strings.
        transaction.addToBackStack(FRAGMENT_DETAIL_NAME);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onArticleSelected(Article currentArticle, boolean readInplace) {
        RecyclerView listView = findViewById(R.id.articleRecyclerView);

        // An article leaves the app when it is not read in place, or when its URL ends in ".mp3"
        // in any letter case.
        if ((!readInplace) || currentArticle.getFullUrl().toLowerCase().endsWith(".mp3")) {
            if (currentArticle == null) {
                return;
            }
            String url = currentArticle.getFullUrlForDisplay();
            // mark the article as viewed
            currentArticle.setRead(true);
            String content = currentArticle.getBriefContent();
            // A missing brief is stored as an empty string, so the saved content is never null.
            if (content == null) {
                content = "";
            }
            currentArticle.setContent(content);
            ContentResolver resolver = getContentResolver();
            ArticleDao artManager = new ArticleDao(this.getApplication());
            // mark the article as read in the database
            if (artManager.isArticleStored(currentArticle, resolver)) {
                artManager.updateArticleRawContent(currentArticle, resolver);
                artManager.markAsRead(currentArticle, resolver);
            } else {
                artManager.insertArticle(currentArticle, resolver);
            }
            // notify that the article was read
            onArticleRead(currentArticle);
            // open the actual article in the external browser
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            // Throws ActivityNotFoundException when no installed app handles the VIEW intent.
            this.startActivity(intent);
            return;
        }
        // With a detail pane (two-pane layout), the existing detail fragment is reused. Without
        // one, a new detail fragment replaces the list.
        if (findViewById(R.id.fragdetail) != null) {
            FragmentManager fman = getSupportFragmentManager();
            // pop whatever fragment is not the detail one
            Fragment fragment = fman.findFragmentById(
                    R.id.fragdetail);
            // Pops entries such as comments until the detail pane holds an ArticleDetailFragment
            // again.
            while (!(fragment instanceof ArticleDetailFragment)) {
                // keep destroying list and comments fragments
                fman.popBackStackImmediate();
                fragment = fman.findFragmentById(
                        R.id.fragdetail);
            }
            ArticleDetailFragment detailFrag = (ArticleDetailFragment)
                    fman.findFragmentById(
                            R.id.fragdetail);
            detailFrag.changeArticleAndInitialize(currentArticle);
        } else {
            Fragment fragment = new ArticleDetailFragment(currentArticle);
            int fragmentID = R.id.fraglist;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment,
            // and add the transaction to the back stack so the user can navigate back
            transaction.replace(fragmentID, fragment, FRAGMENT_DETAIL_NAME);
            // when we'll go back from this fragment this one will instead be popped
            transaction.addToBackStack(FRAGMENT_COMMENTS_NAME);

            // Commit the transaction
            transaction.commit();
        }
        if (listView != null) {
            // In single-pane mode the list stays under the detail view, faded to 0.3 alpha over
            // 300 ms with clicks disabled.
            if (!isTabletMode) {
                // Fade out the list when a new fragment is displayed modally
                listView.animate().alpha(0.3f).setDuration(300).start();
            }
            ArticleArrayAdapter list = (ArticleArrayAdapter) listView.getAdapter();
            if (list != null && !isTabletMode) {
                list.setClickable(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts one entry in outState before the super call, so the bundle always holds at least
        // this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onArticleRead(Article article) {
        mLastArticleRead = article;
        Fragment listFrag = getSupportFragmentManager().findFragmentById(R.id.fraglist);
        if (listFrag instanceof ArticleListFragment) {
            ArticleListFragment frag = (ArticleListFragment) listFrag;
            frag.markArticleRead(article);
        }
        displayRatingDialog();
    }

    /**
     * Marks the review box as shown; no dialog is displayed.
     */
    private void displayRatingDialog() {
        // Only records that the box was shown, and only once per instance. No dialog appears.
        if (!mIsReviewBoxShown) {
            mIsReviewBoxShown = true;
        }
    }

    @Override
    public void forceUpdate() {
        Fragment listFrag = getSupportFragmentManager().findFragmentById(R.id.fraglist);
        if (listFrag instanceof ArticleListFragment) {
            ArticleListFragment frag = (ArticleListFragment) listFrag;
            // Passes null when no article has been read in this instance.
            frag.markArticleRead(mLastArticleRead);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // this is called when changing preferences before going back to the view
        // store a flag that the preference has changed
        mIsPrefChanged = true;
    }

    @Override
    public void onCommentsCounted(int commentCount) {
        Fragment artDet = getSupportFragmentManager().findFragmentById(R.id.fragdetail);
        if (artDet instanceof ArticleDetailFragment) {
            ArticleDetailFragment detFrag = (ArticleDetailFragment) artDet;
            detFrag.setCommentCount(commentCount);
        }
    }

    @Override
    public void onEmptyInitialize() {
        // a detail fragment may have been already selected in the meantime while waiting
        // for the return data
        Fragment listFragment = getSupportFragmentManager().findFragmentById(R.id.fraglist);
        if (listFragment instanceof ArticleListFragment) {
            ArticleListFragment frag = (ArticleListFragment) listFragment;
            Article rememberedArt = frag.getRememberedArticle();
            if (rememberedArt == null) {
                return;
            }

            // We should open the selected article
            Fragment detFragment = getSupportFragmentManager().findFragmentById(R.id.fragdetail);
            if (detFragment instanceof ArticleDetailFragment) {
                ArticleDetailFragment detailFrag = (ArticleDetailFragment) detFragment;
                // An article already open in the detail pane is kept, so the remembered one does
                // not replace it.
                if (detailFrag.getArticle() != null) {
                    return;
                }
                detailFrag.changeArticleAndInitialize(rememberedArt);
            }
        }
    }

    @Override
    public void onVideoSelected(String videoUrl) {
        Intent intent = new Intent(this, VideoActivity.class);
        // The receiving activity must read the same "videoUrl" key.
        intent.putExtra("videoUrl", videoUrl);
        startActivity(intent);
    }
}
