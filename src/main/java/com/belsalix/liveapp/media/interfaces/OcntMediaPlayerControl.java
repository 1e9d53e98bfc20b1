package com.belsalix.liveapp.media.interfaces;

import android.widget.MediaController;

/**
 * Video/Media player controller interface
 */
public interface OcntMediaPlayerControl extends MediaController.MediaPlayerControl {
    /**
     * Open video and start the buffering timeout
     */
    void openVideo(String videoPath);


    /**
     * Listeners are shared by all players; the view keeps only the first non-null one set.
     */
    void setPlayerListener(OcntPlayerListener playerListener);

    void setReleaseListener(OcntPlayerReleaseOver mReleaseListener);

    void setBufferTimeListener(OcntPlayerBufferCall mBufferListener);

    /**
     * stop playback, call back by OcntPlayerReleaseOver
     *
     * @param callTime Callback identification
     */
    void release(long callTime);

    /**
     * stop playback
     */
    void releaseWithFlag(boolean clearListeners);

    /**
     * 设置音量
     */
    void setVolume(int left, int right);

    /**
     * Cancels both buffering timeouts without stopping playback.
     */
    void releaseTimer();

}
