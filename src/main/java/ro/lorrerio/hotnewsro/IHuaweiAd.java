/*
 * Gives a second pair of ad identifiers: main and interstitial.
 */
package ro.lorrerio.hotnewsro;

public interface IHuaweiAd {
    String getHuaweiId();

    String getHuaweiInterstitialId();
}
