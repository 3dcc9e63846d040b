/*
 * Draws the progress as a ring: a full track circle, then an arc from the top that spans 360
 * degrees times the shown fraction.
 */
package ro.lorrerio.hotnewsro.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The progress as a ring filled clockwise from the top.
 */
public class ProgressCircle extends AnimatedProgress {
    private final RectF mBounds = new RectF();

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get the same stroke of 12dp in pixels, for example 24px at density 2.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{donePaint, trackPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke, which is centred on the arc, inside a
        // square of the smaller side.
        float inset = donePaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(mBounds, 0, 360, false, trackPaint);
        // -90 degrees is the top and a positive sweep runs clockwise, so 0.25 fills up to the
        // right-hand side.
        canvas.drawArc(mBounds, -90, 360 * getShownProgress(), false, donePaint);
    }
}
