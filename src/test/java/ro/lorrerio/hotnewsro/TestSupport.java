package ro.lorrerio.hotnewsro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.FacebookSdk;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.readab.ScraperServer;

/**
 * What the tests share: local sites, the scraper stand-in, and waiting for background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Serves path to body on localhost; a body can be changed between requests.
     */
    public static final class Site implements AutoCloseable {
        public final Map<String, String> pages = new ConcurrentHashMap<>();
        private final HttpServer server;

        public Site() throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String body = pages.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://localhost:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    /**
     * The scraper stand-in, on the port of the readab_server setting.
     */
    public static ScraperServer startScraper() throws IOException {
        String base = RuntimeEnvironment.getApplication().getString(R.string.readab_server);
        ScraperServer scraper = new ScraperServer(new URL(base).getPort());
        scraper.start();
        return scraper;
    }

    /**
     * Does what Android does at install and start-up (the manifest's permissions are granted,
     * Picasso's provider is created), and keeps the Facebook SDK off the network.
     */
    public static void startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        Robolectric.setupContentProvider(PicassoProvider.class, "ro.lorrerio.hotnewsro.com.squareup.picasso");
        FacebookSdk.setExecutor(command -> { });
    }

    /**
     * Puts a source into the running edition's catalogue.
     */
    public static Feed addFeed(String name, String url, int type) {
        Feed feed = new Feed(name, url, "Test", url, true, "-", "-").withType(type);
        ((IMainFeed) RuntimeEnvironment.getApplication()).getFeedList().put(name, feed);
        return feed;
    }

    /**
     * Picks a source in the toolbar's drop-down, as a user does.
     */
    public static void pickSource(AppCompatActivity activity, String name) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                Spinner spinner = (Spinner) toolbar.getChildAt(i);
                for (int j = 0; j < spinner.getCount(); j++) {
                    if (name.equals(spinner.getItemAtPosition(j))) {
                        spinner.setSelection(j);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
                fail("source not offered: " + name);
            }
        }
        fail("no sources drop-down");
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results to it).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out");
    }
}
