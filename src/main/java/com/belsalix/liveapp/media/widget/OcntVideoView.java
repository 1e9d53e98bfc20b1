/*
 * Extends VideoView so that its MediaPlayer callbacks for prepare, error, info and completion go
 * to the static PlaybackDispatcher, which forwards them to listeners and drives the buffering
 * timeouts. openVideo sets the path and then starts the timeouts, which preparation, an error or
 * the end of buffering cancels. Listeners live in the dispatcher's static fields, so all instances
 * share them, and the first one set stays until releaseWithFlag(true) clears it. Several framework
 * calls are wrapped so that an IllegalStateException is printed and swallowed.
 */
package com.belsalix.liveapp.media.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.belsalix.liveapp.media.core.PlaybackDispatcher;
import com.belsalix.liveapp.media.interfaces.OcntMediaPlayerControl;
import com.belsalix.liveapp.media.interfaces.OcntPlayerBufferCall;
import com.belsalix.liveapp.media.interfaces.OcntPlayerReleaseOver;
import com.belsalix.liveapp.media.interfaces.OcntPlayerListener;

public class OcntVideoView extends VideoView implements OcntMediaPlayerControl {

    /**
     * Set only once the player is prepared, so until then setVolume does nothing.
     */
    private MediaPlayer player;//媒体播放器

    public OcntVideoView(Context context) {
        super(context);
        this.initListeners();
    }

    public OcntVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListeners();
    }

    public OcntVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initListeners();
    }

    /**
     * @see VideoView#setVideoPath(String)
     */
    @Override
    public void setVideoPath(String mp4path) {
        // A failing path is only printed. openVideo still starts the timeouts afterwards, and they
        // report an error if nothing is prepared within 7 seconds.
        try {
            super.setVideoPath(mp4path);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see VideoView#stopPlayback()
     */
    @Override
    public void stopPlayback() {
        try {
            super.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initListeners() {
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the prepared player for setVolume before the dispatcher cancels both
                // timeouts.
                player = mp;
                PlaybackDispatcher.notifyPrepared();
            }
        });

        this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Passing report true cancels the timeouts. Returning true marks the error
                // handled, so the completion listener is not also called for it.
                PlaybackDispatcher.handleError(what, extra, true);
                return true;
            }
        });

        this.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                PlaybackDispatcher.handleInfo(what, extra);
                return true;
            }
        });
        this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlaybackDispatcher.notifyComplete();
            }
        });
    }

    @Override
    public void openVideo(String videoPath) {
        // The 7- and 15-second windows start only after the path has been handed to the VideoView.
        setVideoPath(videoPath);
        PlaybackDispatcher.beginPrepare();
    }

    @Override
    public void setPlayerListener(OcntPlayerListener listener) {
        // The first listener set wins until releaseWithFlag(true) clears it.
        if (PlaybackDispatcher.playerListener == null) {
            PlaybackDispatcher.playerListener = listener;
        }
    }

    @Override
    public void setReleaseListener(OcntPlayerReleaseOver listener) {
        // Same first-set-wins rule as the player listener.
        if (PlaybackDispatcher.releaseListener == null) {
            PlaybackDispatcher.releaseListener = listener;
        }
    }

    @Override
    public void setBufferTimeListener(OcntPlayerBufferCall listener) {
        if (PlaybackDispatcher.bufferListener == null) {
            PlaybackDispatcher.bufferListener = listener;
        }
    }

    @Override
    public void release(long callTime) {
        // 释放播放器
        this.stopPlayback();
        // callTime is passed through unchanged so the caller can match this callback to its
        // request. The timeouts are not cancelled here.
        PlaybackDispatcher.notifyReleaseOver(callTime);
    }

    @Override
    public void releaseWithFlag(boolean clearListeners) {
        // 释放播放器
        this.stopPlayback();
        // The flag clears the shared listeners, so the next view's listeners are taken.
        if (clearListeners) {
            PlaybackDispatcher.playerListener = null;
            PlaybackDispatcher.releaseListener = null;
            PlaybackDispatcher.bufferListener = null;
        }
    }

    @Override
    public void setVolume(int left, int right) {
        if (player != null) {
            try {
                // Passes the ints on to MediaPlayer.setVolume. An IllegalStateException from the
                // player is printed and ignored.
                player.setVolume(left, right);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void releaseTimer() {
        // Unlike PlaybackDispatcher.cancelTimeouts, this removes both timeouts without telling the
        // buffer listener.
        PlaybackDispatcher.cancelShortTimeout();
        PlaybackDispatcher.cancelLongTimeout();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // An IllegalStateException during layout is printed instead of propagating up the view
        // hierarchy.
        try {
            super.layout(l, t, r, b);
            Log.i("OcntVideoView", "layout");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
