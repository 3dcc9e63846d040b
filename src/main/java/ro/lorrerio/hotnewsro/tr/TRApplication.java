/*
 * Configures an HRApplication subclass by answering five interfaces with fixed values. These are
 * identifier strings for IAnalytics, IAdmob and IHuaweiAd, the "UTF-8" character set, a true flag
 * from allowsFacebook, and a table of 16 news feeds. The table is built on the first call to
 * getFeedList and kept in the inherited mFeedList field, so later calls return that same map
 * instance rather than a new one.
 */
package ro.lorrerio.hotnewsro.tr;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.IAdmob;
import ro.lorrerio.hotnewsro.IAnalytics;
import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.IHuaweiAd;
import ro.lorrerio.hotnewsro.IMainFeed;
import ro.lorrerio.hotnewsro.datamodel.Feed;

public class TRApplication extends HRApplication implements IMainFeed, IAdmob, ICharset, IAnalytics, IHuaweiAd {

    /**
     * Each getter down to getHuaweiInterstitialId returns a literal and reads no instance state,
     * so every instance and every call gives the same answer.
     */
    @Override
    public String getAnalyticsCode() {
        return "YOUR_ANALYTICS_CODE";
    }

    @Override
    public String getAdmobId() {
        return "YOUR_ADMOB_ID";
    }

    @Override
    public String getAdmobInterstitialId()
    {
        return "YOUR_ADMOB_INTERSTITIAL_ID";
    }

    @Override
    public String getCharset() {
        // "UTF-8" is a charset every Java platform must support, so a lookup such as
        // Charset.forName with this name does not throw.
        return "UTF-8";
    }

    @Override
    public String getHuaweiId() {
        return "YOUR_HUAWEI_ID";
    }

    @Override
    public String getHuaweiInterstitialId()
    {
        return "TODO";
    }

    @Override
    public HashMap<String, Feed> getFeedList() {
        if (mFeedList == null) {
            // LinkedHashMap keeps insertion order, so iteration yields the feeds in put order: 13
            // "Haberler" entries, then the one "Ekonomi" entry, then two "Spor" entries. It is
            // also a HashMap subclass, which satisfies the declared return type.
            mFeedList = new LinkedHashMap<>();
            // Each key repeats the Feed's first constructor argument. For five of the 16 entries,
            // starting here, the stored value is whatever dontScrape() returns on the new Feed, so
            // that call must yield a Feed for the map to accept it.
            mFeedList.put("Hurriyet", new Feed("Hurriyet","http://www.hurriyet.com.tr/rss/anasayfa", "Haberler",
                    "https://www.hurriyet.com.tr/bizeulasin/", true, "0 850 224 0 222", "okuriletisim@hurriyet.com.tr").dontScrape());
            // Where a phone number or email is not given, the string "-" fills that argument slot,
            // here and in several later entries, rather than null.
            mFeedList.put("Habertürk", new Feed("Habertürk","http://www.haberturk.com/rss", "Haberler",
                    "https://www.haberturk.com/kunye", true, "0212 313 60 00", "-"));
            mFeedList.put("Yeni Safak", new Feed("Yeni Safak","https://www.yenisafak.com/rss", "Haberler",
                    "https://www.yenisafak.com/kurumsal/kunye", true, "+90 212 467 65 00", "-").dontScrape());
            mFeedList.put("Sözcü", new Feed("Sözcü","https://www.sozcu.com.tr/feeds-haberler", "Haberler",
                    "https://www.sozcu.com.tr/sozcu-kunye/", true, "+90 (212) 290 21 22", "net@sozcu.com.tr"));
            mFeedList.put("Takvim", new Feed("Takvim","https://www.takvim.com.tr/rss/anasayfa", "Haberler",
                    "https://www.takvim.com.tr/statik/kunye", true, "0212 354 30 00", "calendar@takvim.com.tr"));
            mFeedList.put("Cumhuriyet", new Feed("Cumhuriyet","http://www.cumhuriyet.com.tr/rss/1.xml", "Haberler",
                    "https://www.cumhuriyet.com.tr/kunye", true, "0212 343 72 74", "webeditor@cumhuriyet.com.tr").dontScrape());
            mFeedList.put("Aksam", new Feed("Aksam","https://www.aksam.com.tr/rss/rss.asp", "Haberler",
                    "https://www.aksam.com.tr/kunye/", true, "(0212)4732000", "-"));
            mFeedList.put("Sabah", new Feed("Sabah","http://www.sabah.com.tr/rss/gundem.xml", "Haberler",
                    "https://www.sabah.com.tr/kunye", true, "0212 354 30 00", "editor@sabah.com.tr"));
            mFeedList.put("STAR", new Feed("STAR","http://www.stargazete.com/rss/rss.asp", "Haberler",
                    "https://www.star.com.tr/kunye", true, "0(212) 473 2000", "-"));
            mFeedList.put("Yeni Mesaj", new Feed("Yeni Mesaj", "http://yenimesaj.com.tr/rss.xml", "Haberler",
                    "https://www.yenimesaj.com.tr/iletisim.htm", true, "(212) 425 10 66", "editor@yenimesaj.com.tr"));
            mFeedList.put("Dunya", new Feed("Dunya","http://www.dunya.com/rss/", "Haberler",
                    "https://www.dunya.com/p/dunya-gazetesi-kunyesi", true, "(0216) 440 24 00", "dunya@dunya.com"));
            mFeedList.put("Yurt Gazetesi", new Feed("Yurt Gazetesi","https://www.yurtgazetesi.com.tr/service/rss.php", "Haberler",
                    "https://www.yurtgazetesi.com.tr/kunye", true, "-", "info@yurtgazetesi.com.tr").dontScrape());
            mFeedList.put("Vatan", new Feed("Vatan", "http://www.gazetevatan.com/rss/gundem.xml", "Haberler",
                    "http://www.gazetevatan.com/kunye/", true, "0212 304 21 00-01", "bilgi@medyanet.com.tr").dontScrape());
            // This entry and the last one reuse an earlier key's contact arguments under another
            // section label and feed address. Each put still constructs its own Feed.
            mFeedList.put("Sabah Ekonomi", new Feed("Sabah Ekonomi","http://www.sabah.com.tr/rss/ekonomi.xml", "Ekonomi",
                    "https://www.sabah.com.tr/kunye", true, "0212 354 30 00", "editor@sabah.com.tr"));
            mFeedList.put("Fotomac", new Feed("Fotomac","http://www.fotomac.com.tr/rss/Anasayfa.xml", "Spor",
                    "https://i.tmgrup.com.tr/tmd-consent/static.html#", true, "(0212) 354 33 68", "spor@fotomac.com.tr"));
            mFeedList.put("Sabah Spor", new Feed("Sabah Spor","http://www.sabah.com.tr/rss/spor.xml", "Spor",
                    "https://www.sabah.com.tr/kunye", true, "0212 354 30 00", "editor@sabah.com.tr"));
        }

        // The field itself is returned, so changes a caller makes to the map persist for every
        // later call.
        return mFeedList;
    }

    @Override
    public boolean allowsFacebook() {
        // Returns true on every call, independent of the feed table or any other state.
        return true;
    }
}
