/*
 * Fills an Article either from the local article store or by scraping it online, and reports
 * progress through an IProgressListener. extractOrRetrieve is the entry point: it reads the stored
 * row through ArticleDao and passes it to extractFromStore. It then decides whether the stored raw
 * content can be used as is, or must be scraped again with ArticleScraper and written back.
 * extractFromStore copies cursor columns onto the article, and its helpers rebuild the main photo
 * and galleries from their serialized forms or from the raw content. When the resolver given at
 * construction is null, nothing is read from or written to the store.
 */
package ro.lorrerio.hotnewsro.extractors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Bundle;

import java.io.IOException;
import java.io.StreamCorruptedException;

import ro.lorrerio.hotnewsro.HRApplication;
import ro.lorrerio.hotnewsro.R;
import ro.lorrerio.hotnewsro.behaviors.Hotnews;
import ro.lorrerio.hotnewsro.datamodel.Article;
import ro.lorrerio.hotnewsro.datamodel.MainPhoto;
import ro.lorrerio.hotnewsro.datamodel.PhotoInfo;
import ro.lorrerio.hotnewsro.datamodel.VideoInfo;
import ro.lorrerio.hotnewsro.hygiene.GlobalFactory;
import ro.lorrerio.hotnewsro.hygiene.IProgressListener;
import ro.lorrerio.hotnewsro.providers.ArticleDao;

public class ArticleExtractor {

    private final ContentResolver mCr;

    public ArticleExtractor(ContentResolver cr) {
        mCr = cr;
    }

