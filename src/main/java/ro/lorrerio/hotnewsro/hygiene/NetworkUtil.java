/*
 * HTTP helpers shared by the fetching code. open makes a connection with connect and read
 * timeouts, readBody turns the reply into text, and post sends JSON through both. Each connection
 * is wrapped for Firebase Performance Monitoring.
 */
package ro.lorrerio.hotnewsro.hygiene;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    /**
     * Applies separately to connecting and to each read, as 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the JSON text and returns the reply body. An HTTP error status throws IOException.
     */
    public String post(String url, String json) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // The body is written and its stream closed before readBody asks for the status, which
            // completes the request.
            return readBody(conn, "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static HttpURLConnection open(String url) throws IOException {
        // The cast requires an http or https address.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /**
     * The reply body as text, in the charset the reply names or else in defaultCharset.
     */
    public static String readBody(HttpURLConnection conn, String defaultCharset) throws IOException {
        int status = conn.getResponseCode();
        // Checked before reading: 4xx and 5xx replies throw with the status and address. Other
        // codes, redirects included, are read as a body.
        if (status >= 400) {
            throw new IOException("HTTP " + status + " for " + conn.getURL());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        // A charset name Java does not know throws UnsupportedEncodingException, which is an
        // IOException.
        return bytes.toString(charsetOf(conn.getContentType(), defaultCharset));
    }

    private static String charsetOf(String contentType, String defaultCharset) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    // Example: 'text/html; charset="ISO-8859-2"' gives ISO-8859-2. The 8 is the
                    // length of "charset=", and the quotes are removed.
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }
}
