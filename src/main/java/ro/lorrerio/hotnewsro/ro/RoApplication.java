/*
 * Supplies this app's configuration to the shared HRApplication base by implementing its feed, ad,
 * charset and analytics interfaces. Every getter except getFeedList returns a fixed literal, so
 * these can be called in any order and as often as needed. getFeedList builds the catalogue of
 * news feeds on its first call, stores it in the inherited mFeedList field and returns that same
 * map on every later call. Each feed is keyed by its short display name and tagged with a category
 * label. Per-feed options are attached through chained Feed calls before the entry is stored.
 */
package ro.lorrerio.hotnewsro.ro;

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
 * "App" specific implementation of the Application
 */
public class RoApplication extends HRApplication implements IMainFeed, IAdmob, ICharset, IAnalytics, IHuaweiAd {
    /**
     * Returns the charset as a name string rather than a Charset object; "UTF-8" is a standard
     * name that java.nio.charset.Charset.forName accepts, and every Java platform is required to
     * support it, so a consumer that decodes text with this value cannot hit an
     * unsupported-charset case.
     */
    @Override
    public String getCharset(){
        return "UTF-8";
    }

    /**
     * Always true and reads no state, so any behaviour the base class gates on allowsFacebook is
     * switched on for this build regardless of runtime conditions.
     */
    @Override
    public boolean allowsFacebook(){
        return true;
    }

    /**
     * The banner and interstitial identifiers come from separate getters, so ad code can ask for
     * each format on its own; both are fixed literals compiled into the class and never vary
     * between calls.
     */
    @Override
    public String getAdmobId() {
        return "YOUR_ADMOB_BANNER_ID";
    }

    /**
     * Paired with getAdmobId; this one is for the interstitial format, and it likewise returns the
     * same constant on every call.
     */
    @Override
    public String getAdmobInterstitialId() {
        return "YOUR_ADMOB_INTERSTITIAL_ID";
    }

    /**
     * Fixed literal handed to whatever reads IAnalytics; nothing here depends on the feed list or
     * any other state.
     */
    @Override
    public String getAnalyticsCode() {
        return "YOUR_ANALYTICS_ID";
    }

    /**
     * The banner identifier for IHuaweiAd is kept separate from the Admob ones, so either ad
     * interface can be configured without touching the other.
     */
    @Override
    public String getHuaweiId() {
        return "YOUR_HUAWEI_BANNER_ID";
    }

    /**
     * Interstitial counterpart of getHuaweiId, also a constant string.
     */
    @Override
    public String getHuaweiInterstitialId() {
        return "YOUR_HUAWEI_INTERSTITIAL_ID";
    }

