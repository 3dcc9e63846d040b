/*
 * Supplies the app-wide settings for one build of a news reader: fixed identifier strings for ad
 * and analytics services, a character-set name, and a map of news feeds. The class extends
 * HRApplication and fills in the accessors required by the five interfaces it implements. Every
 * getter except getFeedList returns a literal. The feed map is built on the first call to
 * getFeedList and cached in the field mFeedList, so every later call returns that same map
 * instance. Feeds are inserted in a fixed order, grouped by their third constructor argument, and
 * that order is kept when the map is iterated.
 */
package ro.lorrerio.hotnewsro.gr;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.IAdmob;
import ro.lorrerio.hotnewsro.IAnalytics;
import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.IHuaweiAd;
import ro.lorrerio.hotnewsro.IMainFeed;
import ro.lorrerio.hotnewsro.datamodel.Feed;

/**
 * The literal-returning getters hold no state, so they may be called at any time, before or after
 * the feed map exists.
 */
public class GRApplication extends HRApplication implements IMainFeed, IAdmob, ICharset, IAnalytics, IHuaweiAd {
   /**
    * Returns the constant true, so every caller gets the same answer on every call.
    */
   @Override public boolean allowsFacebook() { return true; }
   /**
    * The identifier getters below return their strings verbatim, with no checking or
    * transformation, so any edit reaches callers of these interface methods unchanged.
    */
   @Override public String getAnalyticsCode() { return "YOUR_ANALYTICS_ID"; }

   @Override public String getAdmobId() { return "YOUR_ADMOB_BANNER_ID"; }
   @Override public String getAdmobInterstitialId() { return "YOUR_ADMOB_INTERSTITIAL_ID"; }
   /**
    * "UTF-8" is a standard charset name that java.nio.charset.Charset supports on every Java
    * platform, so a lookup by this name needs no fallback.
    */
   @Override public String getCharset() { return "UTF-8"; }

   @Override public String getHuaweiId() { return "TODO"; }
   @Override public String getHuaweiInterstitialId() { return "TODO"; }

