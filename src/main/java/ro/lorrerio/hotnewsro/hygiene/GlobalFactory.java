/*
 * Holds the app's single crash recorder and ad helper, created with the class and shared by every
 * caller.
 */
package ro.lorrerio.hotnewsro.hygiene;

public final class GlobalFactory {
    private static final ICrashes CRASHES = new LogCrashes();
    private static final IAds ADS = new AdsStandIn();

    private GlobalFactory() {
    }

    public static ICrashes getCrashes() {
        return CRASHES;
    }

    public static IAds getAds() {
        return ADS;
    }
}
