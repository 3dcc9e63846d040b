/*
 * Base for progress views that animate between values: callers set a target with setProgress, then
 * call startAnimation, and subclasses draw getShownProgress in onDraw with the two shared paints.
 * Setting a target alone changes only the accessibility description, not what is drawn.
 */
package ro.lorrerio.hotnewsro.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ro.lorrerio.hotnewsro.R;

/**
 * A progress from 0 to 1: setProgress sets the target, startAnimation moves the drawn value to it.
 */
abstract class AnimatedProgress extends View {
    private static final long DURATION_MS = 400;

    protected final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float target;
    private float shown;
    private ValueAnimator animator;

    AnimatedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint.setColor(ContextCompat.getColor(context, R.color.progress_done));
        trackPaint.setColor(ContextCompat.getColor(context, R.color.progress_track));
    }

    public void setProgress(float progress) {
        // Values outside 0..1 throw. For example, 0.375 is announced as "38%" because
        // Math.round(37.5) is 38.
        if (progress < 0f || progress > 1f) {
            throw new IllegalArgumentException("progress must be between 0 and 1: " + progress);
        }
        target = progress;
        setContentDescription(Math.round(progress * 100) + "%");
    }

    /**
     * The value drawn now, on its way to the progress.
     */
    protected float getShownProgress() {
        return shown;
    }

    public void startAnimation() {
        // A running animation is cancelled so that two animators never write shown at once; the
        // new one starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shown, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            // Each frame stores the value and invalidates, so onDraw repaints with it.
            shown = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