   /**
    * The declared return type is HashMap, but the stored object is a LinkedHashMap, which is a
    * HashMap subclass. Callers iterating the result therefore see feeds in insertion order, even
    * though the signature does not promise it.
    */
   @Override public HashMap<String, Feed> getFeedList() {
      // This null check makes construction happen once per application object. The first call
      // fills the map, and later calls skip the whole block and return the cached instance,
      // including any changes a caller has made to it.
      if (mFeedList == null) {
         // A plain HashMap here would keep lookups by key working but would lose the insertion
         // order that the grouping below relies on.
         mFeedList = new LinkedHashMap<>();

         // Each entry is keyed by the same string passed as the Feed's first argument, so a lookup
         // by a feed's title finds that feed. Keys must stay distinct, because put on an existing
         // key replaces the earlier Feed and the map ends up one entry short. With the 26 distinct
         // keys below, the returned map holds 26 feeds.
         mFeedList.put(
            "Εφημερίδα",
            new Feed(
               "Εφημερίδα",
               "https://www.iefimerida.gr/rss.xml",
               "Τελευταίες ειδήσεις",
               "https://www.iefimerida.gr/contact",
               true,
               "2107209500",
               "info@iefimerida.gr"
            )
         );

         mFeedList.put(
            "Zougla.gr",
            new Feed(
               "Zougla.gr",
               "https://www.zougla.gr/feed/",
               "Τελευταίες ειδήσεις",
               "https://www.zougla.gr/contact",
               true,
               "211.55.50.500",
               "info@zougla.gr"
            )
         );

         mFeedList.put(
            "newsbomb.gr",
            new Feed(
               "newsbomb.gr",
               "http://feeds.feedburner.com/newsbombgr?format=xml",
               "Τελευταίες ειδήσεις",
               "https://www.newsbomb.gr/contact",
               true,
               "+30 210 3503 067",
               "redaction@newsbomb.gr"
            )
         );

         mFeedList.put(
            "Τα Νέα",
            new Feed(
               "Τα Νέα",
               "http://www.tanea.gr/feed",
               "Τελευταίες ειδήσεις",
               "https://www.tanea.gr/epikoinonia/",
               true,
               "(+30) 210 754 7000",
               "redaction@tanea.gr"
            )
         );

         mFeedList.put(
            "in.gr",
            new Feed(
               "in.gr",
               "http://www.in.gr/feed/",
               "Τελευταίες ειδήσεις",
               "https://www.in.gr/epikoinonia/",
               true,
               "210 754 7000",
               "redaction@in.gr"
            )
         );

         mFeedList.put(
            "Η ΝΑΥΤΕΜΠΟΡΙΚΗ",
            new Feed(
               "Η ΝΑΥΤΕΜΠΟΡΙΚΗ",
               "http://www.naftemporiki.gr/rssFeed",
               "Τελευταίες ειδήσεις",
               "https://www.naftemporiki.gr/contact",
               true,
               "+30 210 5198000",
               "newsroom@naftemporiki.gr"
            )
         );

         // The fifth boolean is false for this entry and for five others further down; the
         // remaining twenty pass true. The flag is set per feed, not per source: this entry shares
         // its contact page with an entry above that passes true.
         mFeedList.put(
            "Η ΝΑΥΤΕΜΠΟΡΙΚΗ Κόσμος",
            new Feed(
               "Η ΝΑΥΤΕΜΠΟΡΙΚΗ Κόσμος",
               "http://www.naftemporiki.gr/rssFeed?mode=section&id=2&atype=story",
               "Τελευταίες ειδήσεις",
               "https://www.naftemporiki.gr/contact",
               false,
               "+30 210 5198000",
               "newsroom@naftemporiki.gr"
            )
         );

         mFeedList.put(
            "Πρώτο Θέμα",
            new Feed(
               "Πρώτο Θέμα",
               "http://www.protothema.gr/rss",
               "Τελευταίες ειδήσεις",
               "https://www.protothema.gr/epikoinonia/",
               true,
               "68 80 700",
               "redaction@protothema.gr"
            )
         );

         // withType(5) is chained onto the new Feed, and put stores whatever that call returns. It
         // is the only entry in this map given an explicit type; every other Feed is stored
         // straight from its constructor.
         mFeedList.put(
            "H KAΘHMEPINH",
            new Feed(
               "H KAΘHMEPINH",
               "https://kathimerini.gr/app-feed",
               "Τελευταίες ειδήσεις",
               "https://www.kathimerini.gr/contact/",
               true,
               "2104808050",
               "kathimerini@kathimerini.gr"
            ).withType(5)
         );

         mFeedList.put(
            "Το Βήμα Κόσμος",
            new Feed(
               "Το Βήμα Κόσμος",
               "http://www.tovima.gr/feed/world/",
               "Τελευταίες ειδήσεις",
               "https://www.tovima.gr/epikoinonia/",
               true,
               "(+30) 210 754 7000",
               "redaction@tovima.gr"
            )
         );

         mFeedList.put(
            "Το Βήμα Πολιτική",
            new Feed(
               "Το Βήμα Πολιτική",
               "http://www.tovima.gr/feed/politics/",
               "Τελευταίες ειδήσεις",
               "https://www.tovima.gr/epikoinonia/",
               false,
               "(+30) 210 754 7000",
               "redaction@tovima.gr"
            )
         );

         mFeedList.put(
            "Capital.gr",
            new Feed(
               "Capital.gr",
               "http://www.capital.gr/api/tags/all",
               "Τελευταίες ειδήσεις",
               "https://www.capital.gr/about/contact",
               true,
               "210-6154200",
               "press@capital.gr"
            )
         );

         mFeedList.put(
            "Madata.gr",
            new Feed(
               "Madata.gr",
               "http://www.madata.gr/feed/index.rss",
               "Τελευταίες ειδήσεις",
               "https://www.madata.gr/contact_us.html",
               true,
               "-",
               "madata.gr@gmail.com"
            )
         );

         mFeedList.put(
            "Το Ποντίκι",
            new Feed(
               "Το Ποντίκι",
               "http://www.topontiki.gr/rss",
               "Τελευταίες ειδήσεις",
               "https://www.topontiki.gr/epikinonia/",
               true,
               "-",
               "info@topontiki.gr"
            )
         );

         // From here, the third argument differs from the value shared by the first 14 entries.
         // Entries with the same third argument are added one after another, so iterating the map
         // yields each group as one contiguous run. A new feed inserted anywhere other than inside
         // its group's run would split that group in iteration order.
         mFeedList.put(
            "Η ΝΑΥΤΕΜΠΟΡΙΚΗ Οικονομία",
            new Feed(
               "Η ΝΑΥΤΕΜΠΟΡΙΚΗ Οικονομία",
               "http://www.naftemporiki.gr/rssFeed?mode=section&id=1&type=story",
               "Οικονομία",
               "https://www.naftemporiki.gr/contact",
               true,
               "+30 210 5198000",
               "newsroom@naftemporiki.gr"
            )
         );

         mFeedList.put(
            "Το Βήμα Οικονομία",
            new Feed(
               "Το Βήμα Οικονομία",
               "http://www.tovima.gr/feed/finance/",
               "Οικονομία",
               "https://www.tovima.gr/epikoinonia/",
               false,
               "(+30) 210 754 7000",
               "redaction@tovima.gr"
            )
         );

         mFeedList.put(
            "Madata Οικονομία",
            new Feed(
               "Madata Οικονομία",
               "http://www.madata.gr/feed/epikairotita/economy/index.rss",
               "Οικονομία",
               "https://www.madata.gr/contact_us.html",
               true,
               "-",
               "madata.gr@gmail.com"
            )
         );

         mFeedList.put(
            "Gazetta.gr",
            new Feed(
               "Gazetta.gr",
               "http://www.gazzetta.gr/rssfeeds/allnewsfeed",
               "Αθλητικά",
               "https://www.gazzetta.gr/about",
               true,
               " - ",
               "redaction@gazetta.gr"
            )
         );

         // The contact URL is passed already percent-encoded. This code applies no encoding step
         // of its own and hands the string to the Feed exactly as written.
         mFeedList.put(
            "ThesSports",
            new Feed(
               "ThesSports",
               "http://feeds.feedburner.com/Thessports",
               "Αθλητικά",
               "https://thessports.gr/%ce%b5%cf%80%ce%b9%ce%ba%ce%bf%ce%b9%ce%bd%cf%89%ce%bd%ce%af%ce%b1/",
               true,
               " - ",
               "thessports@gmail.com"
            )
         );

         mFeedList.put(
            "Madata Αθλητισμός",
            new Feed("Madata Αθλητισμός",
               "http://www.madata.gr/feed/athletic/index.rss",
               "Αθλητικά",
               "https://www.madata.gr/contact_us.html",
               false,
               "-",
               "madata.gr@gmail.com"
            )
         );


         mFeedList.put(
            "Madata Τεχνολογία",
            new Feed(
               "Madata Τεχνολογία",
               "http://www.madata.gr/feed/diafora/technology/index.rss",
               "Τεχνολογία",
               "https://www.madata.gr/contact_us.html",
               true,
               "-",
               "madata.gr@gmail.com"
            )
         );

         mFeedList.put(
            "newsauto.gr",
            new Feed(
               "newsauto.gr",
               "http://www.newsauto.gr/feed/",
               "Αυτοκίνητο",
               "https://www.newsauto.gr/epikinonia/",
               true,
               "210 6630384",
               "newsauto@newsauto.gr"
            )
         );

         mFeedList.put(
            "Madata Show-Biz",
            new Feed(
               "Madata Show-Biz",
               "http://www.madata.gr/feed/diafora/showbiz/index.rss",
               "Διασκέδαση/Ψυχαγωγία",
               "https://www.madata.gr/contact_us.html",
               true,
               "-",
               "madata.gr@gmail.com"
            )
         );

         mFeedList.put(
            "Madata Media",
            new Feed(
               "Madata Media",
               "http://www.madata.gr/feed/diafora/media/index.rss",
               "Διασκέδαση/Ψυχαγωγία",
               "https://www.madata.gr/contact_us.html",
               true,
               "-",
               "madata.gr@gmail.com"
            )
         );

         mFeedList.put(
            "Madata Επιστήμη",
            new Feed(
               "Madata Επιστήμη",
               "http://www.madata.gr/feed/diafora/science/index.rss",
               "Επιστήμη",
               "https://www.madata.gr/contact_us.html",
               false,
               "-",
               "madata.gr@gmail.com"
            )
         );

         // This is the last entry inserted, so it comes last in iteration order. A feed for a new
         // group should be appended after it so that every group stays contiguous.
         mFeedList.put(
            "Madata Υγεία",
            new Feed(
               "Madata Υγεία",
               "http://www.madata.gr/feed/diafora/health/index.rss",
               "Υγεία",
               "https://www.madata.gr/contact_us.html",
               false,
               "-",
               "madata.gr@gmail.com"
            )
         );
      }

      // Returns the live cached map rather than a copy. A caller that adds or removes entries
      // changes what every later caller of getFeedList sees, and the block above will not rebuild
      // the map.
      return mFeedList;
   }
}
