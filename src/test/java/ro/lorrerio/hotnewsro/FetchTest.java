/*
 * Checks the fetching layer without any screen. Each source behaviour turns a sample feed into
 * articles, and the article scraper returns the same body after the site goes down. The feed
 * extractor keeps a copy and lists from it offline, and the comment parser reads feed type 1
 * comments. Feeds are parsed straight from strings; the other tests use a local TestSupport.Site,
 * and scraping also uses the scraper server. fields() requires exactly one article to remain after
 * parsing, so every sample's extra item must be dropped.
 */
package ro.lorrerio.hotnewsro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.lorrerio.hotnewsro.TestSupport.Site;
import ro.lorrerio.hotnewsro.behaviors.Hotnews;
import ro.lorrerio.hotnewsro.behaviors.Kathimerini;
import ro.lorrerio.hotnewsro.behaviors.Protv;
import ro.lorrerio.hotnewsro.behaviors.Real;
import ro.lorrerio.hotnewsro.behaviors.base.IBehavior;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.CacheInfo;
import ro.lorrerio.hotnewsro.datamodel.Comment;
import ro.lorrerio.hotnewsro.datamodel.Feed;
import ro.lorrerio.hotnewsro.extractors.ArticleScraper;
import ro.lorrerio.hotnewsro.extractors.FeedExtractor;
import ro.lorrerio.hotnewsro.parsers.CommentParser;
import ro.lorrerio.hotnewsro.readab.ScraperServer;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {
    /**
     * The second item has no title and must be dropped. The description is escaped HTML whose
     * text, Desc, is expected as the brief content.
     */
    private static final String RSS = "<rss version=\"2.0\"><channel><item><title>R1</title><link>http://localhost/r1</link>"
            + "<description>&lt;p&gt;Desc&lt;/p&gt;</description><pubDate>Wed, 01 May 2024 10:00:00 GMT</pubDate>"
            + "<comments>http://localhost/r1/c</comments><enclosure url=\"http://localhost/r1.jpg\" type=\"image/jpeg\"/></item>"
            + "<item><link>http://localhost/r2</link><description>fara titlu</description></item></channel></rss>";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachBehaviourParsesItsFeed() throws Exception {
        // Only 101 should remain: 102 links outside hotnews.ro and 103 is titled AUDIO. The kept
        // article expects an iphone-articol url keyed by its id, a short full url, the title
        // without markup and the image url as asserted.
        List<Article> hot = parse(new Hotnews(), 1, "<articles>"
                + "<article id=\"101\"><link>https://hotnews.ro/stire-101</link><title>Prima &lt;b&gt;stire&lt;/b&gt;</title>"
                + "<lead>Lead</lead><date>2024-05-01</date><image>https://media.hotnews.ro/a-47-b.jpg</image></article>"
                + "<article id=\"102\"><link>https://alt.ro/stire</link><title>Alta</title><lead>L</lead><date>d</date></article>"
                + "<article id=\"103\"><link>https://hotnews.ro/stire-103</link><title>AUDIO</title><lead>L</lead><date>d</date></article>"
                + "</articles>");
        assertEquals(Arrays.asList("http://www-ios.hotnews.ro/iphone-articol.xml?articleId=101", "https://hotnews.ro/101",
                "Prima stire", "Lead", "2024-05-01", "https://media.hotnews.ro/a-41-b.jpg", 1), fields(hot));

        // The second item, whose cover is kath_default_app.jpg, is expected to be dropped.
        List<Article> kath = parse(new Kathimerini(), 5, "<feeds><item><url>https://www.kathimerini.gr/1</url>"
                + "<title>Titlos</title><body>Soma</body><publishedAt>2024-05-01</publishedAt>"
                + "<coverImageUrl>https://www.kathimerini.gr/img/1.jpg</coverImageUrl></item>"
                + "<item><url>https://www.kathimerini.gr/2</url><title>X</title><body>Y</body>"
                + "<coverImageUrl>https://www.kathimerini.gr/kath_default_app.jpg</coverImageUrl></item></feeds>");
        assertEquals(Arrays.asList("https://www.kathimerini.gr/1", "https://www.kathimerini.gr/1", "Titlos", "Soma",
                "2024-05-01", "https://www.kathimerini.gr/img/1.jpg", 5), fields(kath));

        // [SIZE] is filled per use: 300x200 for the main photo and 97x60 for video thumbnails, and
        // the protocol-relative thumbnail gets https. The untitled second entry is dropped.
        List<Article> protv = parse(new Protv(), 7, "[{\"web_url\":\"https://stirileprotv.ro/1.html\",\"title\":\"P1\","
                + "\"summary\":\"S1\",\"pub_date\":\"2024-05-01\",\"large_image\":{\"image_url\":\"https://img.protv.ro/[SIZE]/1.jpg\"},"
                + "\"videos\":[{\"video_url\":\"https://v.protv.ro/1.mp4\",\"image_url\":\"//img.protv.ro/[SIZE]/v.jpg\"}]},"
                + "{\"web_url\":\"https://stirileprotv.ro/2.html\",\"summary\":\"fara titlu\"}]");
        assertEquals(Arrays.asList("https://stirileprotv.ro/1.html", "https://stirileprotv.ro/1.html", "P1", "S1",
                "2024-05-01", "https://img.protv.ro/300x200/1.jpg", 7), fields(protv));
        assertEquals(Arrays.asList("https://v.protv.ro/1.mp4"), protv.get(0).getVideoInfo().getVideoUrls());
        assertEquals(Arrays.asList("https://img.protv.ro/97x60/v.jpg"), protv.get(0).getVideoInfo().getThumbUrls());

        List<Article> real = parse(new Real(), 0, RSS);
        assertEquals(Arrays.asList("http://localhost/r1", "http://localhost/r1", "R1", "Desc",
                "Wed, 01 May 2024 10:00:00 GMT", "http://localhost/r1.jpg", 0), fields(real));
        assertEquals("http://localhost/r1/c", real.get(0).getCommentsUrl());
    }

    @Test
    public void scraperPushesFirstReadThenAnswersByGet() throws Exception {
        Site site = new Site();
        ScraperServer scraper = TestSupport.startScraper();
        try {
            site.pages.put("/a", "<html><head><title>Titlu</title></head><body><nav><p>meniu</p></nav><article>"
                    + "<p>Primul paragraf</p><video src=\"http://localhost/v.mp4\"></video></article></body></html>");
            Article first = article(site.url("/a"));
            // The first read goes through the scraper server. The body must start with the title
            // as h1 followed by the article paragraph, leave out the nav text and report the
            // video.
            new ArticleScraper().parse(first, false);
            assertTrue(first.getRawContent(), first.getRawContent().startsWith("<h1>Titlu</h1><p>Primul paragraf</p>"));
            assertFalse(first.getRawContent().contains("meniu"));
            assertEquals(Arrays.asList("http://localhost/v.mp4"), first.getVideoInfo().getVideoUrls());

            // With the site closed, a second parse must return an identical body, so the result
            // cannot depend on fetching the page again.
            site.close();
            Article second = article(site.url("/a"));
            new ArticleScraper().parse(second, false);
            assertEquals(first.getRawContent(), second.getRawContent());
        } finally {
            scraper.stop();
            site.close();
        }
    }

    @Test
    public void feedIsKeptAndListedFromCopyOffline() throws Exception {
        Site site = new Site();
        try {
            site.pages.put("/rss", RSS);
            Feed feed = new Feed("Local", site.url("/rss"), "Test", "-", true, "-", "-");
            FeedExtractor extractor = new FeedExtractor(app.getContentResolver());
            List<Integer> progress = new ArrayList<>();
            ArrayList<Article> online = new ArrayList<>();
            CacheInfo fresh = new CacheInfo();
            // Online run: the callback records each prog_value, and the last one must be 100. The
            // articles come from the network, not the kept copy, and a keep time is set.
            extractor.extractOrRetrieve(feed, online, false, fresh, b -> progress.add(b.getInt("prog_value")),
                    false, true, false, true, app, "UTF-8");
            assertEquals(Arrays.asList("R1"), titles(online));
            assertFalse(fresh.isFromCopy());
            assertTrue(fresh.getKeptAt() > 0);
            assertEquals(100, (int) progress.get(progress.size() - 1));

            site.close();
            ArrayList<Article> offline = new ArrayList<>();
            CacheInfo kept = new CacheInfo();
            // Offline run with the site closed and different flags: the same titles must come from
            // the kept copy.
            extractor.extractOrRetrieve(feed, offline, false, kept, null, true, false, false, true, app, "UTF-8");
            assertEquals(Arrays.asList("R1"), titles(offline));
            assertTrue(kept.isFromCopy());
            // An equal keep time shows the offline read did not write a new copy.
            assertEquals(fresh.getKeptAt(), kept.getKeptAt());
        } finally {
            site.close();
        }
    }

    @Test
    public void hotnewsCommentsAreFetchedAndParsed() throws Exception {
        Site site = new Site();
        try {
            site.pages.put("/c", "<comments><comment><title>T</title><author>X [utilizator]</author><rating>4</rating>"
                    + "<numVotes>10</numVotes><content>Bun</content><date>2024-05-01</date></comment></comments>");
            ArrayList<Comment> comments = new ArrayList<>();
            // Feed type 1 picks the behaviour that reads this XML. The author's " [utilizator]"
            // suffix is expected to be cut, giving "T de X rating 4/10".
            new CommentParser(site.url("/c"), 1, "UTF-8").parse(comments);
            assertEquals(1, comments.size());
            assertEquals(Arrays.asList("T de X rating 4/10", "Bun", "2024-05-01"), Arrays.asList(
                    comments.get(0).getTitle(), comments.get(0).getContent(), comments.get(0).getDate()));
        } finally {
            site.close();
        }
    }

    private List<Article> parse(IBehavior behavior, int type, String feed) throws Exception {
        ArrayList<Article> articles = new ArrayList<>();
        // Parses the string directly with the same fixed extra arguments for every behaviour.
        behavior.parseFeed(articles, feed, type, null, false, app, false);
        return articles;
    }

    /**
     * Fails unless exactly one article remains. The list order matches the expected lists above:
     * url, full url, title, brief content, date, main photo url, feed type.
     */
    private static List<Object> fields(List<Article> articles) {
        assertEquals(1, articles.size());
        Article a = articles.get(0);
        return Arrays.asList(a.getUrl(), a.getFullUrl(), a.getTitle(), a.getBriefContent(), a.getDate(),
                a.getMainPhoto().getMainPhotoUrl(), a.getFeedType());
    }

    private static List<String> titles(List<Article> articles) {
        List<String> titles = new ArrayList<>();
        for (Article a : articles) {
            titles.add(a.getTitle());
        }
        return titles;
    }

    private static Article article(String url) {
        Article a = new Article();
        a.setUrl(url);
        a.setFullUrl(url);
        a.setTitle("Titlu");
        return a;
    }
}