    /**
     * The declared return type is HashMap, but the object built below is a LinkedHashMap, which
     * extends HashMap. Callers that iterate the result therefore see entries in exactly the order
     * of the put calls. Moving a line moves that feed in any listing built by iterating this map.
     */
    @Override
    public HashMap<String, Feed> getFeedList() {
        // Lazy initialisation: the first call finds the field null and fills it, and later calls
        // skip the block and return the same instance. Changes a caller makes to the returned map
        // are therefore seen by every later caller, and the literals below are never read again
        // once the map exists.
        if(mFeedList==null){
            // LinkedHashMap keeps insertion order. Putting an existing key again replaces its Feed
            // but keeps the key's original position, so a repeated key would silently discard the
            // earlier entry without moving it.
            mFeedList = new LinkedHashMap<>();
            // Every entry uses the same constructor layout. The arguments are the short name
            // (repeated as the map key), the feed URL, a category label, a contact page URL, a
            // boolean flag, a phone text and an email text. withType passes a bare number to Feed,
            // which interprets it.
            mFeedList.put("Hotnews", new Feed("Hotnews", "http://www-ios.hotnews.ro/iphone-homepage.xml", "Actualitate", "https://www.hotnews.ro/contact", true, "(+40) 21 314.88.12", "redactie@hotnews.ro").withType(1));
            // Modifiers chain because each returns a Feed, and the fully configured object is what
            // put stores. withLongName supplies a display string that differs from the key; here
            // it adds diacritics the key lacks, while the key stays plain ASCII for lookups.
            mFeedList.put("Adevarul", new Feed("Adevarul", "https://adevarul.ro/rss/", "Actualitate", "https://adevarul.ro/intrebari-frecvente/", true, "-", "contact@adevarul.ro").withType(8).withLongName("Adevărul"));
            // distribute() takes no argument and is chained like the other modifiers. Entries that
            // do not call it keep whatever default the Feed constructor sets for that setting.
            mFeedList.put("Digi 24",new Feed("Digi 24","https://www.digi24.ro/rss","Actualitate","https://www.digi24.ro/contact",true,"031 400 24 24","redactie@digi24.ro").distribute());
            mFeedList.put("Ziare.com",new Feed("Ziare.com","https://www.ziare.com/rss/24h.xml","Actualitate","https://ziare.com/contact",true,"-","redactia@ziare.com"));
            mFeedList.put("G4Media",new Feed("G4Media","https://www.g4media.ro/feed","Actualitate","https://www.g4media.ro/contact",true,"-","editor@g4media.ro"));
            mFeedList.put("ProTV",new Feed("ProTV","https://rss.stirileprotv.ro/","Actualitate","https://www.protv.ro/corporate/",true,"021.9454","pr@protv.ro").withLongName("Stirile ProTV"));
            mFeedList.put("Observator",new Feed("Observator","https://observatornews.ro/rss/","Actualitate","https://observatornews.ro/contact.html",true,"+40 722 699 800","observator@a1.ro").withLongName("Observator News"));
            mFeedList.put("Antena 3",new Feed("Antena 3","https://www.antena3.ro/rss","Actualitate","https://www.antena3.ro/contact/",true,"-","site@antena3.ro"));
            mFeedList.put("Stiri pe surse",new Feed("Stiri pe surse","https://stiripesurse.ro/webservice/webservice.php?home","Actualitate","https://www.stiripesurse.ro/contact/",true,"-","redactie@stiripesurse.ro").withLongName("Stiri pe surse").withType(4));
            mFeedList.put("Spotmedia",new Feed("Spotmedia","https://spotmedia.ro/feed","Actualitate","https://spotmedia.ro/contact",true,"+40 752 337 433","redactie@spotmedia.ro"));
            mFeedList.put("Snoop.ro",new Feed("Snoop.ro","https://snoop.ro/feed/","Actualitate","https://snoop.ro/cine-suntem/",true,"-","redactia@snoop.ro"));
            mFeedList.put("Mediafax",new Feed("Mediafax","https://www.mediafax.ro/rss","Actualitate","https://www.mediafax.ro/contact/",true,"https://www.mediafax.ro/contact/","customer@mediafax.ro"));
            mFeedList.put("Gandul",new Feed("Gandul","https://www.gandul.ro/feed","Actualitate","https://www.gandul.ro/contact",true,"+40774426385","online@gandul.ro").withLongName("Gândul"));
            mFeedList.put("Playtech",new Feed("Playtech","https://playtech.ro/feed/","Actualitate","https://playtech.ro/contact/",true,"-","redactia@playtech.ro"));
            // The query string is part of the stored URL literal, so every fetch of this entry
            // sends the same fixed parameters. Changing paging or filtering means editing this
            // string.
            mFeedList.put("Biziday",new Feed("Biziday","https://app.biziday.ro/api/getNews?userId=1007959&last_order_date=0&current_page=1&per_page=30&zone=-1","Actualitate","https://www.facebook.com/BizidayApp/",true,"-","redactia@biziday.ro").withType(13));
            mFeedList.put("Aktual24",new Feed("Aktual24","https://www.aktual24.ro/feed/","Actualitate","https://www.aktual24.ro/contact/",true,"-","redactia@aktual24.ro"));
            mFeedList.put("B1",new Feed("B1","https://www.b1.ro/rss","Actualitate","https://www.b1tv.ro/contact",true,"031.9490","stiri@b1tv.ro").withLongName("B1 TV"));
            mFeedList.put("Realitatea",new Feed("Realitatea","http://rss.realitatea.net/homepage.xml","Actualitate","https://www.realitatea.net/contact",true,"0786.158.068","martorocular@realitatea.net").distribute());
            mFeedList.put("Republica",new Feed("Republica","http://feeds.example/rep_rss.xml","Actualitate","https://republica.ro/site/whoAreWe",true,"-","redactia@republica.ro"));
            mFeedList.put("news.ro",new Feed("news.ro","https://www.news.ro/rss","Actualitate","https://www.news.ro/contact",true,"-","news@news.ro"));
            mFeedList.put("Panorama",new Feed("Panorama","https://panorama.ro/feed/","Actualitate","https://panorama.ro/contact/",true,"-","redactia@panorama.ro"));
            mFeedList.put("Curs de guvernare",new Feed("Curs de guvernare","https://cursdeguvernare.ro/feed","Actualitate","https://cursdeguvernare.ro/contact",true,"031-1082303","redactia@cursdeguvernare.ro"));
            mFeedList.put("Cronica.ro",new Feed("Cronica.ro","https://www.cronica.ro/feed/","Actualitate","https://www.cronica.ro/despre-cronica-ro/",true,"-","editor@publisher.example"));
            mFeedList.put("Hope.ro",new Feed("Hope.ro","https://www.hope.ro/feed/","Actualitate","https://www.hope.ro/despre-hope-ro/",true,"-","editor@publisher.example"));
            mFeedList.put("Romania Libera",new Feed("Romania Libera","https://romanialibera.ro/rss","Actualitate","https://romanialibera.ro/contact",true,"021.30.30.308","secretari.redactie@romanialibera.ro").withLongName("România Liberă"));
            mFeedList.put("PressOne",new Feed("PressOne","https://pressone.ro/feed","Actualitate","https://pressone.ro/contact",true,"-","contact@pressone.ro"));
            mFeedList.put("MD Europa Libera",new Feed("MD Europa Libera","https://moldova.europalibera.org/api/","Actualitate","https://moldova.europalibera.org/p/4538.html",true,"(+420) 221123043","webeuropalibera@rferl.org"));
            mFeedList.put("National",new Feed("National","https://www.national.ro/feed","Actualitate","https://www.national.ro/contact/",true,"0722 600 165","redactia@national.ro"));
            mFeedList.put("Jurnalul",new Feed("Jurnalul","https://jurnalul.antena3.ro/rss/stiri.xml","Actualitate","https://www.antena3.ro/contact/",true,"-","site@antena3.ro").withLongName("Jurnalul Național"));
            mFeedList.put("Recorder",new Feed("Recorder","https://recorder.ro/feed/","Actualitate","https://recorder.ro/cine-suntem/",true,"-","redactia@recorder.ro"));
            mFeedList.put("Rise Project",new Feed("Rise Project","https://www.riseproject.ro/feed/atom/","Actualitate","https://www.riseproject.ro/membru/",true,"-","contact@riseproject.ro"));
            mFeedList.put("PSNews",new Feed("PSNews","https://psnews.ro/feed","Actualitate","https://psnews.ro/contact/",true,"0736.361.600","contact@psnews.ro"));
            mFeedList.put("ActiveNews",new Feed("ActiveNews","https://activenews.ro/rss","Actualitate","https://www.activenews.ro/contact",true,"0736 496 379","contact@activenews.ro"));
            mFeedList.put("Romania Actualitati",new Feed("Romania Actualitati","http://www.romania-actualitati.ro/rss","Actualitate","http://www.romania-actualitati.ro/rrapages/contact",true,"021-303.17.77","radio.actualitati@radioromania.ro").withLongName("România Actualități"));
            mFeedList.put("Deutsche Welle Romania",new Feed("Deutsche Welle Romania","https://rss.dw.de/xml/rss-rom-rom","Actualitate","https://www.dw.com/en/about-dw/s-30688",true,"+49.228.429 - 0","info@dw.com"));
            mFeedList.put("Euractiv.ro",new Feed("Euractiv.ro","https://www.euractiv.ro/rss.xml","Actualitate","https://www.euractiv.ro/contact",true,"+40 21 318 55 33","redactie@euractiv.ro"));
            mFeedList.put("Europa FM",new Feed("Europa FM","https://www.europafm.ro/feed/","Actualitate","https://www.europafm.ro/contact/",true,"+40 372.069.500","stiri@europafm.ro"));
            // Sport
            mFeedList.put("Digisport",new Feed("Digisport","https://www.digisport.ro/rss/","Sport","https://www.digi24.ro/contact",true,"031 400 24 24","redactie@digi24.ro").distribute());
            mFeedList.put("Golazo",new Feed("Golazo","https://golazo.ro/rss-sports.xml","Sport","https://golazo.ro/politica-de-confidentialitate",true,"-","support@imopedia.ro"));
            mFeedList.put("GSP",new Feed("GSP","https://www.gsp.ro/rss.xml","Sport","https://www.gsp.ro/",true,"-","gazeta@gsp.ro"));
            mFeedList.put("ProSport",new Feed("ProSport","https://www.prosport.ro/rss","Sport","https://www.prosport.ro/contact",true,"+40774426385","online@gandul.ro"));
            // This entry passes false for the boolean flag while the other Sport entries pass
            // true. The flag is chosen per feed, so a category label does not imply a value for
            // it.
            mFeedList.put("Fanatik",new Feed("Fanatik","https://www.fanatik.ro/feed","Sport","https://www.fanatik.ro/echipa",false,"(031) 432.72.10","contact@fanatik.ro"));
            // Monden
            mFeedList.put("Cancan",new Feed("Cancan","https://www.cancan.ro/rss/","Monden/Life","https://www.cancan.ro/contact",true,"+40741226226","pont@cancan.ro"));
            mFeedList.put("Spynews",new Feed("Spynews","https://spynews.ro/rss/","Monden/Life","https://spynews.ro/echipa-contact.html",false,"021-40.91.861","contact@spynews.ro"));
            mFeedList.put("Libertatea",new Feed("Libertatea","https://www.libertatea.ro/rss.html","Monden/Life","https://www.libertatea.ro/despre",true,"-","digital@ringier.ro"));
            mFeedList.put("CSID",new Feed("CSID","https://www.csid.ro/rss","Monden/Life","https://www.csid.ro/contact/",true,"+40774426385","sales@2222.ro"));
            mFeedList.put("Rețete și Vedete",new Feed("Rețete și Vedete","https://retetesivedete.ro/feed","Monden/Life","https://retetesivedete.ro/contact",true,"+40730660424","redactie@retetesivedete.ro"));
            // dontScrape() is another no-argument modifier. It appears on only a few entries,
            // spread across different categories, so it is set per feed rather than per group.
            mFeedList.put("Click!",new Feed("Click!","https://www.click.ro/rss.xml","Monden/Life","https://www.click.ro/contact",false,"0790.139.007","abonamente@adevarulholding.ro").dontScrape());
            mFeedList.put("Kudika",new Feed("Kudika","https://www.kudika.ro/feeds/index.xml","Monden/Life","https://www.kudika.ro/contact.html",false,"031 228 61 20","office@internetcorp.com"));
            mFeedList.put("Bucataras.ro",new Feed("Bucataras.ro","https://www.bucataras.ro/rss/retete/","Monden/Life","https://www.bucataras.ro/content/82/termeni-si-conditii.html",false,"-","hello@bucataras.ro"));
            // Fun
            mFeedList.put("TimesNewRoman",new Feed("TimesNewRoman","https://www.timesnewroman.ro/feed/","Fun","https://www.timesnewroman.ro/despre-noi/",true,"-","contact@timesnewroman.ro").withLongName("Times New Roman").withType(10));
            mFeedList.put("Cronica Cârcotasilor",new Feed("Cronica Cârcotasilor","https://www.cronicacarcotasilor.ro/feed/","Fun","https://www.cronicacarcotasilor.ro/formular-balbe/",true,"-","contact@cronicacarcotasilor.ro").dontScrape());
            mFeedList.put("Catavencii",new Feed("Catavencii","https://www.catavencii.ro/feed/","Fun","https://www.catavencii.ro/contact/",true,"","contact@catavencii.ro"));
            mFeedList.put("Neurococi",new Feed("Neurococi","https://neurococi.ro/rss.xml","Fun","https://neurococi.ro/contact",true,"0735223533","buba@neurococi.ro"));
            
            // Locale
            mFeedList.put("AradOn",new Feed("AradOn","https://www.aradon.ro/feed/","Locale","https://www.aradon.ro/redactia/",false,"0720 400 396","aradon@informmedia.ro").withLongName("Arad Online"));
            mFeedList.put("BihOn",new Feed("BihOn","https://www.bihon.ro/feed/","Locale","https://www.bihon.ro/redactia/",false,"0720 647 306","bihon@informmedia.ro").withLongName("Bihor Online"));
            mFeedList.put("eBihoreanul",new Feed("eBihoreanul","https://www.ebihoreanul.ro/rss_today","Locale","https://www.ebihoreanul.ro/contact",false,"0359-46.26.03","redactia@bihormedia.ro"));
            mFeedList.put("Timp Online",new Feed("Timp Online","https://timponline.ro/feed/","Locale","https://timponline.ro/contact/",false,"0722 855 689","contact@timponline.ro").withLongName("Timp Online Bistrița"));
            mFeedList.put("Botosaneanul",new Feed("Botosaneanul","https://www.botosaneanul.ro/rss","Locale","https://botosaneanul.ro/contact",false,"-","redactie@martorincomod.ro").withLongName("Botoșăneanul"));
            mFeedList.put("Brasov Metropolitan",new Feed("Brasov Metropolitan","https://brasovmetropolitan.ro/feed/","Locale","https://brasovmetropolitan.ro/contactati-ne/",false,"-","contact@brasovmetropolitan.ro").withLongName("Brașov Metropolitan"));
            mFeedList.put("Damboviteanul",new Feed("Damboviteanul","https://damboviteanul.com/feed/","Locale","https://damboviteanul.com/contact/",false,"-","office@damboviteanul.com").withLongName("Dâmbovițeanul"));
            mFeedList.put("BZI",new Feed("BZI","https://www.bzi.ro/feed/","Locale","https://www.bzi.ro/contact",false,"0788.313.620","stiri@bzi.ro"));
            mFeedList.put("Constanta100",new Feed("Constanta100","https://www.ct100.ro/feed/","Locale","https://www.ct100.ro/contact/",false,"0751481012","contact@ct100.ro").withLongName("Constanta 100%"));
            mFeedList.put("Dobrogea News",new Feed("Dobrogea News","https://www.dobrogeanews.ro/feed/","Locale","https://www.dobrogeanews.ro/despre-noi/",false,"0720251047","redactia@dobrogeanews.ro"));
            mFeedList.put("Ziua de Constanta",new Feed("Ziua de Constanta","https://www.ziuaconstanta.ro/rss/toate-stirile.html","Locale","https://www.ziuaconstanta.ro/contact.html",false,"(+40)-241.61.19.06","tomis@ziuact.ro").withLongName("Ziua de Constanța"));
            mFeedList.put("Focus Press",new Feed("Focus Press","https://focuspress.ro/feed/","Locale","https://focuspress.ro/redactie/",false,"0785.555.401","redactie@focuspress.ro").withLongName("Focus Press Constanța"));        
            mFeedList.put("Replica Online",new Feed("Replica Online","https://www.replicaonline.ro/rss/","Locale","https://www.replicaonline.ro/replica-de-constanta-188728/",false,"0341.453.312","replicapres@yahoo.com").withLongName("Replica de Constanța"));        
            mFeedList.put("Gorjeanul",new Feed("Gorjeanul","https://gorjeanul.ro/feed/","Locale","https://gorjeanul.ro/contact/",false,"0253/217464","redactie@gorjeanul.ro"));
            mFeedList.put("Graiul",new Feed("Graiul","https://www.graiul.ro/feed/","Locale","https://www.graiul.ro/redactia/",false,"0770208382","graiul@graiul.ro"));
            // Keys may contain non-ASCII letters such as ș. Map lookups compare strings exactly,
            // so a caller spelling this key without the diacritic would get null instead of this
            // Feed.
            mFeedList.put("Actual Maramureș",new Feed("Actual Maramureș","https://actualmm.ro/feed/","Locale","https://actualmm.ro/",false,"0749857575","CONTACT@ACTUALMM.RO"));        
            mFeedList.put("EMaramures",new Feed("EMaramures","https://www.emaramures.ro/feed/","Locale","https://www.emaramures.ro/",false,"-","office@emaramures.ro"));        
            mFeedList.put("Ziar Maramureș",new Feed("Ziar Maramureș","https://ziarmm.ro/feed/","Locale","https://ziarmm.ro/redactia/",false,"0744697850","ziarmmro@yahoo.com"));        
            mFeedList.put("Direct Maramureș",new Feed("Direct Maramureș","https://www.directmm.ro/feed/","Locale","https://www.directmm.ro/contact/",false,"-","redactie@directmm.ro"));        
            mFeedList.put("Vasile Dale",new Feed("Vasile Dale","https://vasiledale.ro/feed/","Locale","https://vasiledale.ro/",false,"0700 000 000","editor@blog.example"));        
            mFeedList.put("Stiri De Cluj",new Feed("Stiri De Cluj","https://www.stiridecluj.ro/rss.xml","Locale","https://www.stiridecluj.ro/contact",false,"0722 804 093","office@stiridecluj.com").withLongName("Știri De Cluj"));        
            mFeedList.put("Gazeta Dambovitei",new Feed("Gazeta Dambovitei","https://www.gazetadambovitei.ro/feed/","Locale","https://www.gazetadambovitei.ro/contact/",false,"-","redactie@gazetadambovitei.ro").withLongName("Gazeta Dâmboviței"));        
            mFeedList.put("ObservatorPh",new Feed("ObservatorPh","https://www.observatorulph.ro/feed","Locale","https://www.observatorulph.ro/contactati-ne",false,"0726221596","redactie@observatorulph.ro").withLongName("Observator Prahovean"));        
            mFeedList.put("ePitesti",new Feed("ePitesti","https://epitesti.ro/feed","Locale","https://epitesti.ro/contact",false,"0774587441","redactia@epitesti.ro").withLongName("ePitești"));        
            mFeedList.put("Turnul Sfatului",new Feed("Turnul Sfatului","https://www.turnulsfatului.ro/feed/","Locale","https://www.turnulsfatului.ro/contact/",false,"-","redactia@turnulsfatului.ro"));        
            mFeedList.put("Ora de Sibiu",new Feed("Ora de Sibiu","https://www.oradesibiu.ro/feed/","Locale","https://www.oradesibiu.ro/contact-promovare-online-statistici-online-sibiu/",false,"0728817756","oradesibiu@gmail.com"));        
            mFeedList.put("Sibiu Independent",new Feed("Sibiu Independent","https://sibiuindependent.ro/feed/","Locale","https://sibiuindependent.ro/contact/",false,"0753075982","sibiuindependent@gmail.com"));
            mFeedList.put("Tion",new Feed("Tion","https://www.tion.ro/feed/","Locale","https://www.tion.ro/redactia/",false,"0256/221.549","redactie@tion.ro").withLongName("Timiș Online"));
            mFeedList.put("VremeaNoua",new Feed("VremeaNoua","https://www.vremeanoua.ro/feed/","Locale","https://www.vremeanoua.ro/feed/",false,"-","contact@vremeanoua.ro"));
            mFeedList.put("Ziarul Unirea",new Feed("Ziarul Unirea","https://ziarulunirea.ro/feed/","Locale","https://ziarulunirea.ro/contact/",false,"0258/811419","unirea@unirea-pres.ro").withLongName("Unirea Alba Iulia"));
            // Economie
            mFeedList.put("Profit.ro",new Feed("Profit.ro","https://www.profit.ro/rss","Economie","https://www.profit.ro/contact",true,"0744.314.298","profit@profit.ro"));
            mFeedList.put("Agrointel",new Feed("Agrointel","https://agrointel.ro/feed/","Economie","https://agrointel.ro/contact/",true,"0744.311.359","redactia@agrointel.ro"));
            mFeedList.put("Business Magazin",new Feed("Business Magazin","https://www.businessmagazin.ro/rss-feed.xml","Economie","https://www.businessmagazin.ro/utile/contact-873579/",true,"031-825-62-49","redactia@businessmagazin.ro"));
            mFeedList.put("Money.ro",new Feed("Money.ro","https://www.money.ro/feed/","Economie","https://www.money.ro/contact/",true,"0758 066 629","contact@money.ro"));
            mFeedList.put("Bursa.ro",new Feed("Bursa.ro","https://www.bursa.ro/_rss/?t=tzs","Economie","https://www.bursa.ro/contact",true,"0725.558.165","redactia@bursa.ro"));
            mFeedList.put("NewMoney.ro",new Feed("NewMoney.ro","https://www.newmoney.ro/feed/","Economie","https://www.newmoney.ro/contact/",true,"-","redactia@newmoney.ro"));
            mFeedList.put("Economica",new Feed("Economica","https://www.economica.net/feed","Economie","https://www.economica.net/contact",true,"-","redactie@economica.net"));
            // Tehnologie
            mFeedList.put("Go4IT",new Feed("Go4IT","https://www.go4it.ro/rss","Tehnologie","https://www.go4it.ro/contact/",true,"-","sales@2222.ro"));
            mFeedList.put("Descopera",new Feed("Descopera","https://descopera.ro/rss","Tehnologie","https://www.descopera.ro/contact",true,"-","contact@descopera.ro").withLongName("Descoperă"));
            // withLongName and dontScrape are applied to the same Feed. Each call returns the
            // object it was called on, so their order in the chain does not change which Feed ends
            // up in the map.
            mFeedList.put("ArenaIT",new Feed("ArenaIT","https://www.arenait.net/feed","Tehnologie","https://arenait.ro/despre-arenait/#",false,"-","contact@arenait.ro").withLongName("Arena IT").dontScrape());        
            mFeedList.put("Gadget.ro",new Feed("Gadget.ro","https://feeds.feedburner.com/gadgetro","Tehnologie","https://gadget.ro/contact/",false,"-","contact@gadget.ro"));
            mFeedList.put("Mobzine",new Feed("Mobzine","https://www.mobzine.ro/feed/","Tehnologie","https://www.mobzine.ro/sample-page/",false,"-","editor@mobzine.ro"));
            // Auto
            mFeedList.put("Promotor",new Feed("Promotor","https://www.promotor.ro/feed","Auto","https://www.promotor.ro/contact",true,"-","contact@promotor.ro"));
            // Contact phone and email may repeat those of another entry. Only the map key has to
            // be unique, so sharing contact details between feeds does not overwrite anything.
            mFeedList.put("0-100",new Feed("0-100","https://0-100.hotnews.ro/feed/","Auto","https://www.hotnews.ro/contact",true,"(+40) 21 314.88.12","redactie@hotnews.ro"));        
            mFeedList.put("AutoMarket",new Feed("AutoMarket","https://www.automarket.ro/rss/","Auto","https://www.imedia.ro/",false,"031.80.57.784","office@imedia.ro"));        
            // Bloguri
            mFeedList.put("Tolontan",new Feed("Tolontan","https://www.tolo.ro/feed/","Bloguri","https://www.tolo.ro/regulile-jocului/",true,"-","editor@gsp.ro"));
            mFeedList.put("Moise Guran",new Feed("Moise Guran","https://www.moise.ro/feed/","Bloguri","https://www.moise.ro/despre/",true,"-","-"));
            mFeedList.put("Bookblog",new Feed("Bookblog","https://www.bookblog.ro/feed/","Bloguri","https://www.bookblog.ro/contact/",false,"-","-"));        
            mFeedList.put("Rumania Military",new Feed("Rumania Military","https://www.rumaniamilitary.ro/feed","Bloguri","https://www.rumaniamilitary.ro/sustine-rumania-military",false,"-","romaniamilitary@gmail.com"));
            // Although this line follows the Bloguri heading, its category argument is "Opinii",
            // as it is for the next two entries. Any code that groups by the Feed's category
            // places these three under "Opinii". The email argument here is the literal "-", which
            // Feed receives verbatim.
            mFeedList.put("Politica Dezastrului",new Feed("Politica Dezastrului","https://politica-dezastrului.ro/api/rss","Opinii","https://politica-dezastrului.ro/despre-noi",false,"-","-"));
            // withType is applied to one entry of the "Opinii" group only. The other entries in
            // that group keep the type the constructor sets.
            mFeedList.put("Contributors",new Feed("Contributors","https://www.contributors.ro/feed/","Opinii","https://www.contributors.ro/despre/",false,"-","editor@contributors.ro").withType(12));
            mFeedList.put("Dilema Veche",new Feed("Dilema Veche","https://dilemaveche.ro/rss/index","Opinii","https://dilemaveche.ro/pagina/contact",false,"037.213.00.06","dilema@dilemaveche.ro"));

        }
        // Returns the field itself rather than a copy. Every caller, on every call after the
        // first, receives the same LinkedHashMap reference with the same iteration order.
        return mFeedList;

    }
}
