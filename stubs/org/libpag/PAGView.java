// Stand-in for the libpag PAGView; not the library's code.
package org.libpag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one dark filled circle in its centre while it holds a composition, no frames. play() runs
 * the progress from 0 to 1 over a fixed duration on the main thread, repeating per the repeat
 * count, and reports each frame to the listeners.
 */
public class PAGView extends View {
    /**
     * Every composition plays for this fixed time here, while libpag's PAGView takes the duration
     * from the loaded file.
     */
    private static final long DURATION_MS = 5000;
    private static final int SHAPE_COLOR = 0xFF263238;

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    public interface PAGFlushListener {
        void onFlush();
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final List<PAGFlushListener> flushListeners = new ArrayList<>();
    private PAGFile composition;
    /** Times to play; 0 or less plays forever. */
    private int repeatCount = 1;
    private double progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGFile getComposition() {
        return composition;
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
        invalidate();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public double getProgress() {
        return progress;
    }

    public boolean isPlaying() {
        return animator != null && animator.isStarted();
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void addPAGFlushListener(PAGFlushListener listener) {
        flushListeners.add(listener);
    }

    /** Starts from progress 0 unless already playing. */
    public void play() {
        if (isPlaying()) {
            return;
        }
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(DURATION_MS);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(repeatCount <= 0 ? ValueAnimator.INFINITE : repeatCount - 1);
        a.addUpdateListener(va -> setProgress(va.getAnimatedFraction()));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationStart(PAGView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationRepeat(PAGView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationCancel(PAGView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // The last update sees exactly 1 before the end is reported.
                if (progress != 1) {
                    setProgress(1);
                }
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(PAGView.this);
                }
            }
        });
        animator = a;
        a.start();
    }

    /** Cancels playback (onAnimationCancel); the progress stays where it was. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (composition == null) {
            return;
        }
        paint.setColor(SHAPE_COLOR);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, paint);
    }

    /**
     * Private here, while libpag's PAGView exposes setProgress publicly for seeking; nothing is
     * redrawn, as onDraw ignores the progress.
     */
    private void setProgress(double value) {
        progress = value;
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationUpdate(this);
        }
        // Flush listeners run on each progress change although no frame is rendered, while
        // libpag's run after a frame reaches the screen.
        for (PAGFlushListener l : new ArrayList<>(flushListeners)) {
            l.onFlush();
        }
    }
}
