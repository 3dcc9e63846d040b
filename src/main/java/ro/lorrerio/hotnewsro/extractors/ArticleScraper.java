/*
 * Downloads article pages and turns them into Article content, and also saves single images to
 * files. parse picks a behavior class for the article's feed type by reflection and requests
 * content from that behavior's scraper URL, unwrapping a JSON "result" if one is present. When
 * that yields nothing, parse fetches the page directly with Jsoup and posts its HTML to the
 * behavior's server through pushContentToServer. Whatever text results is handed to the behavior's
 * parseArticle. extractMainPhoto separately sets the main photo from a link tag in the page, and
 * the static headers and MCrypt signer are shared by every instance.
 */
package ro.lorrerio.hotnewsro.extractors;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.behaviors.base.ABehavior;
import ro.lorrerio.hotnewsro.behaviors.base.IBehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.ICrashes;
import ro.lorrerio.hotnewsro.hygiene.MCrypt;
import ro.lorrerio.hotnewsro.hygiene.NetworkUtil;
import ro.lorrerio.hotnewsro.parsers.AbstractParser;

public class ArticleScraper extends AbstractParser {

    /**
     * Mobile browser user agent used for every direct Jsoup fetch of an article page.
     */
    private static final String UA_MOBILE =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26"
                    + " (KHTML, like Gecko)"
                    + " Version/6.0 Mobile/10A5376e Safari/8536.25";

    /**
     * Shared signer; its brief signature of the article url accompanies every push to the parsing
     * server.
     */
    public static final MCrypt mcrypt = new MCrypt();

    /**
     * Browser-like accept, encoding and language headers plus preset consent cookies for direct
     * page fetches. The map is filled once in the static block and not changed afterwards.
     */
    private final static Map<String, String> headers = new HashMap<>();

