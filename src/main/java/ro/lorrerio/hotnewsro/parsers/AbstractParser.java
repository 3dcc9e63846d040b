package ro.lorrerio.hotnewsro.parsers;

import java.io.IOException;
import java.net.HttpURLConnection;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.ICharset;
import ro.lorrerio.hotnewsro.hygiene.NetworkUtil;

/**
 * Fetches pages and feeds over HTTP.
 */
public abstract class AbstractParser {

    /**
     * GETs url and returns its body in the reply's charset, else the edition's. With a start
     * marker only the text from the marker on is returned ("" when the marker is absent), and
     * with stopAfterMarkerLine it ends with the marker's line. A 204 reply gives "".
     */
    public static String retrieveContent(String userAgent, String url, String startMarker,
                                         boolean stopAfterMarkerLine, boolean followRedirects) throws IOException {
        String body = fetch(userAgent, url, followRedirects, ((ICharset) HRApplication.getmApp()).getCharset());
        if (startMarker == null) {
            return body;
        }
        int start = body.indexOf(startMarker);
        if (start < 0) {
            return "";
        }
        int end = stopAfterMarkerLine ? body.indexOf('\n', start) : -1;
        return end < 0 ? body.substring(start) : body.substring(start, end);
    }

    protected static String fetch(String userAgent, String url, boolean followRedirects, String charset) throws IOException {
        HttpURLConnection conn = NetworkUtil.open(url);
        try {
            conn.setInstanceFollowRedirects(followRedirects);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            return NetworkUtil.readBody(conn, charset);
        } finally {
            conn.disconnect();
        }
    }
}
