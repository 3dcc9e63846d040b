/*
 * Shows one article in a WebView inside a fragment, loads its HTML on a background task, and
 * offers a menu of share, browse, refresh, comments, video and font-size actions. An article comes
 * in through the constructor, setArticle or changeArticleAndInitialize. An ArticleTask then
 * extracts and decorates the content in doInBackground and hands it to updateArticleView in
 * onPostExecute, which loads it, marks the article read through the content provider and notifies
 * the host activity. Extractor progress goes through listenForProgress and publishProgress into a
 * MyProgressHandler bound to the single progress dialog. Where they are used, the host activity is
 * cast to OnArticleReadListener, OnCommentsSelectedListener, OnVideoSelectedListener and
 * AppCompatActivity, so it must implement each of them.
 */
package ro.lorrerio.hotnewsro.fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lorrerio.hotnewsro.BaseMainActivity;
import ro.lorrerio.hotnewsro.EditPreferences;
import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.NewsActivity;
import ro.lorrerio.hotnewsro.OnArticleReadListener;
import ro.lorrerio.hotnewsro.OnCommentsSelectedListener;
import ro.lorrerio.hotnewsro.OnVideoSelectedListener;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.behaviors.base.ThemeManager;
import ro.lorrerio.hotnewsro.datamodel.ABaseContent;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.extractors.ArticleExtractor;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.IAds;
import ro.lorrerio.hotnewsro.hygiene.ICrashes;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.hygiene.MyProgressHandler;
import ro.lorrerio.hotnewsro.parsers.AbstractParser;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

public class ArticleDetailFragment extends Fragment{
	
	/**
	 * Set by the article constructor and by changeArticleAndInitialize, and only for non-null
	 * articles, so it keeps the last non-null article handed to any instance; setArticle leaves it
	 * unchanged.
	 */
	public static Article CRT_ARTICLE;
	
	/**
	 * Created in onCreate before the share dialog registers its callback, and fed every activity
	 * result so that callback receives the share outcome.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	/**
	 * With this constructor mArticle stays null, so no progress dialog appears and no load starts
	 * until an article is supplied.
	 */
	public ArticleDetailFragment(){
	}
	
	public ArticleDetailFragment(Article pArticle){
		mArticle = pArticle;
		if(pArticle != null){
			CRT_ARTICLE = pArticle;
		}
	}

	/**
	 * Ignored when no article is set.
	 */
	public void setCommentCount(int numberOfComments){
		if(mArticle != null){
			mArticle.setCommentCount(numberOfComments);
		}
	}
	
	public ABaseContent getArticle(){
		return mArticle;
	}
	
	/**
	 * Only swaps the field: it starts no load and leaves CRT_ARTICLE as it was;
	 * changeArticleAndInitialize is the call that reloads.
	 */
	public void setArticle(Article pArticle){
		mArticle = pArticle;
	}
	
	/**
	 * Item ids added in onCreateOptionsMenu and dispatched in onOptionsItemSelected. The
	 * preferences item is added without an id, so it gets 0 and falls to the default case. That
	 * case returns false, which lets the framework start the item's intent.
	 */
	private static final int MENU_SHARE = 1;
	private static final int MENU_FULL = 2;
	private static final int MENU_REFRESH = 3;
	private static final int MENU_FONT_CYCLE = 4;
	private static final int MENU_COMMENTS = 5;
	private static final int MENU_VIDEO = 6;
	private static final int MENU_FACEBOOK = 7;

	/**
	 * Ordered cycle used by cycleTextSize. The values are strings because the "fontSize"
	 * preference stores them that way, and updateFontSize parses them back to numbers.
	 */
	static final String[] FONT_SIZE_VALUES = new String[]{"11", "12", "14", "16", "18", "20", "24", "28", "32"};
	static final List<String> FONT_SIZE = Arrays.asList(FONT_SIZE_VALUES);
	
