/*
 * Ad actions carried out on an activity; GlobalFactory supplies the instance.
 */
package ro.lorrerio.hotnewsro.hygiene;

import android.app.Activity;

public interface IAds {
    void doInterstitial(Activity activity);

    void setAdAndShow(Activity activity);
}
