/*
 * One process-wide delay: start discards any running MarqueeTimer and starts a new one for the
 * delay from setDelay, and the setFinishListener listener runs when it ends. setFinishListener
 * acts on the timer that start creates, so it must follow start, as in the chained calls.
 */
package com.belsalix.liveapp.widget.cusHorseRaceLampView.manager;

public class DelayedTimer {
    private static volatile DelayedTimer instance;

    public static DelayedTimer getInstance() {
        if (instance == null) {
            synchronized (DelayedTimer.class) {
                if (instance == null) {
                    instance = new DelayedTimer();
                }
            }
        }
        return instance;
    }

    private DelayedTimer() {
    }

    private MarqueeTimer timer;
    private long delayMillis = 0;

    public void setFinishListener(MarqueeTimer.OnTimeFinishedListener listener) {
        this.timer.setListener(listener);
    }

    public DelayedTimer setDelay(long mms) {
        // Raising 0 to 1 ms keeps CountDownTimer.start from calling onFinish at once, before the
        // listener is attached.
        if (mms <= 0) mms = 1;
        delayMillis = mms;
        return getInstance();
    }

    public DelayedTimer start() {
        // Cancelling leaves timer null, so each start builds a timer with the current delay.
        cancel();

        if (timer == null) {
            timer = new MarqueeTimer(delayMillis);
        }

        startTimer();

        return getInstance();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }
}
