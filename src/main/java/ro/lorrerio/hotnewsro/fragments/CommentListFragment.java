/*
 * Shows an article's comments in a list. When the view is created, it opens a progress dialog and
 * starts a CommentTask. The task asks CommentExtractor, off the UI thread, to fill a list, and
 * passes its progress to the dialog. On the UI thread, showComments turns each comment into a
 * SimpleAdapter row, stores the count on the article and reports it to the activity.
 */
package ro.lorrerio.hotnewsro.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.NewsActivity;
import ro.lorrerio.hotnewsro.OnCommentsCountedListener;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.extractors.CommentExtractor;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.hygiene.MyProgressHandler;

/**
 * The comments of an article: title, date and content of each, from the store while fresh,
 * else from the network.
 */
public class CommentListFragment extends Fragment {
    /**
     * FROM and TO are index-aligned: the row map's key FROM[i] fills the view TO[i]. showComments
     * writes each row under these same keys.
     */
    private static final String[] FROM = {"title", "date", "content"};
    private static final int[] TO = {R.id.comment_title, R.id.comment_date, R.id.comment_content};

    /**
     * May be null. The task then returns no comments, and a count of 0 is reported without any
     * article to update.
     */
    private final Article mArticle;
    private ProgressDialog mProgressDialog;
    private MyProgressHandler mHandler;

    public CommentListFragment(Article article) {
        mArticle = article;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog and handler are made before the task starts, so onProgressUpdate always finds
        // mHandler set. Each creation of the view starts a new load.
        mProgressDialog = new ProgressDialog(requireActivity());
        mProgressDialog.setMessage(getString(R.string.search_comments_cache));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        mHandler = new MyProgressHandler(mProgressDialog);
        new CommentTask().execute();
    }

    @Override
    public void onStop() {
        // Closes the dialog when the fragment stops, so it does not stay over another screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onStop();
    }

    private void showComments(List<Comment> comments) {
        View view = getView();
        // A result that arrives after the view is gone is dropped.
        if (view == null) {
            return;
        }
        mProgressDialog.dismiss();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Comment comment : comments) {
            Map<String, String> row = new HashMap<>();
            row.put(FROM[0], comment.getTitle());
            row.put(FROM[1], comment.getDate());
            row.put(FROM[2], comment.getContent());
            rows.add(row);
        }
        // fragment_comments must contain android.R.id.list and android.R.id.empty. The empty view
        // shows when there are no rows.
        ListView list = view.findViewById(android.R.id.list);
        list.setEmptyView(view.findViewById(android.R.id.empty));
        list.setAdapter(new SimpleAdapter(requireActivity(), rows, R.layout.comment_item, FROM, TO));
        // The count is written on the Article object itself, so holders of that object see it too.
        if (mArticle != null) {
            mArticle.setCommentCount(comments.size());
        }
        ((OnCommentsCountedListener) requireActivity()).onCommentsCounted(comments.size());
    }

    /**
     * Also serves as the extractor's progress listener, relaying bundles through publishProgress
     * to the UI thread.
     */
    private class CommentTask extends AsyncTask<Void, Bundle, ArrayList<Comment>> implements IProgressListener {
        @Override
        protected ArrayList<Comment> doInBackground(Void... params) {
            ArrayList<Comment> comments = new ArrayList<>();
            FragmentActivity activity = getActivity();
            // Checked on the background thread. Either one missing gives an empty list, which
            // shows as the empty view.
            if (mArticle == null || activity == null) {
                return comments;
            }
            // Passes the article's address, comments address and feed type, the online mode, this
            // task for progress, the sendLog preference (default true) and the app's charset.
            new CommentExtractor(activity.getContentResolver()).extractOrRetrieve(mArticle.getUrl(),
                    mArticle.getCommentsUrl(), mArticle.getFeedType(), comments, NewsActivity.READ_ONLINE, this, true,
                    PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sendLog", true), false,
                    activity.getApplication(), ((ICharset) activity.getApplication()).getCharset());
            return comments;
        }

        @Override
        public void listenForProgress(Bundle progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Bundle... values) {
            mHandler.sendProgress(values[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            showComments(comments);
        }
    }
}
