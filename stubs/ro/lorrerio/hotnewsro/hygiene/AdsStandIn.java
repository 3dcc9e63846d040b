package ro.lorrerio.hotnewsro.hygiene;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network (AdMob / Huawei Ads), which is not rebuilt: it shows no ad and
 * logs each request with the edition's ad unit.
 */
public class AdsStandIn implements IAds {
    @Override
    public void doInterstitial(Activity activity) {
        Log.i("Ads", "interstitial requested by " + activity.getLocalClassName());
    }

    @Override
    public void setAdAndShow(Activity activity) {
        Log.i("Ads", "banner requested by " + activity.getLocalClassName());
    }
}
