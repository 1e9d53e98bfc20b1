/*
 * Relays media player events from a video view to listeners held in static fields, and runs two
 * watchdog timeouts of 7 and 15 seconds on one shared Handler. Starting preparation or buffering
 * restarts both timeouts. Preparation, a player error or the end of buffering cancels them, and
 * each start or cancel is also reported to the buffer listener. A firing timeout cancels only its
 * own message and reports an error whose what and arg1 are its message id, so the 15-second error
 * can still follow the 7-second one.
 */
package com.belsalix.liveapp.media.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsalix.liveapp.media.interfaces.OcntPlayerBufferCall;
import com.belsalix.liveapp.media.interfaces.OcntPlayerReleaseOver;
import com.belsalix.liveapp.media.interfaces.OcntPlayerListener;

/**
 * 媒体播放工具类
 */
public class PlaybackDispatcher {
    public static OcntPlayerListener playerListener;
    public static OcntPlayerReleaseOver releaseListener;
    public static OcntPlayerBufferCall bufferListener;

    /**
     * Handler() binds to the Looper of the thread that first loads this class, so timeout messages
     * and the listener calls they make run on that thread.
     */
    private static TimeoutHandler timeoutHandler = new TimeoutHandler();

    public static void beginPrepare() {
        restartTimeouts("prepare", 1);
    }

    public static void notifyPrepared() {
        cancelTimeouts("prepare", 4);
        if (playerListener != null) {
            playerListener.onPrepare();
        }
    }

    /**
     * report is true for errors coming from the player, which cancel the timeouts; timeout-raised
     * errors pass false because the firing timeout already cancelled what it had to.
     */
    public static void handleError(int what, int arg1, boolean report) {
        if (report) {
            // Player errors stop both timeouts, since code 2 falls to the else branch in
            // cancelTimeouts, before the listener hears of the error.
            cancelTimeouts("error", 2);
        }
        notifyError(what, arg1);
    }

    public static void notifyError(final int what, final int arg1) {
        if (playerListener != null) {
            playerListener.onError(what, arg1);
        }
    }

    public static void handleInfo(int what, int arg1) {
        if (playerListener != null) {
            playerListener.onInfo(what, arg1);
        }
        // The listener gets every info event first. Only buffering start and end then touch the
        // timeouts, and code 1 cancels both.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d("OcntVideoView", "onInfo work MEDIA_INFO_BUFFERING_START:");
                restartTimeouts("buffer_start", 1);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d("OcntVideoView", "onInfo work MEDIA_INFO_BUFFERING_END:");
                cancelTimeouts("buffer_end", 1);
                break;
        }
    }


    public static void notifyComplete() {
        if (playerListener != null) {
            playerListener.onComplete();
        }
    }

    /**
     * 通知释放完成
     */
    public static void notifyReleaseOver(long time) {
        if (releaseListener != null) {
            releaseListener.releaseOver(time);
        }

    }

    public static void cancelTimeouts(String from, int what) {
        Log.i("OcntVideoView", "awayTimeOut from " + from);
        if (bufferListener != null)//通知上层取消 缓冲超时
        {
            bufferListener.bufferTime(2, what);
        }

        // Code 5 comes from the 7-second timeout and 3 from the 15-second one. Every other code,
        // such as 1, 2 or 4, cancels both.
        if (what == 5) {
            cancelShortTimeout();
        } else if (what == 3) {
            cancelLongTimeout();
        } else {
            cancelShortTimeout();
            cancelLongTimeout();
        }


    }

    public static void restartTimeouts(String from, int what) {
        Log.i("OcntVideoView", "touchTimeOut " + from);
        if (bufferListener != null)//通知上层启动缓冲超时
        {
            bufferListener.bufferTime(1, what);
        }
        // Both are removed first so repeated starts never stack. For example, a buffering start at
        // 10 s moves the deadlines to 17 s and 25 s.
        cancelShortTimeout();
        cancelLongTimeout();
        timeoutHandler.sendEmptyMessageDelayed(1108633, 1000 * 7);
        timeoutHandler.sendEmptyMessageDelayed(1108634, 1000 * 15);
    }


    public static void cancelShortTimeout() {
        Log.i("OcntVideoView", "7TimeOut ting 7 ");
        timeoutHandler.removeMessages(1108633);
    }

    public static void cancelLongTimeout() {
        Log.i("OcntVideoView", "15TimeOut ting 15");
        timeoutHandler.removeMessages(1108634);
    }


    private static class TimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            switch (id) {
                case 1108633:
                    Log.i("OcntVideoView", "timeout....");
                    // The timeout cancels only itself, then reports with report false, which
                    // leaves the 15-second timeout pending.
                    cancelTimeouts("7timeout", 5);
                    handleError(1108633, 1108633, false);
                    break;
                case 1108634:
                    cancelTimeouts("timeout", 3);
                    handleError(1108634, 1108634, false);
                    break;
            }
        }
    }
}
