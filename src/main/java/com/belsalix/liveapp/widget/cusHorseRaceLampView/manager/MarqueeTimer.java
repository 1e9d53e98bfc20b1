/*
 * A CountDownTimer ticking each second that keeps the milliseconds left in remaining, so a caller
 * can see how much of the span is unused; at the end remaining becomes 0 and the listener, if set,
 * is called.
 */
package com.belsalix.liveapp.widget.cusHorseRaceLampView.manager;

import android.os.CountDownTimer;

public class MarqueeTimer extends CountDownTimer {
    public interface OnTimeFinishedListener {
        void onTimeFinished();
    }

    private OnTimeFinishedListener listener;

    public void setListener(OnTimeFinishedListener listener) {
        this.listener = listener;
    }

    private OnTimeFinishedListener getListener() {
        return listener;
    }

    public MarqueeTimer(long millisInFuture) {
        super(millisInFuture, 1000);
        // Until the first tick remaining is the full span; later it changes only on ticks, so it
        // can lag by up to a second.
        remaining = millisInFuture;
    }

    private long remaining;

    public long getRemaining() {
        return remaining;
    }

    @Override
    public void onFinish() {
        remaining = 0;
        if (getListener() != null) {
            getListener().onTimeFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remaining = millisUntilFinished;
    }
}
