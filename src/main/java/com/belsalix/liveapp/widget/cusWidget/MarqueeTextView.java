/*
 * Scrolls its text in passes, using an ObjectAnimator on scrollX at a fixed speed, from one view
 * width before the text to past the text's end. Each finished pass subtracts its duration from
 * showTime. While time remains, the next pass is posted after delay; otherwise the view clears
 * itself. It starts paused, and setPaused(false) runs the first pass.
 */
package com.belsalix.liveapp.widget.cusWidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

/**
 * One-line text that scrolls from the right edge to off the left, pass after pass with a pause of
 * delay ms between passes, until its show time is spent or clear() is called. After each pass the
 * listener gets "ANIM_RUN" with the ms the pass took; when the show time is spent it gets
 * "ANIM_END" with -1.
 */
public class MarqueeTextView extends TextView {
    private static final String TAG = "MarqueeTextView";
    /** Scroll speed in px per second. */
    private static final int SPEED = 120;

    public interface AnimStateListener {
        void onAnimState(String state, long animtime);
    }

    private AnimStateListener animState;
    private ObjectAnimator animator;
    private int delay;
    private long showTime;
    /**
     * startPass refuses to run while this is set.
     */
    private boolean paused = true;
    /**
     * Set by stop() before cancelling, because Animator.cancel() still fires onAnimationEnd; it
     * keeps a cancelled pass from using up showTime or scheduling another.
     */
    private boolean cancelled;

    private final Runnable nextPass = new Runnable() {
        @Override
        public void run() {
            startPass();
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimState(AnimStateListener listener) {
        this.animState = listener;
    }

    public void setDelay(int ms) {
        this.delay = ms;
    }

    public void setShowTime(long ms) {
        this.showTime = ms;
    }

    public void setContent(String content) {
        setHorizontallyScrolling(true);
        setText(content);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            stop();
        } else if (animator == null) {
            removeCallbacks(nextPass);
            startPass();
        }
    }

    public void clear() {
        paused = true;
        stop();
        setText("");
        scrollTo(0, 0);
    }

    private void stop() {
        removeCallbacks(nextPass);
        if (animator != null) {
            cancelled = true;
            animator.cancel();
            animator = null;
        }
    }

    private void startPass() {
        // Returns with no callback: empty text or no remaining show time leaves nothing to scroll.
        if (paused || getText().length() == 0 || showTime <= 0) {
            return;
        }
        int width = getWidth();
        int textWidth = (int) getPaint().measureText(getText().toString());
        // Travel is width + text width px at 120 px/s: a 600 px view and 240 px of text give 840 *
        // 1000 / 120 = 7000 ms.
        final long duration = (width + textWidth) * 1000L / SPEED;
        cancelled = false;
        // scrollX of -width puts the text just past the right edge; textWidth carries its end past
        // the left edge.
        animator = ObjectAnimator.ofInt(this, "scrollX", -width, textWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                animator = null;
                onPassEnd(duration);
            }
        });
        animator.start();
    }

    private void onPassEnd(long duration) {
        // With showTime 10000 and 7000 ms passes, the first pass leaves 3000 and another runs in
        // full; the second leaves -4000, so the view clears and reports ANIM_END.
        showTime -= duration;
        LogUtils.debug(TAG, "pass " + duration + " ms, left " + showTime);
        if (animState != null) {
            animState.onAnimState("ANIM_RUN", duration);
        }
        if (showTime <= 0) {
            clear();
            if (animState != null) {
                animState.onAnimState("ANIM_END", -1);
            }
            return;
        }
        postDelayed(nextPass, delay);
    }
}
