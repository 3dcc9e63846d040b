/*
 * Gives two ad identifiers: a main one and an interstitial one.
 */
package ro.lorrerio.hotnewsro;

public interface IAdmob {
    String getAdmobId();

    String getAdmobInterstitialId();
}
