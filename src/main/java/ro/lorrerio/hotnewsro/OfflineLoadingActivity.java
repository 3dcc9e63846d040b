/*
 * Downloads every enabled feed for offline reading and shows the overall progress on a bar and a
 * circle. onCreate starts RetrieveContentTask, which counts the enabled feeds, gives each an equal
 * share of 100 percent and starts one ArticleExtractionTask per feed on a thread pool. Each feed
 * task fetches its articles, stores or extracts each one, may start comment tasks, and publishes
 * Bundles holding a percent under "prog_value" and a label under "prog_text". Every such Bundle
 * reaches updateProgressNotification on the UI thread, which only moves the bars forward. The
 * tasks share artTasks, progressIncrement and oldVal.
 */
package ro.lorrerio.hotnewsro;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ro.lorrerio.hotnewsro.behaviors.Protv;
import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.customviews.ProgressCircle;
import ro.lorrerio.hotnewsro.customviews.SecondaryProgressBar;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.CacheInfo;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.extractors.ArticleExtractor;
import ro.lorrerio.hotnewsro.extractors.CommentExtractor;
import ro.lorrerio.hotnewsro.extractors.FeedExtractor;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

public class OfflineLoadingActivity extends AppCompatActivity {
    /**
     * Static flag read by updateProgressNotification; while it is true, every progress update is
     * dropped.
     */
    public static boolean STOP_REQUESTED;
	/**
	 * Stays null until RetrieveContentTask builds it, so the null checks below treat null as
	 * nothing running.
	 */
	private ThreadPoolExecutor concurrentExecutor;
	private SecondaryProgressBar progressBar;
	private ProgressCircle progressCircle;
	/**
	 * Percent share of one enabled feed, 100 divided by the number of enabled feeds; for example,
	 * 4 feeds give 25. It is written before any feed task starts and read by all of them.
	 */
	private float progressIncrement = 0f;
	/**
	 * One task per enabled feed, filled before any is started; getFinishedArticleTasks counts the
	 * finished ones here to derive progress.
	 */
	private final List<ArticleExtractionTask> artTasks =new ArrayList<>();
	/**
	 * Highest percent shown so far; -1 after completion locks the bars at full.
	 */
	private int oldVal=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_loader);
		progressCircle = findViewById(R.id.progress_circle);
		progressBar = findViewById(R.id.progress_bar);
		
		progressCircle.setProgress(0f);
        progressBar.setProgress(0f);
		progressCircle.startAnimation();
		progressBar.startAnimation();
		
		// On a fresh screen the pool is still null, so this does nothing.
		cleanUpExecutor();
		new RetrieveContentTask().execute();
	}

	public void animateRandom(View view) {
		// Random.nextFloat gives a fraction in [0, 1), which both views take directly.
		setProgress(new Random().nextFloat());
		startAnimation();
	}

	public void handleBackButton(final View view) {
		finish();
	}
	
	/**
	 * Takes a fraction where 1 is full; callers divide a percent by 100.
	 */
	private void setProgress(float value) {
		progressBar.setProgress(value);
		progressCircle.setProgress(value);
	}
	
	private void startAnimation()
	{
		progressCircle.startAnimation();
	    progressBar.startAnimation();
	}
	private boolean executorIsRunning(){
		return concurrentExecutor != null && concurrentExecutor.getActiveCount() > 0;
	}
	
	private void cleanUpExecutor() {
        // shutdownNow interrupts the running workers; the tasks check isInterrupted at a few
        // points and return early. A pool with no active threads is left alone.
        if (concurrentExecutor != null && concurrentExecutor.getActiveCount() > 0) {
            concurrentExecutor.shutdownNow();
        }
    }
    
	private class RetrieveContentTask extends AsyncTask<Void, Bundle, Void> implements IProgressListener {

		@Override
        protected void onProgressUpdate(Bundle... values) {
		    Bundle result = values[0];
			updateProgressNotification(result);
		}

		@Override
		public void listenForProgress(Bundle in) {
			// Called by the extractors; publishProgress hands the Bundle to onProgressUpdate on
			// the UI thread.
			publishProgress(in);
		}

		@Override
		protected Void doInBackground(Void... params) {
			artTasks.clear();
			SharedPreferences sharedPref = PreferenceManager
	                .getDefaultSharedPreferences(getBaseContext());
			
			// Feed titles are both the map keys and the preference keys; a feed is enabled if its
			// boolean preference is true, defaulting to the feed's isDefaultDisplay.
			Object[] keys = ((IMainFeed) getApplication()).getFeedList().keySet().toArray();
			int nrFeedsActive = 0;
			// The first pass only counts, so progressIncrement is set before any task reads it.
			for (Object key : keys)
			{
				if (sharedPref.getBoolean((String) key, ((IMainFeed) getApplication()).getFeedList().get(key).isDefaultDisplay()))
				{
					nrFeedsActive++;
				}
			}
			progressIncrement = 100f/nrFeedsActive;
			for (Object key : keys)
			{
				if (sharedPref.getBoolean((String) key, ((IMainFeed) getApplication()).getFeedList().get(key).isDefaultDisplay())) {
                    if (Thread.currentThread().isInterrupted()) {
                        return null;
                    }
					ArticleExtractionTask task = new ArticleExtractionTask();
					task.setTitle((String) key);
					artTasks.add(task);
				}
			}
			int maxThreads = 8;
			// With an unbounded queue the pool adds threads beyond the two core ones only when the
			// queue is full, so at most two feeds download at once.
			concurrentExecutor = new ThreadPoolExecutor(2,
					maxThreads, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			// Idle threads end after 15 seconds, so the pool holds none once the screen is done.
			concurrentExecutor.allowCoreThreadTimeOut(true);
			for (ArticleExtractionTask task : artTasks)
			{
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }
				// Each feed's doInBackground runs on the pool, while its progress and completion
				// callbacks still run on the UI thread.
				task.executeOnExecutor(concurrentExecutor);
			}
			return null;
		}
	
	}

    /**
     * Example: with oldVal 25, a progress of 40 sets the bars to 0.40, and a later 30 is ignored.
     * A "-" or null text leaves the label unchanged.
     */
    private void	updateProgressNotification(Bundle values){
        if(STOP_REQUESTED)
            return;
        // Every sender must put an int under "prog_value"; the cast unboxes it.
        int progress = (Integer) values.get("prog_value");
        String progressText = (String) values.get("prog_text");
        if (!"-".equals(progressText) && progressText != null) {
            ((TextView) findViewById(R.id.progressText)).setText(progressText);
        }
        if (oldVal != -1 && progress != -1 && progress > oldVal)
        {
            oldVal = progress;
            setProgress(progress / 100f);
            startAnimation();
        }
        // 99 or more counts as complete. The -1 in oldVal then blocks any later, smaller value from
        // moving the bars back.
        if (progress >= 99)
        {
            try {
                oldVal = -1;
                setProgress(1f);
                startAnimation();
            }
            catch(IllegalArgumentException iae){
            }
        }
    }

	private class ArticleExtractionTask extends AsyncTask<Void, Bundle, Void> implements IProgressListener {
		private String title;

		private void setTitle(String title) {
			this.title = title;
		}

		@Override
		protected void onProgressUpdate(Bundle... values) {
			Bundle result = values[0];
			updateProgressNotification(result);
		}

		@Override
		public void listenForProgress(Bundle in) {
			publishProgress(in);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Feed feed = ((IMainFeed) getApplication()).getFeedList().get(title);
			boolean nonblocking = true;
			// Feeds that are not scraped end at once and still count as finished.
			if (!feed.isScrape()) {
				return null;
			}
			int fType = feed.getType();
			
			SharedPreferences sharedPref = PreferenceManager
	                .getDefaultSharedPreferences(getBaseContext());
			
			Bundle prog = new Bundle();
			// Starting percent is finished tasks times the share; for example, 2 finished of 4
			// feeds gives 50.
			prog.putInt("prog_value", (int)(getFinishedArticleTasks()*progressIncrement));
			prog.putString("prog_text", "Descarc " + title + ".");
			publishProgress(prog);
			
			ContentResolver resolver = getContentResolver();
			FeedExtractor extractor = new FeedExtractor(resolver);
			CacheInfo info = new CacheInfo();
			ArrayList<Article> articles = new ArrayList<>();
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
			// Fills articles from the feed; passing this as the listener routes the extractor's
			// progress to the UI.
			extractor.extractOrRetrieve(feed, articles, nonblocking, info, this, false, false, false, false,
                    getApplication(), ((ICharset) getApplication()).getCharset());
			
			int i = 0;
			if (articles.size() > 0)
			{
				// Each article gets an equal slice of the feed's share; for example, a share of 25
				// over 10 articles gives 2.5.
				float incrArt = progressIncrement / articles.size();
				for (Article art : articles)
				{
					// For feed type 3 the article is saved as delivered, updating the stored raw
					// content if it already exists and inserting it otherwise. Other types fetch
					// the full article only while a network is connected.
					if (fType == 3)
					{
						ArticleDao artDao = new ArticleDao(getBaseContext());
						if (artDao.isArticleStored(art, resolver))
						{
							artDao.updateArticleRawContent(art, resolver);
						}
						else
						{
							artDao.insertArticle(art, resolver);
						}
					} else {
						ArticleExtractor artExtractor = new ArticleExtractor(resolver);
						ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()) {
							artExtractor.extractOrRetrieve(art, true, true, false, this,
									false, false, getApplication(), ((ICharset) getApplication()).getCharset());

							if  (art.getMainPhoto() != null && art.getMainPhoto().hasPhoto())
							{
								// Any exception here is swallowed, so one bad photo URL does not
								// stop the remaining articles.
								try {
									final String mainPhotoUrl = art.getMainPhoto().getMainPhotoUrl();
									
									if (art.getFeedType() == 7)
									{
										mainPhotoUrl.replace(Protv.IMAGE_SIZE_PLACEHOLDER, "97x60");
									}
									else
									{
										if (mainPhotoUrl.contains("focus.de"))
										{
											//replace size
											mainPhotoUrl.replace("Ax80,120x80", "Ax60,97x60").
											replace("120xA,120x80", "97xA,97x60");
										}
										else if (!mainPhotoUrl.contains(ABehavior.getThumbPrefix()))
										{
											ABehavior.getSignedThumb("97x60", mainPhotoUrl);
										}
									}
								}
								catch (Exception e) {
								}
							}
						}
					}
					String commentsUrl = art.getCommentsUrl(); 
					// Comments are fetched only when a URL exists and the "offlineComments"
					// preference (off by default) is on. Each runs as its own AsyncTask, off the
					// feed pool.
					if (commentsUrl != null && sharedPref.getBoolean("offlineComments", false))
					{
						new CommentExtractionTask().execute(art.getUrl(), commentsUrl, String.valueOf(fType));
					}
					prog = new Bundle();
					// Example: share 25, 2 feeds finished, i = 3, slice 2.5 gives 50 + 7.5 = 57.
					prog.putInt("prog_value", (int)(getFinishedArticleTasks()*progressIncrement + i*incrArt));
					
					prog.putString("prog_text", art.getTitle());
					publishProgress(prog);
					i++;
				}
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(final Void value) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			super.onPostExecute(value);
			// AsyncTask marks a task FINISHED only after onPostExecute returns, so this task is
			// still counted among the remaining ones.
			int nrDone = getFinishedArticleTasks();
			int remainingTasks = artTasks.size() - nrDone;
			Bundle prog = new Bundle();
			// Example: with 4 tasks and 2 already finished, this completion reports 25 + 50 = 75.
			// When this is the last task it sends 100, which the handler locks at full.
			prog.putInt("prog_value", remainingTasks <= 1 ? 100: (int)(progressIncrement+nrDone*progressIncrement));
			prog.putString("prog_text", getResources().getString(R.string.done));
			publishProgress(prog);

			// The analytics instance may be null; every completed feed re-enables collection and
			// sets a 300-second session timeout.
			FirebaseAnalytics firebaseAnalytics = HRApplication.getFirebaseAnalytics();
			if (firebaseAnalytics != null)
			{
				try {
					firebaseAnalytics.setAnalyticsCollectionEnabled(true);
					firebaseAnalytics.setSessionTimeoutDuration(300);
				} catch (ClassCastException se) {

				}
			}
			boolean allTasksDone = remainingTasks == 1; // we count this one as not finished

			// Only the task that finishes last logs the event, with the current time in
			// milliseconds as its quantity.
			if (allTasksDone && firebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putLong(FirebaseAnalytics.Param.QUANTITY, System.currentTimeMillis());
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "offline");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "offline_load");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			}
		}
	}
	
	/**
	 * Called from both background threads and the UI thread; returns how many feed tasks have
	 * reached FINISHED status.
	 */
	private int getFinishedArticleTasks()
	{
		int nrDone = 0;

		try{
			for (ArticleExtractionTask task : artTasks)
			{
				if (task.getStatus() == AsyncTask.Status.FINISHED)
				{
					nrDone++;
				}
			}
		}
		catch (ConcurrentModificationException cme)
		{
			for (ArticleExtractionTask task : artTasks)
			{
				if (task.getStatus() == AsyncTask.Status.FINISHED)
				{
					nrDone++;
				}
			}
		}
		return nrDone;
	}
	
	private class CommentExtractionTask extends AsyncTask<String, Bundle, Void> implements IProgressListener  {
		@Override
        protected void onProgressUpdate(Bundle... values) {
		    Bundle result = values[0];
			updateProgressNotification(result);
		}

		@Override
		public void listenForProgress(Bundle in) {
			publishProgress(in);
		}

		@Override
		protected Void doInBackground(String... params) {
			
			boolean extractDisplay = false;
			boolean fullUpdate = false;

			// The caller passes, in this order, the article URL, the comments URL and the feed
			// type as text.
			String articleUrl = params[0];
			String commentsUrl = params[1];
			String fTypeStr = params[2];

			// Integer.decode parses the decimal string that String.valueOf produced.
			Integer fType = Integer.decode(fTypeStr);
			CommentExtractor ce = new CommentExtractor(getContentResolver());
			
			ArrayList<Comment> comments = new ArrayList<>();
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}
			// Forwards the "sendLog" preference, which defaults to true, with display extraction
			// and full update both off.
			ce.extractOrRetrieve(articleUrl, commentsUrl, fType, comments, true, this, extractDisplay,
					PreferenceManager
	                .getDefaultSharedPreferences(getBaseContext()).getBoolean("sendLog", true),
					fullUpdate, getApplication(), ((ICharset) getApplication()).getCharset());
			
			return null;
		}
	
	}
}
