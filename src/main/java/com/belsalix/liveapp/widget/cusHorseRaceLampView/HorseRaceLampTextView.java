/*
 * Scrolls one line of text once across the screen from right to left, inside a
 * HorizontalScrollView with no scroll bar or overscroll that holds one generated TextView. The
 * caller sets text and speed, then startMarquee builds a TranslateAnimation sized from both. The
 * text is visible only while the animation runs. When the animation ends, the text is hidden and
 * the OnMarqueeListener is called.
 */
package com.belsalix.liveapp.widget.cusHorseRaceLampView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.belsalix.liveapp.R;

public class HorseRaceLampTextView extends HorizontalScrollView {
    private TextView textView;
    private TranslateAnimation animation;
    private int speed;

    public interface OnMarqueeListener {
        void onMarqueeEnd();
    }

    OnMarqueeListener marqueeListener;

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.marqueeListener = listener;
    }

    public HorseRaceLampTextView(Context context) {
        super(context);
        init();
    }

    public HorseRaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorseRaceLampTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Null or empty text is ignored, so the previous text stays and would be scrolled again.
     */
    public void setText(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        textView.setText(txt);
    }

    public void setSpeed(int value) {
        this.speed = value;
    }

    /**
     * Call after setText and setSpeed: width and duration come from the text and speed current at
     * this call.
     */
    public void startMarquee() {
        animation = null;
        animation = createAnimation(textView, speed);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no fill after the end the text would sit at its layout position, so it is
                // hidden before the listener starts the next step.
                textView.setVisibility(View.INVISIBLE);
                textView.clearAnimation();
                if (marqueeListener != null) {
                    marqueeListener.onMarqueeEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(animation);
    }

    public void stopMarquee() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        textView = getTextView();
        addView(textView);
    }

    /**
     * Single-line white 20sp text on a transparent background, wrap-content sized; createAnimation
     * later overrides the width.
     */
    private TextView getTextView() {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        view.setMaxLines(1);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setTextSize(20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Estimates the text width as character count times text size in pixels, and how many such
     * characters fit on the screen; the TextView gets the larger of that width and the screen
     * width. The move runs from x = screenWidth to x = -viewWidth, so the text enters at the right
     * edge and leaves fully past the left.
     */
    public TranslateAnimation createAnimation(TextView view, int flowSpeed) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int TEXT_SIZE = (int) view.getTextSize();
        int textLength = view.getText().length();
        int viewWidth = textLength * TEXT_SIZE;
        int itemTextCount = screenWidth / TEXT_SIZE;
        if (textLength > itemTextCount) {
            view.setWidth(viewWidth);
        } else {
            view.setWidth(screenWidth);
        }
        TranslateAnimation animation = new TranslateAnimation(screenWidth, -viewWidth, 0, 0);
        animation.setFillBefore(true);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        // flowSpeed / 60 is characters per second, so the duration covers textLength +
        // itemTextCount characters, matching the distance moved. Example: speed 120, 40 px text,
        // 1920 px screen, 20 characters: 500 ms per character, itemTextCount 48, duration (20 +
        // 48) × 500 = 34000 ms.
        final float xPointCount = flowSpeed / 60f;
        final double msPerXPoint = 1000.0 / xPointCount;
        double animationTime = textLength * msPerXPoint + itemTextCount * msPerXPoint;
        animation.setDuration((int) animationTime);
        return animation;
    }
}
