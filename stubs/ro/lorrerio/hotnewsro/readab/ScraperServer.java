/*
 * Keeps pushed pages only in memory, in a concurrent map keyed by MCrypt.encrypt of the page URL,
 * so a GET under /art/ finds a page only after a signed push of that same URL and loses it when
 * the process ends. The constructor binds the loopback address and registers one handler, which
 * answers nothing until start is called. handle routes each exchange to handlePush or the map
 * lookup, turns any exception into a 500 with the exception's text, and closes the exchange in
 * every case.
 */
package ro.lorrerio.hotnewsro.readab;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.Parser;

import ro.lorrerio.hotnewsro.hygiene.MCrypt;

/**
 * Stand-in for the app maker's scraper server ("readab"), which is not served: it keeps the
 * readable form of the pages that the app pushes, on the JDK's HTTP server, on localhost.
 * <ul>
 * <li>GET /art/&lt;MCrypt.encrypt(url)&gt;: {"result": "&lt;readable html&gt;"} for a page it
 * has, 204 otherwise;</li>
 * <li>POST /art/push (and /push) {"url", "content", "signature"}: checks the signature
 * (MCrypt.computeBriefSignature of the url), turns the page into readable HTML (title,
 * paragraphs, images, videos), keeps it and returns it.</li>
 * </ul>
 * Run alone: main [base URL], by default the readab_server setting of src/main/res/values/strings.xml.
 */
public class ScraperServer {
    private static final String READABLE = "h1, h2, h3, p, img, video, iframe[src*=youtube.com/embed/]";

    private final MCrypt mCrypt = new MCrypt();
    private final Gson mGson = new Gson();
    private final Map<String, String> mPages = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public ScraperServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean push = path.equals("/art/push") || path.equals("/push");
            if ("POST".equals(exchange.getRequestMethod()) && push) {
                handlePush(exchange);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/art/")) {
                String page = mPages.get(path.substring("/art/".length()));
                if (page == null) {
                    reply(exchange, 204, null, null);
                } else {
                    JsonObject result = new JsonObject();
                    result.addProperty("result", page);
                    reply(exchange, 200, "application/json", mGson.toJson(result));
                }
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handlePush(HttpExchange exchange) throws Exception {
        JsonObject push = mGson.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        String url = push.get("url").getAsString();
        if (!mCrypt.computeBriefSignature(url).equals(push.get("signature").getAsString())) {
            reply(exchange, 403, "text/plain", "bad signature");
            return;
        }
        String readable = readable(push.get("content").getAsString(), url);
        mPages.put(mCrypt.encrypt(url), readable);
        reply(exchange, 200, "text/html; charset=utf-8", readable);
    }

    /**
     * The page's title and, from its article element or else its body, the headings, paragraphs,
     * images and videos, in order.
     */
    static String readable(String html, String url) {
        Document doc = Jsoup.parse(html, url);
        Element main = doc.selectFirst("article");
        if (main == null) {
            main = doc.body();
        }
        StringBuilder out = new StringBuilder();
        String title = doc.title();
        if (!title.isEmpty()) {
            out.append("<h1>").append(Entities.escape(title)).append("</h1>");
        }
        for (Element e : main.select(READABLE)) {
            if (e.tagName().equals("p") || e.tagName().matches("h[1-3]")) {
                if (!e.text().isEmpty()) {
                    out.append('<').append(e.tagName()).append('>').append(e.html())
                            .append("</").append(e.tagName()).append('>');
                }
            } else if (e.tagName().equals("img")) {
                out.append("<img src=\"").append(e.absUrl("src")).append("\" alt=\"")
                        .append(Entities.escape(e.attr("alt"))).append("\"/>");
            } else {
                out.append(e.outerHtml());
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        String base = args.length > 0 ? args[0]
                : Jsoup.parse(new File("src/main/res/values/strings.xml"), "UTF-8", "", Parser.xmlParser())
                .selectFirst("string[name=readab_server]").text();
        ScraperServer server = new ScraperServer(new URL(base).getPort());
        server.start();
        System.out.println("Scraper stand-in listening on " + base);
    }
}
