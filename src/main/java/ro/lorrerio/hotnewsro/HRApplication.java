package ro.lorrerio.hotnewsro;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import ro.lorrerio.hotnewsro.datamodel.Feed;

/**
 * Base of every edition's Application: keeps the running app and its analytics instance.
 */
public class HRApplication extends Application {
    private static HRApplication mApp;
    private static FirebaseAnalytics mFirebaseAnalytics;

    // the edition's catalogue, built on the first getFeedList() call
    protected HashMap<String, Feed> mFeedList;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static HRApplication getmApp() {
        return mApp;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Every edition shows ads; the ad network behind GlobalFactory.getAds() decides what appears.
     */
    public boolean showAds() {
        return true;
    }
}