    /**
     * Fills the article from local storage, or scrapes it online when it is not stored
     * or its stored content is unusable.
     */
    public void extractOrRetrieve(Article article, boolean onlineAllowed,
                                  boolean completePlainTextArticle,
                                  boolean retrieveMainPhoto,
                                  final IProgressListener pListener,
                                  boolean isProgress,
                                  boolean ignoreCached,
                                  Context context,
                                  String charset) {
        // A null article gets no progress messages at all, not even the final one.
        if (article == null) {
            return;
        }

        try {
            Cursor c = null;
            ArticleDao articleDao = new ArticleDao(context);
            // The store is read only when the caller does not ask to ignore it, a resolver exists,
            // and the article is not an ephemeral one that may be fetched online. Otherwise c
            // stays null and the article counts as not cached.
            if (!ignoreCached
                    && (!(article.isEphemeral() && onlineAllowed))
                    && mCr != null) {
                c = articleDao.getArticleCursor(article.getUrl(), mCr);
            }
            boolean cached = c != null && c.moveToFirst();
            if (cached) {
                extractFromStore(article, completePlainTextArticle, retrieveMainPhoto, isProgress, c, charset);
            }
            //if not available in local cache or if it is empty
            Bundle b;
            // Scraping is chosen when no stored row exists, or the stored raw content is null, at
            // most one character long, or holds the app's "cannot load" text. This retries a
            // download that failed earlier instead of showing it.
            if (!cached
                    || (article.getRawContent() == null
                    || article.getRawContent().length() <= 1
                    || (article.getRawContent().contains(
                        HRApplication.getmApp().getApplicationContext().getResources()
                        .getString(R.string.cannot_load)))
                    )) {
                // Without network permission or a title the article is left as filled so far;
                // nothing is scraped or saved.
                if (onlineAllowed && article.getTitle() != null) {
                    new ArticleScraper().parse(article, completePlainTextArticle);

                    if (retrieveMainPhoto) {
                        new ArticleScraper().extractMainPhoto(article, charset);
                    }

                    //store article to local storage for future use
                    if (mCr != null) {
                        // Update-or-insert keeps a single stored row per article, whether or not
                        // an earlier attempt had stored it.
                        if (articleDao.isArticleStored(article, mCr)) {
                            articleDao.updateArticleRawContent(article, mCr);
                        } else {
                            articleDao.insertArticle(article, mCr);
                        }
                    }
                }
            } else {
                // The stored content is usable, so it is only copied into the displayed content,
                // without a network call.
                updateRawContent(article, pListener, isProgress, articleDao, charset);
            }
            if (c != null) {
                c.close();
            }
            // The value is 90 when progress is shown, otherwise -1, the value every message here
            // uses for no numeric progress.
            b = new Bundle();
            b.putInt("prog_value", (isProgress ? 90 : -1));
            b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                    .getString(R.string.article_ready));
            pListener.listenForProgress(b);
        } catch (IOException | SQLiteDiskIOException ioe) {
            Bundle b = new Bundle();
            b.putInt("prog_value", (!isProgress ? -1 : 90));
            b.putString("prog_text", "OoO");
            pListener.listenForProgress(b);
            GlobalFactory.getCrashes().recordException(ioe);
        }
        // Sent on every path past the null check, including after a caught failure, so the
        // listener always sees 100 (or -1) last.
        Bundle b = new Bundle();
        b.putInt("prog_value", (!isProgress ? -1 : 100));
        b.putString("prog_text", HRApplication.getmApp().getApplicationContext().getResources()
                .getString(R.string.done_feed));
        pListener.listenForProgress(b);
    }

    /**
     * Copies one stored row onto the article by column index: 1 feed type, 2 date, 3 title, 4 raw
     * content, 5 url, 6 full url, 7 photo gallery, 8 video gallery, 9 main photo, 10 read flag
     * (only 1 counts as read), 11 comment count. The cursor must already be on the row; it is
     * neither moved nor closed here.
     */
    public void extractFromStore(Article article,
                                 boolean completePlainTextArticle,
                                 boolean retrieveMainPhoto,
                                 boolean isProgress,
                                 Cursor c,
                                 String charset) throws StreamCorruptedException, IOException {
        int commentCount;
        String title;
        String date;
        String url;
        String fullUrl;
        int feedType;
        String rawContent = c.getString(4);
        String mainPhoto = c.getString(9);
        commentCount = c.getInt(11);
        title = c.getString(3);
        date = c.getString(2);
        url = c.getString(5);
        fullUrl = c.getString(6);
        feedType = c.getInt(1);
        boolean isRead = (c.getInt(10)) == 1;

        article.setCommentCount(commentCount);
        article.setTitle(title);
        article.setFeedType(feedType);

        // The main photo is rebuilt before url and full url are set from the row, so a fetch
        // inside processMainPhoto uses the full url the article already had.
        if (retrieveMainPhoto) {
            processMainPhoto(article, mainPhoto, charset);
        }

        article.setDate(date);
        article.setFullUrl(fullUrl);
        article.setUrl(url);
        article.setRead(isRead);

        // Set before the galleries, which fall back to parsing it when none is stored.
        article.setRawContent(rawContent);
        // Galleries are restored only when the full article is requested; a plain-text request
        // leaves them untouched.
        if (!completePlainTextArticle) {
            String photoGallery = c.getString(7);
            String videoGallery = c.getString(8);
            processPhotoGallery(article, photoGallery);
            processVideoGallery(article, videoGallery);
        }
    }

    /**
     * Non-empty raw content simply becomes the displayed content. Otherwise the method announces a
     * download at 30, scrapes the full article rather than plain text, and writes the new raw
     * content to the existing stored row.
     */
    private void updateRawContent(Article article, final IProgressListener pListener, boolean isProgress, ArticleDao articleDao,
                                  String charset) {
        Bundle b;
        String rawContent = article.getRawContent();
        if (rawContent != null && !rawContent.isEmpty()) {
            article.setContent(rawContent);
            return;
        } else {
            b = new Bundle();
            b.putInt("prog_value", (isProgress ? 30 : -1));
            b.putString("prog_text", "Continut lipsa, incerc sa-l iau de pe Internet.");
            pListener.listenForProgress(b);
        }

        new ArticleScraper().parse(article, false);
        //updating the "content" value of already stored article
        articleDao.updateArticleRawContent(article, mCr);
    }

    /**
     * A stored value that is null or at most four characters long counts as absent and triggers a
     * fetch from the article page. When the method returns normally, the article always ends with
     * a non-null MainPhoto, which is an empty one when nothing could be obtained.
     */
    private void processMainPhoto(Article article, String mainPhoto, String charset) throws IOException {
        MainPhoto mp = null;
        if (mainPhoto == null || mainPhoto.length() <= 4) {
            new ArticleScraper().extractMainPhoto(article, charset);
            mp = article.getMainPhoto();
        } else {
            //deserialize MainPhoto
            try {
                mp = MainPhoto.fromString(mainPhoto);
            } catch (ClassNotFoundException ignored) {
                //mp stays null, an empty MainPhoto is set below
            }
        }
        if (mp != null) {
            article.setMainPhoto(mp);
        } else {
            article.setMainPhoto(new MainPhoto());
        }
    }

    /**
     * A stored value longer than four characters is deserialized; anything shorter is parsed from
     * the raw content, which extractFromStore sets before this call. A null result leaves the
     * article's video info as it was.
     */
    private void processVideoGallery(Article article, String videoGallery) {
        VideoInfo vi = null;
        if (videoGallery != null
                && videoGallery.length() > 4) {
            //deserialize VideoInfo and set it
            try {
                vi = VideoInfo.fromString(videoGallery);
            } catch (ClassNotFoundException e) {
                //vi stays null, ignore exception
            }
        } else {
            //try parsing raw content from scratch
            vi = (new Hotnews()).parseVideoGallery(article.getRawContent());
        }
        if (vi != null) {
            article.setVideoInfo(vi);
        }
    }

    /**
     * Follows the same rules as processVideoGallery, applied to the photo gallery.
     */
    private void processPhotoGallery(Article article, String gallery) throws IOException {
        PhotoInfo pi = null;
        if (gallery != null
                && gallery.length() > 4) {
            //deserialize PhotoInfo and set it
            try {
                pi = PhotoInfo.fromString(gallery);
            } catch (ClassNotFoundException e) {
                //pi stays null
            }
        } else {
            //try parsing raw content from scratch
            pi = (new Hotnews()).parsePhotoGallery(article.getRawContent());
        }
        if (pi != null) {
            article.setPhotoInfo(pi);
        }
    }

}