	/**
	 * Created lazily on the first showProgressDialog call and reused for the fragment's lifetime;
	 * onStop dismisses it but never clears it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created once, the first time the dialog is shown, and bound to that dialog instance; both
	 * tasks send their progress bundles through it.
	 */
	protected MyProgressHandler mHandler;
	/**
	 * Starts at 1 and is incremented by each updateArticleView call; every multiple of 20 triggers
	 * the ad check.
	 */
	private int nbViews = 1;
	private ArticleTask mArticleTask;
	private VideoTask mVideoTask;
	private SharedPreferences mPrefs;
	private Article mArticle;
	/**
	 * Read from the host intent's "conn_mode" extra in onCreateView; it selects the online or
	 * offline menu and whether the missing-content toast appears.
	 */
	private boolean mHasConn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callbackManager = CallbackManager.Factory.create();

		// Initializes the SDK before the ShareDialog below is built against the same activity.
		FacebookSdk.sdkInitialize(getActivity());

		shareDialog = new ShareDialog(getActivity());
		// Success and cancel are only logged; errors also go to the crash reporter.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d("Facebook share", "success");
			}

			@Override
			public void onCancel() {
				Log.d("Facebook share", "cancel");
			}

			@Override
			public void onError(FacebookException error) {
				GlobalFactory.getCrashes().log("Facebook share error: ".concat(error.getMessage()));
				Log.d("Facebook share", "error ".concat(error.getMessage()));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result here is what lets the Facebook share dialog's callback fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		FirebaseAnalytics firebaseAnalytics = HRApplication.getFirebaseAnalytics();
		firebaseAnalytics.setAnalyticsCollectionEnabled(true);
		firebaseAnalytics.setSessionTimeoutDuration(300L);
		// The dialog appears only when an article is already set; the ArticleTask started in
		// onActivityCreated drives its progress.
		if(mArticle != null){
			showProgressDialog(getResources().getString(R.string.activating_article));
		}
		// The host intent must carry an extras bundle; a missing "conn_mode" key reads as false,
		// which means offline mode.
		mHasConn = getActivity().getIntent().getExtras().getBoolean("conn_mode");

		View articleDetailView = inflater.inflate(R.layout.fragment_article_detail, container, false);
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
				
		return articleDetailView;
	}
	
	@Override
	public void onActivityCreated(Bundle pSavedInstanceState){
		super.onActivityCreated(pSavedInstanceState);
		// Any exception from this setup goes to the crash reporter, tagged with the article URL
		// and title when known, and the remaining steps after the failing one are skipped.
		try {
			// Views are looked up through the activity, so the stored font size is applied to the
			// WebView and title before any content loads.
			retrieveAndUpdateTextSize();
			
			mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			int bgColorResId = ThemeManager.getThemeBgColor(getActivity());
			WebView webView = getActivity().findViewById(R.id.articleContentView);
			
			// The value from ThemeManager is passed directly as a color, here and on the WebView's
			// grandparent below, so the area around the page matches the theme.
			webView.setBackgroundColor(bgColorResId);
			
			webView.getSettings().setLoadsImagesAutomatically(true);
			// JavaScript stays off, so scripts embedded in the article HTML never run; zooming
			// stays on and media may start without a tap.
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			// http images and media load inside an https page.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			((View)((View)webView.getParent()).getParent()).setBackgroundColor(bgColorResId);
			
			// Loads from cache when possible; a forced reload only happens through the refresh
			// menu item.
			if(mArticle != null){
				initializeWithText();
			}
			
			AppCompatActivity activity = (AppCompatActivity)getActivity();
			
			// Shows the up arrow and hides the title; onDetach turns the up arrow off again.
			ActionBar actionBar = activity.getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		} catch (Exception e) {
			ICrashes crashes = GlobalFactory.getCrashes();
			Dictionary<String, String> props = new Hashtable<String, String>();
			props.put("type", "article");
			if(mArticle != null){
				props.put("url", mArticle.getUrl());
				props.put("title", mArticle.getTitle());
			}
			crashes.recordException(props, e);
		}
	}
	
	
	/**
	 * Passes false, so the extractor may reuse stored content instead of fetching it again.
	 */
	private void initializeWithText() {
		initializeArticle(false);
	}
	
	/**
	 * A new task is built on every call because an AsyncTask can execute only once. The reference
	 * is kept so stopTasks can cancel it, but an earlier task is not cancelled here.
	 */
	private void initializeArticle(boolean forceRefresh){
		mArticleTask = new ArticleTask();		
	   	mArticleTask.execute(forceRefresh);
	}
	
	/**
	 * Builds the dialog on the first call, and does nothing if the activity is gone at that point.
	 * It is non-cancelable, horizontal and runs 0 to 100. If it is already showing, the call
	 * changes nothing, not even the message.
	 */
	private void showProgressDialog(String pMessage){
		if(mProgressDialog == null){
			FragmentActivity a = getActivity();
			if(a != null){
				mProgressDialog = new ProgressDialog(a);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setMessage(pMessage);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMax(100);
			}
		}
		if(mProgressDialog != null){
			if(!mProgressDialog.isShowing()){
				mProgressDialog.setProgress(0);
				mProgressDialog.show();
				// The message is set again because a reused dialog still carries the text it was
				// created with.
				mProgressDialog.setMessage(pMessage);
				if(mHandler == null){
					mHandler = new MyProgressHandler(mProgressDialog);
				}
			}
		}
	}
	
	/**
	 * Entry point from ArticleTask.onPostExecute: renders the HTML, counts the view, may show ads,
	 * and then rebuilds the menu.
	 */
	public void updateArticleView(String pArticleHtml){
		updateContentView(pArticleHtml);
		nbViews++;
		// Because nbViews starts at 1, the 19th call raises it to 20 and runs the check; after
		// that it runs on the 39th, the 59th and so on, and only while reading online.
		if((nbViews % 20 == 0) && NewsActivity.READ_ONLINE){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			Display screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			screen.getSize(size);
			String orientationPreference = prefs.getString("appOrientation", "0");
			int srcOrientationPreference = Integer.parseInt(orientationPreference);
			// Preference "2" forces landscape. With "0", a screen wider than tall counts, so
			// 1920x1080 is landscape and 1080x1920 is not. Any other value counts as portrait.
			boolean isActuallyInLandscape = (srcOrientationPreference == 2 || ((size.x > size.y) && srcOrientationPreference == 0));
			if(isActuallyInLandscape && HRApplication.getmApp().showAds()) {
				IAds ads = GlobalFactory.getAds();
				// Shows an interstitial, then the regular ad, and only when the application allows
				// ads.
				ads.doInterstitial(getActivity());
				ads.setAdAndShow(getActivity());
			}
		}

		try{
			// The menu is rebuilt only when the application class is the Romanian edition's. If
			// the lookup hits a null, the menu is rebuilt anyway.
			if(getActivity().getApplication().getClass().getName().equals("ro.lorrerio.hotnewsro.ro.RoApplication")){
				getActivity().invalidateOptionsMenu();
			}
		}
		catch(NullPointerException ee){
			getActivity().invalidateOptionsMenu();
		}
	}
	
	
	/**
	 * A null input becomes a placeholder string so the rest still runs. The two replacements drop
	 * the fixed 150px width and float from those inline styles.
	 */
	private void updateContentView(String articleHtml){
		if(articleHtml == null){
			articleHtml = "???";
		}
		articleHtml = articleHtml.replace("overflow: hidden; width: 150px; float:left", "overflow: hidden;");
		articleHtml = articleHtml.replace("overflow: hidden; width: 150px; float:right", "overflow: hidden;");
		
		if(mArticle != null){
			// Skips rendering when the fragment has lost its activity or the layout has no content
			// view.
			if(getActivity() != null && getActivity().findViewById(R.id.articleContentView) != null){
				
				final WebView webView = getActivity().findViewById(R.id.articleContentView);
				
				webView.setBackgroundColor(ThemeManager.getThemeBgColor(getActivity()));
				// The base URL is null, so relative links in the HTML do not resolve against the
				// article; the article URL is passed only as the history URL. An empty page is
				// loaded first, then the article.
				webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", mArticle.getUrl());
				webView.loadDataWithBaseURL(null, articleHtml, "text/html", "UTF-8", mArticle.getUrl());
				// The toast appears only in connected mode.
				if(mArticle.missesContent()){
					if(mHasConn){
						Toast.makeText(getActivity(),
								mHasConn ? getResources().getString(R.string.missing_article) : getResources().getString(R.string.missing_article_title), Toast.LENGTH_SHORT).show();
					}
				}
				if(!mArticle.missesContent()){
					ContentValues cv = new ContentValues();
					cv.put("read", 1);
					Uri toUpdate = Uri.parse("content://" + getActivity().getApplication().getPackageName() + "/articles");
					getActivity().getContentResolver().update(toUpdate, cv, "url"
							+ "=?", new String[]{mArticle.getUrl()});
					((OnArticleReadListener)getActivity()).onArticleRead(mArticle);
				} 
				
				Display screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				screen.getSize(size);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String orientationPreference = prefs.getString("appOrientation", "0");
				int srcOrientationPreference = Integer.parseInt(orientationPreference);
				boolean isActuallyInLandscape = (srcOrientationPreference == 2 
						|| ((size.x > size.y) && srcOrientationPreference == 0));
				// In landscape the scroll view inside the card is reset to the top; the layout
				// must then contain cardViewId holding scrollContentView.
				if(isActuallyInLandscape){
					webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
					MaterialCardView cardView = getActivity().findViewById(R.id.cardViewId);
					ScrollView scroll = cardView.findViewById(R.id.scrollContentView);
					scroll.scrollTo(0, 0);
				}
			}
		}
	}
	
	
    /**
     * The Boolean parameter is the force-refresh flag, and progress travels as Bundles. The
     * content field is written in the background and read in onPostExecute on the UI thread.
     */
    public class ArticleTask extends AsyncTask<Boolean, Bundle, Void> implements IProgressListener {
		
		private String content;
		
		@Override		
		protected void onProgressUpdate(Bundle... values) {
			// Only the first bundle is used; nothing happens if no handler exists because the
			// dialog was never shown.
			Bundle data = values[0];
            if(mHandler != null){
	            mHandler.sendProgress(data);
	        }
		}
		
		
		@Override
		protected Void doInBackground(Boolean... force) {
			
			FragmentActivity a = getActivity();
			mPrefs = PreferenceManager.getDefaultSharedPreferences(a);
			Boolean forceRefresh = force[0];
			
		    ContentResolver resolver = getActivity().getContentResolver(); 
			// The extractor's return value is ignored; later steps read the article object itself.
			// Passing this as the progress listener routes extractor progress through
			// publishProgress.
			new ArticleExtractor(resolver).extractOrRetrieve(mArticle, mHasConn, false,
					mPrefs.getBoolean("showImages", true), this, true, forceRefresh, getActivity().getApplication(), ((ICharset)getActivity().getApplication()).getCharset());
			
			// Prefetches the main photo into Picasso's cache, but only when images are enabled,
			// the article has a photo and the app reads online.
			if(mPrefs != null && mArticle != null
					&& mPrefs.getBoolean("showImages", true) 
					&& mArticle.getMainPhoto() != null
					&& mArticle.getMainPhoto().hasPhoto()
					&&  NewsActivity.READ_ONLINE) {
				// A URL that already contains the thumb prefix is used as is; any other is turned
				// into a signed thumbnail at the ideal width.
				String photoUrl = mArticle.getMainPhoto().getMainPhotoUrl().contains(ABehavior.getThumbPrefix()) ? mArticle.getMainPhoto().getMainPhotoUrl()
						: ABehavior.getSignedThumb(getIdealImageWidth(), mArticle.getMainPhoto().getMainPhotoUrl());
				Picasso.get().load(photoUrl).fetch();
			}

			// A NullPointerException here is swallowed. Content then stays null, or holds only the
			// processed text if decoration failed, and updateContentView shows a placeholder for
			// null.
			try {
				content = mArticle.processContentForDisplay(getActivity(), getIdealImageWidth());
				mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				content = mArticle.getDecoratedContent(content, mArticle.getTitle(), getActivity(),
						mPrefs.getBoolean("showImages", true), getIdealImageWidth());
			}
			catch(NullPointerException npe){
				//ignore
			}
			return null;
		}
		
		/**
		 * Returns "<width>x0", or "300x0" when the fragment has no view. Traced by view width: 360
		 * gives "260x0", 600 gives "300x0", 720 gives "320x0", and 1080 also gives "320x0" because
		 * both width reads return the same number.
		 */
		private String getIdealImageWidth(){
			int imageWidth = 300;
			if(getView() != null){
				int w = ArticleDetailFragment.this.getView().getWidth();
				int actualW = ArticleDetailFragment.this.getView().getWidth();
				if (w < 480) { //small
					imageWidth -= 40;
				}
				else if (w < 640){
					//nothing, return 300
				}
				else if(w <= 800){ //large
					imageWidth += 20;
				}
				else {//xlarge
					if(actualW < w){//tablet
						imageWidth += 100;
					}
					else{//desktop
						imageWidth += 20;
					}
				}
			}
			return Integer.toString(imageWidth) + "x0";
		}

		/**
		 * AsyncTask skips this step for a cancelled task, so stopTasks keeps a stale load from
		 * reaching updateArticleView.
		 */
		@Override
		protected void onPostExecute(Void result) {
			updateArticleView(content);
			super.onPostExecute(result);
		}
		
		@Override
		public void listenForProgress(Bundle values) {
			publishProgress(values);
		}
		
	}
	
	@Override
	public void onStop(){
		// Dismisses the dialog so it does not outlive the visible screen, for example while the
		// video link opens elsewhere; the field is kept so showProgressDialog can show it again.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}		
		super.onStop();
	}
	
	@Override
	public void onDetach(){
		// Cancels running tasks, asks the activity to refresh its data, and removes the up arrow
		// set in onActivityCreated.
		super.onDetach();
		stopTasks();
		((OnArticleReadListener)getActivity()).forceUpdate();
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// requireActivity throws if the fragment is detached. When the list is present it fades
		// back to full opacity over 300 ms, and its adapter, which must be an ArticleArrayAdapter,
		// becomes clickable again.
		RecyclerView rcv = requireActivity().findViewById(R.id.articleRecyclerView);
		if (rcv != null) {
			rcv.animate().alpha(1.0f).setDuration(300).start();
			ArticleArrayAdapter adapter = (ArticleArrayAdapter)rcv.getAdapter();
			if (adapter != null) {
				adapter.setClickable(true);
			}
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every id this fragment adds, even when the action does nothing;
		// returning false hands other items to the framework.
		switch (item.getItemId()) {

			case MENU_SHARE:
				// Share needs the article, its title and its full URL; otherwise nothing happens.
				// An analytics share event is logged with the title as item id.
				if(mArticle != null && mArticle.getTitle() != null && mArticle.getFullUrl() != null){
					FirebaseAnalytics analytics = HRApplication.getFirebaseAnalytics();
					if(analytics != null){
						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "url");
						params.putString(FirebaseAnalytics.Param.ITEM_ID, mArticle.getTitle());
						analytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
					}

					// The shared text is the title, a space and the URL, sent both as plain text
					// and as the HTML extra.
					String chosenText = mArticle.getTitle().concat(" ").concat(mArticle.getFullUrl());
					Intent intent = new Intent(Intent.ACTION_SEND);

					intent.setType("text/*");
					// Opens the chosen target as its own entry in recents.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					intent.putExtra(android.content.Intent.EXTRA_TITLE, mArticle.getTitle());
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mArticle.getTitle());
					intent.putExtra(android.content.Intent.EXTRA_TEXT, chosenText);
					intent.putExtra(Intent.EXTRA_HTML_TEXT, chosenText);
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));

				}
				return true;
			case MENU_VIDEO:
				// Only the first video URL is used. URLs containing either of the two host
				// fragments go to the host activity; any other is treated as a video id appended
				// to a watch URL.
				if(mArticle.getVideoInfo() != null){
					ArrayList<String> urls = mArticle.getVideoInfo().getVideoUrls();
					if(urls != null && urls.size() > 0){
						String url = urls.get(0);
						if(url.contains("protv") || url.contains("digi24.ro")){
							updateVideoView(url);
						}
						else if(!mProgressDialog.isShowing()){
							showProgressDialog("Video...");
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + urls.get(0))));
						}
					}
				}
				return true;
			case MENU_COMMENTS:
				// Comments open unless the article's feed type is in NOCOMMENT_LIST; a null
				// article is passed on to the activity.
				if(mArticle == null || !BaseMainActivity.NOCOMMENT_LIST.contains(mArticle.getFeedType())){
					((OnCommentsSelectedListener)getActivity()).onCommentsSelected(mArticle);
				}
				return true;
			case MENU_FULL:
				if(mArticle == null){
					return true;
				}
				String fullUrl = mArticle.getFullUrlForDisplay();
				Intent intentBrowse = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
				startActivity(intentBrowse);
				return true;
			// Passes forceRefresh true, so the extractor gets the force flag and does not just
			// reuse stored content.
			case MENU_REFRESH:
				showProgressDialog(getResources().getString(R.string.reload));
				initializeArticle(true);
				return true;
			case MENU_FACEBOOK:
				try{
					if(mArticle != null && mArticle.getTitle() != null && mArticle.getFullUrl() != null){
						// Shares only when the dialog can show link content; the title becomes the
						// quote, and any FacebookException is swallowed.
						if (ShareDialog.canShow(ShareLinkContent.class)) {
							FirebaseAnalytics analytics = HRApplication.getFirebaseAnalytics();
							if(analytics != null){
								Bundle params = new Bundle();
								params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "url");
								params.putString(FirebaseAnalytics.Param.ITEM_ID, mArticle.getTitle());
								analytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
							}
						ShareLinkContent content = new ShareLinkContent.Builder()
								.setQuote(mArticle.getTitle())
								.setContentUrl(Uri.parse(mArticle.getFullUrl()))
								.build();
						shareDialog.show(content);
					}
					}
				}
				catch(FacebookException fe){}
				return true;
			case MENU_FONT_CYCLE:
				// Also asks the list fragment tagged "srclist", if present, to apply the new size.
				cycleTextSize();				
				Fragment fragment = getActivity().getSupportFragmentManager()
						.findFragmentByTag("srclist");
				if(fragment != null){
					ArticleListFragment listFragment = (ArticleListFragment)fragment;
					listFragment.updateFontSize();
				}
				return true;
			default:
				return false;
		}
	}
	
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is rebuilt from scratch on every invalidateOptionsMenu call, such as the one
		// after each article load.
		menu.clear();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(mHasConn){
			Display screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			screen.getSize(size);
			String orientationPreference = prefs.getString("appOrientation", "0");
			int srcOrientationPreference = Integer.parseInt(orientationPreference);
			boolean isActuallyInLandscape = (srcOrientationPreference == 2 
					|| ((size.x > size.y) && srcOrientationPreference == 0));
			// Online, comments appear only for a non-null article whose feed allows them, and
			// never in landscape.
			if(mArticle != null && !BaseMainActivity.NOCOMMENT_LIST.contains(mArticle.getFeedType()) && !isActuallyInLandscape){
				MenuItem item = menu.add(Menu.NONE, MENU_COMMENTS, Menu.NONE, getResources().getString(R.string.comments));
				item.setIcon(R.drawable.ic_menu_comments);
            	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			boolean appInstalled = false;
			try{
				// getApplicationInfo throws NameNotFoundException when the package is absent,
				// which leaves appInstalled false.
				getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
				appInstalled = true;
			}
			catch(PackageManager.NameNotFoundException ee){}

			// The Facebook item needs both the application's permission and the installed package.
			if(((ICharset)(getActivity().getApplication())).allowsFacebook() && appInstalled){
				MenuItem item = menu.add(Menu.NONE, MENU_FACEBOOK, Menu.NONE, "Facebook");
				item.setIcon(R.drawable.ic_menu_facebook);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			MenuItem item = menu.add(Menu.NONE, MENU_FULL, Menu.NONE, getResources().getString(R.string.see_full_web));
			item.setIcon(R.drawable.ic_menu_view);
        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, getResources().getString(R.string.share));
			item.setIcon(R.drawable.ic_menu_share);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			// The video item exists only when the article reports a video.
			if(mArticle != null && mArticle.hasVideo()){
				item = menu.add(Menu.NONE, MENU_VIDEO, Menu.NONE, getResources().getString(R.string.video));
				item.setIcon(R.drawable.ic_menu_movie);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			item = menu.add(Menu.NONE, MENU_FONT_CYCLE, Menu.NONE, getResources().getString(R.string.fontSize_title));
			item.setIcon(R.drawable.ic_action_font_bigger);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, getResources().getString(R.string.refresh));
			item.setIcon(R.drawable.ic_menu_refresh);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.prefs));
			item.setIntent(new Intent(getActivity(), EditPreferences.class));
			item.setIcon(R.drawable.ic_menu_preferences);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		else{
			Display screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			screen.getSize(size);
			String orientationPreference = prefs.getString("appOrientation", "0");
			int srcOrientationPreference = Integer.parseInt(orientationPreference);
			boolean isActuallyInLandscape = (srcOrientationPreference == 2 
					|| ((size.x > size.y) && srcOrientationPreference == 0));
			// Offline, the comments item also appears when no article is set; only the comments,
			// font and preferences items are offered.
			if((mArticle == null || !BaseMainActivity.NOCOMMENT_LIST.contains(mArticle.getFeedType())) && !isActuallyInLandscape){
				MenuItem item = menu.add(Menu.NONE, MENU_COMMENTS, Menu.NONE, getResources().getString(R.string.comments));
				item.setIcon(R.drawable.ic_menu_comments);
            	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			MenuItem item = menu.add(Menu.NONE, MENU_FONT_CYCLE, Menu.NONE, getResources().getString(R.string.fontSize_title));
			item.setIcon(R.drawable.ic_action_font_bigger);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			item = menu.add(getResources().getString(R.string.prefs));
			item.setIntent(new Intent(getActivity(), EditPreferences.class));
			item.setIcon(R.drawable.ic_menu_preferences);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * A null URL, such as a failed VideoTask lookup, is ignored.
	 */
	private void updateVideoView(String url) {
		if(url != null){
			((OnVideoSelectedListener)getActivity()).onVideoSelected(url);
		}	
	}
	
	/**
	 * Looks up a video id over the network and passes the resolved stream URL to updateVideoView.
	 */
	public class VideoTask extends AsyncTask<String, Bundle, Void> implements IProgressListener {

		private String videoUrl;
		@Override
		protected void onProgressUpdate(Bundle... values) {
			Bundle data = values[0];
            if(mHandler != null){
	            mHandler.sendProgress(data);
	        }
		}
		
		
		@Override
		protected Void doInBackground(String... params) {
			
		    ConnectivityManager conn = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// Without an active connected network, nothing is fetched and videoUrl stays null.
	    	if(conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected()){
				try{
					String retrieved = AbstractParser.retrieveContent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0.1) Gecko/20100101 Firefox/4.0.1",
							"https://gdata.youtube.com/feeds/mobile/videos/".concat(params[0]).concat("?alt=json&format=1"),
							null, false, true);
					if(retrieved == null){
						return null;
					}
					JSONObject initialObj = new JSONObject(retrieved);
					JSONObject entry = initialObj.getJSONObject("entry");
					JSONObject mediaGroup = entry.getJSONObject("media$group");
					JSONArray mediaContent = mediaGroup.getJSONArray("media$content");
					// Takes the last media entry: with three entries it reads index 2. An empty
					// array makes get(-1) throw JSONException, which leaves videoUrl null like any
					// other parse or IO failure.
					final JSONObject urlContainer = (JSONObject)mediaContent.get(mediaContent.length() - 1);
					videoUrl = urlContainer.getString("url");
				}
				catch(IOException ie){
					//do nothing
				}
				catch(JSONException je){
					//do nothing
				}
	    	}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Pushes a 100% "done" progress bundle before handing over the URL, which may be null.
			Bundle bun = new Bundle();
			bun.putInt("prog_value", 100);
			bun.putString("prog_text", getActivity().getResources().getString(R.string.done));
			listenForProgress(bun);
			updateVideoView(videoUrl);
			super.onPostExecute(result);
		}
		
		@Override
		public void listenForProgress(Bundle values) {
			publishProgress(values);
		}
		
	}

	/**
	 * Tasks are cancelled first so a previous article's onPostExecute cannot overwrite the new
	 * page; the new article then loads from cache behind the progress dialog.
	 */
	public void changeArticleAndInitialize(Article pArticle){
		stopTasks();
		mArticle = pArticle;
		showProgressDialog(getResources().getString(R.string.activating_article));
		initializeWithText();
		if(pArticle != null){
			CRT_ARTICLE = pArticle;
		}
	}
	
	private void stopTasks() {
		if(mArticleTask != null){
			// cancel(true) may interrupt the background thread, and onPostExecute will not run for
			// the task.
			mArticleTask.cancel(true);
		}
		if(mVideoTask != null){
			mVideoTask.cancel(true);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reapplies the font size, which may have changed in preferences, and refreshes the
		// comment count from the stored row.
		retrieveAndUpdateTextSize();
		if(mArticle != null){
			ArticleDao dao = new ArticleDao(getActivity());
			Cursor cursor = dao.getArticleCursor(mArticle.getUrl(), getActivity().getContentResolver());
			if(cursor != null && cursor.moveToFirst()){
				// The count is read from cursor column 11; a missing row leaves the count
				// unchanged.
				int commentCount = cursor.getInt(11);
				mArticle.setCommentCount(commentCount);
			}
			if(cursor != null){
				cursor.deactivate();
				cursor.close();
			}
		}
	}

	private void cycleTextSize(){

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		String selectedFontSize = mPrefs.getString("fontSize", "14");
		// Steps to the next size: "14" becomes "16". The last value "32" wraps to "11", and an
		// unknown stored value such as "15" gives index -1, which also restarts at "11".
		int index = FONT_SIZE.indexOf(selectedFontSize);
		if(index == -1 || index == FONT_SIZE.size() - 1){
			index = 0;
		}
		else{
			index++;
		}
		selectedFontSize = FONT_SIZE.get(index);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("fontSize", selectedFontSize);
        // apply writes the preference asynchronously; the new size is applied to the views right
        // away.
        editor.apply();
		updateFontSize(selectedFontSize);
	}
	
	private void retrieveAndUpdateTextSize(){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String selectedFontSize = mPrefs.getString("fontSize", "14");
		updateFontSize(selectedFontSize);
	}
	
	/**
	 * The value must parse as a number. The WebView gets it as its default font size, and the
	 * title TextView gets it plus one in dp, so "14" gives 15dp; views missing from the layout are
	 * skipped.
	 */
	private void updateFontSize(String selectedFontSize){
		View content = getActivity().findViewById(R.id.articleContentView);
		View title = getActivity().findViewById(android.R.id.empty);
		if(content != null){
			WebView contentWV = (WebView)content;
			WebSettings settings = contentWV.getSettings();
			settings.setDefaultFontSize(Integer.parseInt(selectedFontSize));
		}
		if(title != null){
			TextView titleTV = (TextView)title;
			float titleFontSize = Float.parseFloat(selectedFontSize);
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ++titleFontSize); 
		}
	}
}