    static {
        headers.put("User-Agent", UA_MOBILE);
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "en-US,en;q=0.8,ro;q=0.6");
        headers.put("Cache-Control", "max-age=0");
        headers.put("Connection", "keep-alive");
        headers.put("Cookie", "site_cookie_consent=yes; cookieconsent=1; cebs=1; isPC=0; isPC2=1; detected_device=desktop; gdpr-consent-cookie=true; CookieConsent=1; CookieConsentTest=1; eucookie=eucookie;");
    }

    /**
     * Reads the whole response into memory in 4 KB chunks, then writes the bytes to the
     * destination path. Unknown host, FileNotFoundException, socket and early end-of-stream errors
     * are swallowed and leave no file written. Any other IOException reaches the caller.
     */
    public static void retrieveImageIntoLocalCache(String saddr, String destination) throws IOException {
        URL imageUrl = new URL(saddr);
        URLConnection ucon = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
        try (InputStream is = ucon.getInputStream()) {
            BufferedInputStream bis = new BufferedInputStream(is, 4 * 1024);
            ByteArrayOutputStream baf = new ByteArrayOutputStream(10 * 1024);
            byte[] chunk = new byte[4 * 1024];
            int bytesRead;

            while ((bytesRead = bis.read(chunk)) != -1) {
                baf.write(chunk, 0, bytesRead);
            }
            baf.flush();
            baf.close();
            byte[] imageData = baf.toByteArray();
            try (FileOutputStream fos = new FileOutputStream(destination)) {
                fos.write(imageData);
                fos.flush();
            }
        } catch (UnknownHostException | FileNotFoundException | SocketException | EOFException connectIoe) {
            //possible problems with the site connection
        }
    }

    /**
     * A JSON object with a "result" key yields that value, and a JSON array yields the "result" of
     * its first element that has one. Anything else is returned unchanged, including HTML, an
     * empty string or an array holding non-objects. For example, {"result":"<p>x</p>"} gives
     * <p>x</p>, while an HTML page fails both parses and comes back as is.
     */
    public String extractContentFromJson(String json) {
        String output = json;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("result")) {
                output = jsonObject.getString("result");
            }
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj.has("result")) {
                        output = obj.getString("result");
                        break;
                    }
                }
            } catch (JSONException ex) {
                output = json;
            }
        }

        return output;
    }

    /**
     * A feed type with no behavior mapping throws a NullPointerException, and reflective
     * instantiation failures are rethrown as unchecked exceptions. Network failures are only
     * recorded; in that case parseArticle is never called and the article keeps what it had.
     */
    public void parse(Article article, boolean plainTextOnly) {
        int feedType = article.getFeedType();
        String errPred = "?null?";
        try {
            // The mapped class name is resolved inside the behaviors package, so each mapping must
            // name a class there that has an accessible no-argument constructor.
            IBehavior behavior = (IBehavior) Class
                    .forName("ro.lorrerio.hotnewsro.behaviors.".concat(Objects.requireNonNull(ABehavior.BEHAVIOR_CLASS.get(feedType))))
                    .newInstance();
            String scraperUrl = behavior.getScraperUrl(article.getUrl(), article.isDistributed());
            String htmlIn = "";
            // Full urls ending in .mp3 are not sent to the scraper; htmlIn stays empty, which
            // routes them to the direct fetch below.
            if (article.getFullUrl() != null && article.getFullUrl().endsWith(".mp3")) {
                //special case
            } else {
                try {
                    htmlIn = retrieveContent(ABehavior.USERAGENT_ARTICLE.get(feedType), scraperUrl, null, false,
                            Boolean.TRUE.equals(ABehavior.REDIRECT_ARTICLE.get(feedType)));
                } catch (IOException ioe) {
                    // This is a single retry with identical arguments; a second IOException ends
                    // the method through the outer catch.
                    htmlIn = retrieveContent(ABehavior.USERAGENT_ARTICLE.get(feedType), scraperUrl, null, false,
                            Boolean.TRUE.equals(ABehavior.REDIRECT_ARTICLE.get(feedType)));
                }
            }

            //check here to see if it's JSON
            htmlIn = extractContentFromJson(htmlIn);

            // An empty reply or the literal text 204 NO_CONTENT means the server-side scraper had
            // nothing, so the page is fetched directly.
            if (htmlIn.isEmpty() || htmlIn.equals("204 NO_CONTENT")) {
                //no content from the server side scraper, pull the raw HTML
                Document doc;
                Connection connection = Jsoup.connect(article.getUrl())
                        .userAgent(UA_MOBILE).timeout(5000)
                        .followRedirects(true).headers(headers);
                // Socket errors retry with timeouts of 5 s, then 10 s, then 20 s. A timeout on the
                // 10 s attempt, or any failure on the 20 s one, propagates to the outer catches.
                try {
                    doc = connection.get();
                } catch (SocketException | SocketTimeoutException connCut) {
                    connection = Jsoup.connect(article.getUrl())
                            .userAgent(UA_MOBILE).timeout(10000)
                            .followRedirects(true).headers(headers);
                    try {
                        doc = connection.get();
                    } catch (SocketException connCut2) {
                        connection = Jsoup.connect(article.getUrl())
                                .userAgent(UA_MOBILE).timeout(20000)
                                .followRedirects(true).headers(headers);
                        doc = connection.get();
                    }
                } catch (SSLHandshakeException e) {
                    // A certificate failure is recorded and replaced by an empty document, instead
                    // of ending the whole parse.
                    ICrashes cr = GlobalFactory.getCrashes();
                    cr.recordException(e);
                    cr.log("Certificate error connecting to " + article.getUrl());
                    doc = new Document("");
                    doc.append("");
                }

                // A non-empty page is replaced by the parsing server's reply, which is an empty
                // string when the push fails.
                htmlIn = doc.html();

                //sending html to server for parsing
                if (!htmlIn.isEmpty()) {
                    htmlIn = pushContentToServer(article.getUrl(), htmlIn, behavior);
                }
            }

            behavior.parseArticle(article, htmlIn, plainTextOnly);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("ClassNotFoundException: can't instantiate behavior for feed "
                    .concat(Objects.requireNonNull(ABehavior.BEHAVIOR_CLASS.get(feedType))), e);
        } catch (InstantiationException e) {
            throw new RuntimeException("InstantiationException: can't instantiate behavior for feed "
                    .concat(Objects.requireNonNull(ABehavior.BEHAVIOR_CLASS.get(feedType))), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("IllegalAccessException: can't instantiate behavior for feed "
                    .concat(Objects.requireNonNull(ABehavior.BEHAVIOR_CLASS.get(feedType))), e);
        } catch (SocketTimeoutException toe) {
            GlobalFactory.getCrashes().recordException("Timeout for ArticleScraper.parse.url",
                    article.getUrl() != null ? article.getUrl() : errPred, toe);
        } catch (InterruptedIOException toe2) {
            GlobalFactory.getCrashes().recordException("InterruptedIO for ArticleScraper.parse.url",
                    article.getUrl() != null ? article.getUrl() : errPred, toe2);
        } catch (IOException e2) {
            GlobalFactory.getCrashes().recordException("IOException for ArticleScraper.parse.url",
                    article.getUrl() != null ? article.getUrl() : errPred, e2);
        }
    }

    /**
     * Sends url, content and signature as JSON to the behavior's server and returns the reply
     * body. The path push is used for a server address containing 192.168 and art/push otherwise,
     * appended with no separator. A view event is logged when analytics is available. Signature or
     * network failures are logged and return an empty string.
     */
    private String pushContentToServer(String url, String htmlIn, IBehavior behavior) {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("content", htmlIn);
        try {
            map.put("signature", mcrypt.computeBriefSignature(url));
            String json = gson.toJson(map);
            String storageServer = behavior.getReadabServer();
            String storageApi = (storageServer.contains("192.168")) ? "push" : "art/push";
            String prodServer = storageServer.concat(storageApi);
            FirebaseAnalytics fa = HRApplication.getFirebaseAnalytics();
            if (fa != null) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "events");
                b.putString(FirebaseAnalytics.Param.ITEM_NAME, "push");
                // The item id is the text after the last slash: .../a/article-123.htm gives
                // article-123.htm. A url with no slash is used whole, since lastIndexOf then
                // returns -1.
                b.putString(FirebaseAnalytics.Param.ITEM_ID, url.substring(url.lastIndexOf("/") + 1));
                fa.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, b);
            }
            return new NetworkUtil().post(prodServer, json);
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e("ArticleScraper.pushContentToServer", url, e);
            GlobalFactory.getCrashes().recordException("ArticleScraper.pushContentToServer", url, e);
        }

        return "";
    }

    /**
     * Sets the main photo from the page's image_src link when the article has no valid one.
     * @param article the article to fetch from
     */
    public void extractMainPhoto(Article article, String charset) {
        MainPhoto mp;
        // Nothing happens when a valid main photo already exists. The charset argument is not
        // used.
        if (article.getMainPhoto() == null || !article.getMainPhoto().isValid()) {
            mp = new MainPhoto();
            try {
                String headContent = retrieveContent(
                        "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)",
                        article.getFullUrl(), "<link rel=\"image_src\" href=\"http://media.hotnews.ro/media_server", true, true);
                // A reply of more than 32 characters that contains the image_src link is used from
                // character 64 onward, up to the next double quote. That piece is appended to the
                // media server base to form the photo url.
                if (headContent.length() > 32
                        && headContent.contains("<link rel=\"image_src\" href=\"http://media.hotnews.ro/media_server")) {
                    String photoUrl = headContent.substring(64);
                    photoUrl = "http://media.hotnews.ro/media_server".concat(photoUrl.substring
                            (0, photoUrl.indexOf('\"')));
                    // A url containing the excluded name is not set, so the article keeps its
                    // previous main photo, which may be null or invalid.
                    if (!photoUrl.contains("sigla-hotnews")) {
                        mp.setMainPhotoUrl(photoUrl);
                        article.setMainPhoto(mp);
                    }
                } else {
                    article.setMainPhoto(new MainPhoto());
                }
            } catch (Exception e) {
                // ignore errors
                article.setMainPhoto(new MainPhoto());
            }
        }
    }

}
