/*
 * Runs the loading of the chosen feed and shows the result in the activity's list.
 * changeCurrentFeedURLAndInitialize must come first to set the feed. populateArticles then starts
 * a FeedTask, which calls FeedExtractor off the UI thread and passes its progress to the dialog
 * from showProgressDialog. When the task finishes, a new adapter is built over the returned list.
 * That list stays the one the adapter shows, so markArticleRead and the preference updates act on
 * what is on screen.
 */
package ro.lorrerio.hotnewsro.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.NewsActivity;
import ro.lorrerio.hotnewsro.OnEmptyInitializerListener;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.CacheInfo;
import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.extractors.FeedExtractor;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.hygiene.MyProgressHandler;

/**
 * Loads the selected source into the activity's article list (articleRecyclerView). It has no
 * view of its own: an article opened in one pane takes its place over the list.
 */
public class ArticleListFragment extends Fragment {
    /**
     * Null until it is set; populateArticles does nothing while it is null.
     */
    private Feed mFeed;
    private boolean mScrape = true;
    /**
     * Replaced by each finished load. It starts empty, so getRememberedArticle gives null before
     * the first load.
     */
    private ArrayList<Article> mArticles = new ArrayList<>();
    /**
     * Null until the first load finishes; the update methods skip their work while it is null.
     */
    private ArticleArrayAdapter mAdapter;
    /**
     * The latest load. An older one is cancelled when a new one starts.
     */
    private FeedTask mFeedTask;
    private ProgressDialog mProgressDialog;
    /**
     * Made together with the dialog. If showProgressDialog never ran it stays null, and progress
     * is dropped.
     */
    private MyProgressHandler mHandler;

    /**
     * Sets the source that populateArticles loads; url is the feed's own.
     */
    public void changeCurrentFeedURLAndInitialize(String url, Feed feed, boolean scrape) {
        mFeed = feed;
        mScrape = scrape;
    }

    /**
     * Loads the source off the UI thread: from the network when reading online, else from its
     * kept copy. Online, a first load falls back to the kept copy when the network fails; a
     * refresh shows only what the network has.
     */
    public void populateArticles(boolean isRefresh) {
        if (mFeed == null) {
            return;
        }
        // cancel(true) interrupts the older task, and AsyncTask then calls onCancelled instead of
        // onPostExecute. A slower older load therefore never replaces the newer list.
        if (mFeedTask != null) {
            mFeedTask.cancel(true);
        }
        // A new task every time, since an AsyncTask can be executed only once.
        mFeedTask = new FeedTask(mFeed, isRefresh);
        mFeedTask.execute();
    }

    public void showProgressDialog() {
        FragmentActivity activity = getActivity();
        // No second dialog while one is showing, and none at all for a fragment without an
        // activity.
        if (activity == null || (mProgressDialog != null && mProgressDialog.isShowing())) {
            return;
        }
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(getString(R.string.main_loading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        // The handler closes the dialog when the extractor reports 100.
        mHandler = new MyProgressHandler(mProgressDialog);
    }

    /**
     * Matches by url, so every entry with that address is marked and redrawn. A null article or
     * url does nothing.
     */
    public void markArticleRead(Article article) {
        if (article == null || article.getUrl() == null) {
            return;
        }
        for (int i = 0; i < mArticles.size(); i++) {
            if (article.getUrl().equals(mArticles.get(i).getUrl())) {
                mArticles.get(i).setRead(true);
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The article that an empty detail pane opens: the first of the list.
     */
    public Article getRememberedArticle() {
        return mArticles.isEmpty() ? null : mArticles.get(0);
    }

    public void updateFromPrefs() {
        if (mAdapter != null) {
            // showImages defaults to true; each setter rebinds every row.
            mAdapter.setShowImages(getPrefs().getBoolean("showImages", true));
        }
        updateFontSize();
    }

    public void updateFontSize() {
        if (mAdapter != null) {
            // fontSize is stored as text and must parse as a float. It defaults to "14", which the
            // adapter applies in sp.
            mAdapter.setTextSize(Float.parseFloat(getPrefs().getString("fontSize", "14")));
        }
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(requireActivity());
    }

    /**
     * Runs on the UI thread after a load, and returns quietly if the fragment has left its
     * activity.
     */
    private void showArticles(ArrayList<Article> articles) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
        // The adapter gets this same list, so later marking changes the rows on screen.
        mArticles = articles;
        // The row layout is chosen from the orientation at each load.
        int itemLayout = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.layout.article_list_item_landscape : R.layout.article_list_item_portrait;
        SharedPreferences prefs = getPrefs();
        mAdapter = new ArticleArrayAdapter(this, itemLayout, Float.parseFloat(prefs.getString("fontSize", "14")),
                prefs.getBoolean("showImages", true), mArticles, mScrape);
        // a list covered by an article in one pane stays unclickable until the article goes
        mAdapter.setClickable(!(activity.getSupportFragmentManager().findFragmentById(R.id.fraglist) instanceof ArticleDetailFragment));
        // The list lives in the activity's layout, and each load replaces its adapter with a new
        // one.
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        list.setAdapter(mAdapter);
        // An empty result, whatever the extractor swallowed on the way, is reported to the user
        // only by this toast.
        if (articles.isEmpty()) {
            Toast.makeText(activity, R.string.cannot_load_feed, Toast.LENGTH_LONG).show();
        }
        ((OnEmptyInitializerListener) activity).onEmptyInitialize();
    }

    /**
     * Also serves as the extractor's progress listener: bundles sent from the background thread go
     * through publishProgress to onProgressUpdate on the UI thread.
     */
    private class FeedTask extends AsyncTask<Void, Bundle, ArrayList<Article>> implements IProgressListener {
        private final Feed mTaskFeed;
        private final boolean mIsRefresh;

        FeedTask(Feed feed, boolean isRefresh) {
            mTaskFeed = feed;
            mIsRefresh = isRefresh;
        }

        @Override
        protected ArrayList<Article> doInBackground(Void... params) {
            ArrayList<Article> articles = new ArrayList<>();
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return articles;
            }
            // Offline (READ_ONLINE false), only the kept copy is read. Online, a first load may
            // fall back to the copy but a refresh may not. A failed download is retried once, and
            // errors are logged if sendLog is on (default true). The CacheInfo is not kept.
            new FeedExtractor(activity.getContentResolver()).extractOrRetrieve(mTaskFeed, articles, false, new CacheInfo(),
                    this, !NewsActivity.READ_ONLINE, true, !mIsRefresh,
                    PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sendLog", true),
                    activity.getApplication(), ((ICharset) activity.getApplication()).getCharset());
            return articles;
        }

        @Override
        public void listenForProgress(Bundle progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Bundle... values) {
            // Progress that arrives when no dialog was shown is dropped.
            if (mHandler != null) {
                mHandler.sendProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Article> articles) {
            showArticles(articles);
        }
    }
}
