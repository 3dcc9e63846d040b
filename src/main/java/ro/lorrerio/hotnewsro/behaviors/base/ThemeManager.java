package ro.lorrerio.hotnewsro.behaviors.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

import ro.lorrerio.hotnewsro.R;

/**
 * The app's look: its theme (no window action bar, the screens set their own toolbar) and the
 * background of the article page.
 */
public final class ThemeManager {
    private ThemeManager() {
    }

    public static int getTheme() {
        return R.style.AppTheme;
    }

    /**
     * The background colour (a colour value, not a resource id).
     */
    public static int getThemeBgColor(Context context) {
        return ContextCompat.getColor(context, R.color.article_background);
    }
}
