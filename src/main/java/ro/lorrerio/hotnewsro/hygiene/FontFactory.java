package ro.lorrerio.hotnewsro.hygiene;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the article list's titles, made once and made again on request.
 */
public final class FontFactory {
    private static Typeface sTypeface;

    private FontFactory() {
    }

    public static synchronized Typeface getTypeface(Application app, Context context, boolean reload) {
        if (sTypeface == null || reload) {
            sTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        return sTypeface;
    }
}
