/*
 * Draws the progress as a bar: the full track first, then the done part over it.
 */
package ro.lorrerio.hotnewsro.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The progress as a horizontal bar filled from the left.
 */
public class SecondaryProgressBar extends AnimatedProgress {
    public SecondaryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The filled width scales with the shown fraction, so 0.5 of a 200px view fills 100px.
        canvas.drawRect(0, 0, getWidth() * getShownProgress(), getHeight(), donePaint);
    }
}
