/*
 * Drives one player screen: a requested URL is stored in currentSource, the old player is released
 * on a pool thread, and when the player reports the release over, the URL is resolved (lwb ones
 * through UrlResolver), given a record id and opened on the UI thread. releaseRequestTime,
 * releaseCompleteTime and releaseTask are shared between the UI thread and the pool thread, and
 * they gate switchSource so only one release is in flight at a time. Player errors and completion
 * become delayed MSG_MEDIA_ERROR messages on messageHandler. In replay mode a seek bar maps
 * progress 0 to 100 onto stream positions, with key and touch seeks debounced through handler
 * messages 16, 18 and 19. Lifecycle and network callbacks stop playback or resume it, with a
 * prompt on unaccepted mobile data.
 */
package com.belsalix.liveapp.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.belsalix.liveapp.BuildConfig;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.media.interfaces.OcntPlayerBufferCall;
import com.belsalix.liveapp.media.interfaces.OcntPlayerReleaseOver;
import com.belsalix.liveapp.media.interfaces.OcntPlayerListener;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.notification.NotifyDispatcher;
import com.stream.resolver.UrlResolver;

import java.util.List;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class OcntStartPlayerActivity extends PlayUIActivity {

    /**
     * Logging tag taken from the runtime class, so a subclass logs under its own name.
     */
    private String tag = getClass().getName();
    /**
     * The source being played: onPlayRequested stores its origin URL, onReleaseOver reads it back,
     * and playParsedUrl posts it as a Runnable to the UI thread to open the stream.
     */
    protected PlaySource currentSource = new PlaySource();
    private PlaySource pendingSource = new PlaySource();

    // The release state is shared with the executor's ReleaseTask and onReleaseOver.
    private volatile long releaseCompleteTime = -1;
    /**
     * Id of the latest release request; it starts at 0 and is replaced with the current time by
     * ReleaseTask and resetReleaseState. A release counts as done only while this equals
     * releaseCompleteTime, which starts at -1, so the first switchSource always queues a release.
     */
    private volatile long releaseRequestTime;
    /**
     * After this many quick retries in a row, retryOrNext resets the count and posts the slower
     * retry instead.
     */
    private final int maxRetry = 3;
    /**
     * Written as 0 at start, 1 after playback completion, 2 when a release is queued, 3 while
     * ReleaseTask runs and 4 when the release is reported over; the shown code reads it only in
     * log lines.
     */
    private volatile int playState = 0;
    /**
     * Counts quick retries for lwb errors; retryOrNext holds the cycle.
     */
    protected int retryCount = 0;

    /**
     * Delay in ms for every MSG_MEDIA_ERROR posted here, from both scheduleRetry and
     * scheduleDelayedRetry.
     */
    private final int delayMs = 3000;

    /**
     * Set by the first resumePlayback; until then onResume does nothing, and afterwards resumes
     * switch the current source instead of playing the last played one.
     */
    private boolean firstPlay = false;
    //播放源 获取的途径
    private final int modeFirst = 1;
    private final int modeSecond = 2;



    /**
     * A fresh UUID per non-retry play from recordAndPlay; endLastRecord clears it before a new
     * source, on pause and on resume.
     */
    private String recordGuid = null;       //终端记录Uuid

    /**
     * Non-null from when switchSource queues a release until resetReleaseState clears it; while
     * set, further switches only log.
     */
    private volatile ReleaseTask releaseTask;

    /**
     * Mirrors the manual flag of the last playSource call.
     */
    protected boolean switchFlag = true;



    /**
     * 是否是手动切台
     */
    protected boolean manualSwitch = false;
    /**
     * Zeroed through resetTickTime when playback completes.
     */
    protected long lastTickTime = 0;

    /**
     * Set in onPause and cleared in onResume once the login check passes; while true,
     * updateNetState ignores network changes.
     */
    private boolean inBackground = false;

    //进度条
    private int lastSeekProgress = 0;
    /**
     * Gate for updateProgress: cleared when a key seek starts or buffering begins, set when
     * buffering ends or when a replay stream prepares with the bar at 0 and no user operation.
     */
    protected boolean playReady = false;
    /**
     * 是否有用户操作
     */
    protected boolean userOperated = false;
    protected boolean pendingFlag = false;
    protected int lastSlideProgress = -1;
    protected boolean bIsMediaPlayerPrepared = false;
    protected boolean playerStarted = false;
    /**
     * True between a left or right key press on the seek bar and the user progress change it
     * causes, which lets onProgressChanged show the key-seek icon only for key seeks.
     */
    protected boolean keySeeking = false;
    /**
     * Set by resolveAndPlay from the lwb prefix; onBufferTime skips state 5 reports for such
     * sources.
     */
    protected boolean isLwbSource = false;
    /**
     * Passed to UrlResolver when resolving lwb URLs.
     */
    protected String lookBackTime;

    //更新 UI事件 监听
    public class AppEventListener implements NotifyDispatcher.IDataSourceListener<LiveApplication.AppEvent, Object> {
        /**
         * Registered in onCreate for NEXTSOURCE, LoginSuccess and SHOWSPEED; only NEXTSOURCE and
         * SHOWSPEED change anything, and both hop to the UI thread through runOnUiThread before
         * touching views.
         */
        @Override
        public void onData(LiveApplication.AppEvent type, final Object data) {
            if (type == LiveApplication.AppEvent.NEXTSOURCE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // NEXTSOURCE carries an int code; codes 1, 2 and 4 each show a status
                        // message with the network label and any other code does nothing. On the
                        // ocnt_ywFree flavor, codes 1 and 2 also report status "2" and "3".
                        int data1 = (int) data;
                        switch (data1) {
                            case 1:
                                if (BuildConfig.FLAVOR.equalsIgnoreCase("ocnt_ywFree")) {
                                    onStatusChanged("2");
                                }
                                showPlayMessage("没找到源服务器地址 " + getNetLabel(), 0);
                                break;
                            case 2:
                                if (BuildConfig.FLAVOR.equalsIgnoreCase("ocnt_ywFree")) {
                                    onStatusChanged("3");
                                }
                                com.blankj.utilcode.util.LogUtils.debug("BuildConfig", "BuildConfig.FLAVOR ocntFree");
                                showPlayMessage("链接源服务器超时 " + getNetLabel(), 0);
                                break;

                            case 4:
                                com.blankj.utilcode.util.LogUtils.debug("BuildConfig", "BuildConfig.FLAVOR ocntFree");
                                showPlayMessage("找到源服务器地址 " + getNetLabel(), 0);
                                break;
                        }
                    }
                });
            }
            //速度变化监听
            if (type == LiveApplication.AppEvent.SHOWSPEED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // SHOWSPEED carries the text to show; on the ocnt_ywFree flavor the same
                        // text also goes to onStatusChanged.
                        String s = (String) data;
                        if (BuildConfig.FLAVOR.equalsIgnoreCase("ocnt_ywFree")) {
                            onStatusChanged(s);
                        }
                        showPlayMessage(s, 0);
                    }
                });
            }
        }
    }


    /**
     * Forwards the player's buffer reports to onBufferTime; onPlayerReady attaches it.
     */
    private class BufferListener implements OcntPlayerBufferCall{
        @Override
        public void bufferTime(int action, int success) {
            onBufferTime( action,  success);
        }
    }

    /**
     * Forwards the player's release completion to onReleaseOver, which continues the play chain.
     */
    private class ReleaseListener implements OcntPlayerReleaseOver {
        @Override
        public void releaseOver(long releaseOver) {
            onReleaseOver(releaseOver);
        }
    }

    /**
     * Reopens the current source with prepareFirst true; only when the caller asks is a queued
     * retry dropped first, otherwise it can still fire after this restart.
     */
    @Override
    protected void restartPlayback(boolean cancelPendingRetry) {
        if (cancelPendingRetry) {
            cancelRetry();
        }
        switchSource(true, "ijkerror");
    }

    /**
     * Drops every queued MSG_MEDIA_ERROR, so a scheduled retry cannot fire after a new request, an
     * error already being handled or a pause.
     */
    private void cancelRetry() {
        messageHandler.removeMessages(MessageHandler.MSG_MEDIA_ERROR);
    }

    /**
     * Closes the current record and copies the manual flag into manualSwitch and switchFlag before
     * the superclass handles the request.
     */
    @Override
    protected void playSource(List<EpisodeAll.EpisodeInfo> list, int channelIndex, int sourceIndex, boolean manual) {
        manualSwitch = manual;
        endLastRecord("parse live");
        switchFlag = manual;
        com.blankj.utilcode.util.LogUtils.debug("switchByManul", "是否是手动切源+++-----" + switchFlag);
        super.playSource(list, channelIndex, sourceIndex, manual);
    }

    /**
     * URL and state must be stored in currentSource before switchSource, because onReleaseOver
     * reads the origin URL from there once the release finishes. A queued retry is cancelled so it
     * cannot fire after this request.
     */
    @Override
    protected void onPlayRequested(String url, int state, boolean flag) {
        super.onPlayRequested(url, state, flag);
        com.blankj.utilcode.util.LogUtils.debug("LWBLogic", "设置播放开始时间  startPlayActivity ");
        cancelRetry();
        currentSource.setOriginUrl(url);
        currentSource.setState(state);
        switchSource(false, "episodecenterclick");
        com.blankj.utilcode.util.LogUtils.debug("guids", "getPlayLastTime () 》》》startPlayYXUrl ----------- 网络恢复 》 switchVideo(click  false )");
    }


    /**
     * Player callbacks: prepare starts playback and, in replay mode, restores the bar position on
     * the new stream; info, error and completion go to the activity's own handlers.
     */
    private class PlayerListener implements OcntPlayerListener{

        @Override
        public void onPrepare() {
            mediaPlayer.start();
            bIsMediaPlayerPrepared = true;
            playerStarted = true;
            onPrepared();
            if (isReplayMode) {
                // The new stream is at its start, so the last seek no longer holds.
                lastSeekProgress = 0;
                // A bar left at 40 from the previous stream is re-applied after 500 ms; because
                // lastSeekProgress was just zeroed, seekToProgress(40) is not skipped as a repeat.
                int progress = seekBar.getProgress();
                com.blankj.utilcode.util.LogUtils.debug("mSeekByManued1", "onprepare progress " + progress);
                if (progress > 0) {
                    scheduleSeek(progress);
                } else {
                    com.blankj.utilcode.util.LogUtils.debug("mSeekByManued1", "mUserOperation " + userOperated);
                    // With the bar at 0 and no key seek made, progress updates may start now; in
                    // the other cases playReady is left unchanged here.
                    if (!userOperated) {
                        playReady = true;
                    }
                }
            }
        }
        @Override
        public void onInfo(int what,int extra) {
            OcntStartPlayerActivity.this.onInfo(what,extra);

        }
        @Override
        public void onError(int what,int extra) {
            OcntStartPlayerActivity.this.onVideoError(what,extra);
        }
        @Override
        public void onComplete() {
             OcntStartPlayerActivity.this.onPlaybackComplete();
        }

    }
    /**
     * Runnable posted to the UI thread by playParsedUrl; run opens parsedUrl only in modeFirst and
     * then closes the release cycle.
     */
    public class PlaySource implements Runnable {
        private int mode;
        private String originUrl;
        private String parsedUrl;
        private int state;
        private String lastOriginUrl = "";

        public void setState(int state) {
            this.state = state;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getParsedUrl() {
            return parsedUrl;
        }

        public void setParsedUrl(String parsedUrl) {
            this.parsedUrl = parsedUrl;
        }


        @Override
        public void run() {
            // originSource is the unresolved URL shown in the message; the stream actually opened
            // is parsedUrl.
            if (mode == modeFirst) {
                String originSource = getOriginUrl();
                showPlayMessage("开始播放:" + originSource, 0);
                if (!lastOriginUrl.equalsIgnoreCase(originSource)) {
                    lastOriginUrl = originSource;
                }
                String parsedUrl = normalizeUrl(getParsedUrl());
                com.blankj.utilcode.util.LogUtils.debug("otherSOURCE", "other source " + parsedUrl);
                com.blankj.utilcode.util.LogUtils.debug("otherSOURCE", "analyTics origin source " + getOriginUrl());
                OcntStartPlayerActivity.this.openSource(parsedUrl);
                // Ends the cycle: releaseTask is cleared so the next switchSource can queue a
                // release, and releaseRequestTime moves past releaseCompleteTime so that switch no
                // longer sees the old release as done.
                resetReleaseState();
            }
        }

    }

    protected void setLwbSource(boolean lwbSource) {
        isLwbSource = lwbSource;
    }

    /**
     * Seeking needs replay mode and a known duration; a stream reporting 0 or less takes no bar
     * seeks.
     */
    protected boolean canSeek() {
        return isReplayMode && mediaPlayer.getDuration() > 0;
    }

    /**
     * Puts the release state back to not pending and not done: a request time that differs from
     * the last completion id, and no queued task, so the next switchSource queues a fresh release.
     */
    protected void resetReleaseState() {
        releaseRequestTime = System.currentTimeMillis();
        releaseTask = null;
    }

    /**
     * True when the last completion id equals the last request time; a true answer also resets the
     * state, so one completion is reported once.
     */
    private boolean isReleaseComplete() {
        if (releaseRequestTime == releaseCompleteTime) {
            com.blankj.utilcode.util.LogUtils.debug("TVPlayerDebug", "releaseOk " + releaseRequestTime + " playurl " + currentSource.getParsedUrl());
            resetReleaseState();
            return true;
        } else {
            return false;
        }
    }

    public AppEventListener appEventListener = new AppEventListener();

    /**
     * Shows loading and, unless the last release is reported done, queues a ReleaseTask on
     * AppConfig.threadPool; the stream is reopened later from onReleaseOver. While one task is in
     * flight, more calls only log. When the release is already done, nothing is queued and the
     * state is reset.
     */
    @Override
    protected void switchSource(boolean prepareFirst, String tag) {
        super.switchSource(prepareFirst, tag);
        setLoadingVisible(true);
        if (!isReleaseComplete()) {
            if (releaseTask == null) {
                playState = 2;
                releaseTask = new ReleaseTask();
                AppConfig.threadPool.execute(releaseTask);
            } else {
                com.blankj.utilcode.util.LogUtils.debug("LWBNew", "点啊点啊使劲点啊 没用");
            }
        }
    }

    private void setLastTickTime(long time) {
        lastTickTime = time;
    }

    private void resetTickTime() {
        setLastTickTime(0);
    }

    /**
     * A null URL ends the activity instead of leaving the player idle.
     */
    private void openSource(String originSource) {
        if (originSource != null) {
            mediaPlayer.openVideo(originSource);
        } else {
            Log.e(tag, "Null Data Source\n");
            finish();
        }
    }


    /**
     * 终端记录  方法
     */
    protected void endLastRecord(String from) {
        // Only logs and clears recordGuid; recordAndPlay makes the next one.
        com.blankj.utilcode.util.LogUtils.debug("endLastRecord", ".... GUID " + recordGuid + " from " + from);
        recordGuid = null;
    }

    /**
     * Marks the activity as backgrounded so network changes are ignored, then stops playback and
     * any queued retry; onResume plays again through handleNetState.
     */
    @Override
    protected void onPause() {
        super.onPause();
        endLastRecord("pause");
        inBackground = true;
        com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "onpause");
        cancelRetry();
        releasePlayer();

    }

    /**
     * Loads the ijk native libraries once and starts native profiling, which onDestroy ends.
     */
    protected void loadNativeLibs() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * After the superclass switches decoder, the source is reopened with prepareFirst true.
     */
    @Override
    protected void togglePlayer() {
        super.togglePlayer();
        com.blankj.utilcode.util.LogUtils.debug("IjkVideoView", "prepare togglePlayer...");
        switchSource(true, "switch decoder");
    }

    /**
     * Returns false from every branch of handleError.
     */
    public boolean onVideoError(int what, int extra) {
        com.blankj.utilcode.util.LogUtils.debug("IjkVideoViewC", "recordlogUserlog video on error " + what + " extra " + extra);
        return handleError(what, extra);
    }

    /**
     * Error code -38 is treated as harmless: no retry, no report.
     */
    private boolean isIgnorableError(int what) {
        if (what == -38) {
            com.blankj.utilcode.util.LogUtils.debug("IjkVideoView", "what -38 不用管");
            return true;
        }
        return false;
    }

    /**
     * Drops any queued retry, then picks the handler by the origin URL: lwb URLs get counted
     * retries, any other URL the slower retry.
     */
    private boolean handleError(int what, int extra) {
        if (isIgnorableError(what)) return false;
        cancelRetry();
        String url = currentSource.getOriginUrl();
        com.blankj.utilcode.util.LogUtils.debug("LWBServiceExtra", "RecordLog video on error " + what + " extra " + extra + "playing url " + url);
        if (url.startsWith("lwb")) {
            return handleRetryError(extra);
        } else {
            return handleOtherError(extra);
        }
    }

    /**
     * Replaces any queued MSG_MEDIA_ERROR with one due in 3 s whose obj is 8 for
     * MEDIA_ERROR_UNSUPPORTED and -10000 for anything else, the completion path included.
     */
    protected void scheduleRetry(int extra) {
        messageHandler.removeMessages(MessageHandler.MSG_MEDIA_ERROR);
        Message m = Message.obtain();
        m.what = MessageHandler.MSG_MEDIA_ERROR;
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            m.obj = 8;
        } else {
            m.obj = -10000;
        }
        messageHandler.sendMessageDelayed(m, delayMs);
    }

    /**
     * Posts MSG_MEDIA_ERROR with obj 3 after 3 s whatever extra is passed; it removes nothing
     * itself, but on the error paths handleError has already cancelled queued ones.
     */
    private void scheduleDelayedRetry(int extra) {
        Message m = Message.obtain();
        m.what = MessageHandler.MSG_MEDIA_ERROR;
        m.obj = 3;
        messageHandler.sendMessageDelayed(m, delayMs);

    }

    /**
     * Resets the release state so the next switch queues a new release. The extra code picks the
     * path: 1108633 does nothing more, MEDIA_ERROR_TIMED_OUT and 1108634 report a timeout and post
     * the obj 3 retry, and any other code reports a failure and goes through retryOrNext.
     */
    protected boolean handleRetryError(int extra) {
        resetReleaseState();
        if (extra == 1108633) {
            com.blankj.utilcode.util.LogUtils.debug("LWBServiceExtra", "普通超时不做处理。。。");
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            scheduleDelayedRetry(3);
            onSourceTimeout(currentSource.getOriginUrl());
        } else if (extra == 1108634) {
            com.blankj.utilcode.util.LogUtils.debug("LWBServiceExtra", "15秒超时，需要切源。");
            scheduleDelayedRetry(3);
            onSourceTimeout(currentSource.getOriginUrl());
        } else {
            onSourceFailed(currentSource.getOriginUrl());
            retryOrNext(extra);
        }
        return false;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Trace from 0: errors one to three raise retryCount to 1, 2 and 3 and each post a quick
     * retry; the fourth finds 3, resets it to 0 and posts the obj 3 retry, so the cycle repeats
     * every four errors.
     */
    protected void retryOrNext(int extra) {
        if (retryCount == maxRetry) {
            resetRetryCount();
            scheduleDelayedRetry(3);
        } else {
            retryCount++;
            scheduleRetry(extra);
        }
    }

    /**
     * For non-lwb sources 1108633 counts as a timeout and any other code as a failure; both post
     * the obj 3 retry.
     */
    private boolean handleOtherError(int extra) {
        if (extra == 1108633) {
            onSourceTimeout(currentSource.getOriginUrl());
        } else {
            onSourceFailed(currentSource.getOriginUrl());
        }
        scheduleDelayedRetry(extra);
        return false;
    }

    /**
     * Completion is handled like a retry: a MSG_MEDIA_ERROR with obj -10000 is queued for 3 s
     * later. Also reached through message 19 when the replay bar hits 100.
     */
    public void onPlaybackComplete() {
        com.blankj.utilcode.util.LogUtils.debug("IjkVideoView", "video on complete ");
        showPlayMessage("播放完成", 0);
        resetTickTime();
        playState = 1;
        com.blankj.utilcode.util.LogUtils.debug("LWBLogic", "onComplete " + playState);
        scheduleRetry(-10000);
        com.blankj.utilcode.util.LogUtils.debug("LWBLogic", "   重新请求 " + currentSource.getOriginUrl());
    }

    /**
     * Stops playback here as well as in onPause; releasePlayer catches IllegalStateException, so
     * such an error from the player is printed, not thrown.
     */
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * State 5 from an lwb source returns early and unlogged; states 2 and 1 map to onBufferState
     * false and true, and other states are only logged.
     */
    public void onBufferTime(int action, int success) {
        if (success == 5) {
            if (isLwbSource) {
                com.blankj.utilcode.util.LogUtils.debug("recordlogUserlog", "lwb七秒超时 不记录");
                return;
            } else {
                com.blankj.utilcode.util.LogUtils.debug("recordlogUserlog", "!lwb七秒超时 记录");
            }
        }
        if (success == 2) {
            onBufferState(false);
        } else if (success == 1) {
            onBufferState(true);
        }
        com.blankj.utilcode.util.LogUtils.debug("recordlogUserlog", "bufferTime state " + success + " type " + action);
    }

    /**
     * Registers the event listener for three app events and wires the seek bar's key and progress
     * listeners; onDestroy removes the event listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "onreate");
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.NEXTSOURCE, appEventListener);
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.LoginSuccess, appEventListener);
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.SHOWSPEED, appEventListener);

        seekBar.setOnKeyListener(new View.OnKeyListener() {
            // Runs for every key on the seek bar. Key up hides the centre state at once and
            // restarts the 4 s control hide. The first left or right press of a seek stops
            // progress updates and marks a user operation. Returning false lets the SeekBar still
            // handle the key, so its progress moves and onProgressChanged runs with fromUser true.
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    messageHandler.removeMessages(MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE);
                    messageHandler.sendEmptyMessage(MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE);
                    scheduleControlHide(true);
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!keySeeking) {
                            playReady = false;
                            userOperated = true;
                            keySeeking = true;
                        }
                        playStateCenterIcon.setImageResource(R.drawable.media_player_back);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!keySeeking) {
                            playReady = false;
                            userOperated = true;
                            keySeeking = true;
                        }
                        playStateCenterIcon.setImageResource(R.drawable.media_player_forward);
                        break;

                }
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Reached both from user moves and from updateProgress's setProgress, so playback
            // reaching 100 also ends here. When seeking is allowed, 100 schedules completion and
            // skips the time text; a user change schedules a debounced seek and resets keySeeking
            // for the next press.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "进度条改变.... " + progress + "  视频总长：" + mediaPlayer.getDuration() + "  --fromUser" + fromUser);

                if (canSeek()) {
                    if (progress == 100) {
                        com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "100.... 100....");
                        scheduleCompletion();
                        return;
                    } else if (fromUser) {//按键左右也会进入该方法
                        scheduleSeek(progress);
                        if (isSpecialDevice() && keySeeking) {
                            playStateCenterLayout.setVisibility(View.VISIBLE);
                            com.blankj.utilcode.util.LogUtils.debug("updataSeekBar", "chaanging... 电视 显示快进快退图标" + keySeeking + " deviceTypeIsTV:" + isSpecialDevice());
                        } else {
                            com.blankj.utilcode.util.LogUtils.debug("updataSeekBar", "chaanging... 电视 不要 显示快进快退图标" + keySeeking + " deviceTypeIsTV:" + isSpecialDevice());
                        }
                        messageHandler.removeMessages(MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE);
                        messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE, 1000);
                        keySeeking = false;//这里 要设置为false 要用得再变true
                        scheduleSeekBarHide();
                    }
                }
                // Shows the time at the bar position: progress 25 of a 600000 ms stream gives
                // 150000 ms, shown as 02:30; the clamp keeps it at most the duration.
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    int progressTimeMs = (int) (progress * duration / 100.0f);
                    if (progressTimeMs > duration) {
                        progressTimeMs = duration;
                    }
                    String playTimeStr = formatTime(progressTimeMs);
                    startTimeText.setText(playTimeStr);
                    com.blankj.utilcode.util.LogUtils.debug("updataSeekBarCC", "SeekBarChangeListener 设置已播放时间 " + playTimeStr + " progress：" + progress);

                    com.blankj.utilcode.util.LogUtils.debug("setOnSeekBarChangeListener", "10 播放时间：" + playTimeStr);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Lifting a touch restarts the 4 s timer that hides the controls.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleControlHide(true);
            }
        });
    }

    /**
     * true restarts the 4 s timer that hides the controls; false refreshes the view at once.
     * setLoadingVisible(true) clears that timer.
     */
    private void scheduleControlHide(boolean delay) {
        if (delay) {
            messageHandler.removeMessages(18);
            messageHandler.sendEmptyMessageDelayed(18, 4000);
        } else {
            setLoadingVisible(true);
        }
    }

    /**
     * A queued message 18 would call setLoadingVisible(false), so it is removed whenever loading
     * is shown, keeping the indicator up until loading ends.
     */
    @Override
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            messageHandler.removeMessages(18);
        }
        super.setLoadingVisible(visible);
    }

    /**
     * Debounce: each call replaces the queued message 16, so changes to 10, 11 and 12 within 500
     * ms end in one seekToProgress(12).
     */
    protected void scheduleSeek(int progress) {
        messageHandler.removeMessages(16);
        Message m = Message.obtain();
        if (null == m) {
            m = new Message();
        }
        m.what = 16;
        m.obj = progress;
        messageHandler.sendMessageDelayed(m, 500);
    }

    /**
     * Same debounce with message 19 and 800 ms, so several 100-progress events finish playback
     * once.
     */
    private void scheduleCompletion() {
        messageHandler.removeMessages(19);
        messageHandler.sendEmptyMessageDelayed(19, 800);
    }

    /**
     * Superclass messages are handled first; 18 hides loading, 16 seeks to the progress in obj,
     * and 19 resets the bar to 0 and runs completion.
     */
    @Override
    protected void handleUiMessage(Message m) {
        super.handleUiMessage(m);
        switch (m.what) {
            case 18:

                setLoadingVisible(false);
                break;
            case 16:
                seekToProgress((int) m.obj);
                break;
            case 19:
                com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "onCompletion.... ");
                seekBar.setProgress(0);
                onPlaybackComplete();
                break;
        }
    }

    /**
     * Maps 0 to 100 onto the duration: 50 of 3600000 ms gives 1800000 ms. A progress equal to the
     * last applied one is skipped, so repeated messages do not seek again; with no duration
     * nothing happens and lastSeekProgress stays.
     */
    protected void seekToProgress(int progress) {

        int duration = mediaPlayer.getDuration();
        if (duration <= 0) {
            return;
        }
        int position = (int) (progress / 100.0f * duration);
        if (position > duration) {
            position = duration;
        }
        com.blankj.utilcode.util.LogUtils.debug("mSeekByManued", "seekPoaition " + (position) + " duration " + duration + " progress " + progress);
        if (lastSeekProgress != progress) {
            lastSeekProgress = progress;
            if (position >= 0) {
                // Shows loading during the seek; this also clears any queued message 18.
                scheduleControlHide(false);
                seekToPosition(position);
            }
        }

    }

    /**
     * Moves the bar only in replay mode while playing, ready and shown, so it does not fight a
     * user or key seek. Progress uses integer division: 90000 of 600000 ms gives 15. A position
     * past the duration leaves the bar as it is.
     */
    protected void updateProgress() {
        if (isReplayMode && mediaPlayer.isPlaying() && playReady && seekBarShown) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
            com.blankj.utilcode.util.LogUtils.debug("updataSeekBar", " --*--  currentPosition:" + currentPosition + " duration=" + duration+ " 播放时间是否超过总长：" + (currentPosition > duration));
            if (currentPosition > duration) {
                return;
            }
            com.blankj.utilcode.util.LogUtils.debug("mSeekByManued", "=== currentPosition " + currentPosition + " duration " + duration);
            String currentPositionStr = formatTime(currentPosition);
            int progress = currentPosition * 100 / duration;
            if (progress >= 0) {
                seekBar.setProgress(progress);
            }
            startTimeText.setText(currentPositionStr);

            String totalTimeStr = formatTime(duration);
            endTimeText.setText(totalTimeStr);
        }

    }

    /**
     * 跳转并设置已播的当前时间
     */
    protected void seekToPosition(int position) {
        // The seek happens only when the player allows forward seeking, but the time texts are
        // updated either way.
        if (mediaPlayer.canSeekForward()) {
            mediaPlayer.seekTo(position);
        }
        String playTimeStr = formatTime(position);
        startTimeText.setText(playTimeStr);

        com.blankj.utilcode.util.LogUtils.debug("updataSeekBarCC", "seekToTargetPosition 设置已播放时间 " + playTimeStr + " progress：");
        String totalTimeStr = formatTime(mediaPlayer.getDuration());
        endTimeText.setText(totalTimeStr);
    }

    /**
     * Resets the bar and both time texts only once the views exist, tested through startTimeText.
     */
    protected void resetPlayTime() {
        com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "initPlayTimeAndTxt");
        if (startTimeText != null) {
            lastSlideProgress = -1;
            startTimeText.setText("00:00");
            endTimeText.setText("00:00");
            seekBar.setProgress(0);
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "initPlayTimeAndTxt mLastSlideProgress " + lastSlideProgress + " progress " + seekBar.getProgress());
        }
    }


    /**
     * The player callbacks are attached right after the superclass sets up the video view.
     */
    @Override
    protected void initVideoView() {
        super.initVideoView();
        onPlayerReady();
    }

    /**
     * Connects the player's callbacks to this activity: prepare, info, error and completion;
     * buffer state; and release completion.
     */
    @Override
    protected void onPlayerReady() {
        PlayerListener playerListener = new PlayerListener ();
        mediaPlayer.setPlayerListener(playerListener);
        BufferListener bufferListener = new BufferListener();
        mediaPlayer.setBufferTimeListener(bufferListener);
        ReleaseListener releaseListener = new ReleaseListener();
        mediaPlayer.setReleaseListener(releaseListener);

    }

    /**
     * Milliseconds to mm:ss with two-digit padding; minutes are not folded into hours, so 3725000
     * ms gives 62:05.
     */
    protected String formatTime(int time) {
        int totalSec = time / 1000;
        int min = totalSec / 60;
        int sec = totalSec % 60;
        return (min < 10 ? "0" + min : min + "") + ":" + (sec < 10 ? "0" + sec : sec + "");
    }

    /**
     * Unregisters the app event listener, ends native profiling and releases the player with flag
     * true before the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        LiveApplication.getInstance().removeListener(appEventListener, 0);
        IjkMediaPlayer.native_profileEnd();
        if (mediaPlayer != null)
            mediaPlayer.releaseWithFlag(true);
        super.onDestroy();

    }

    /**
     * 网络状态变化
     */
    @Override
    public int getNetType(boolean isConnect, String wifiName, int lwbNetType) {
        // The superclass result is only logged; this override returns 0 whatever the state.
        int netState = super.getNetType(isConnect, wifiName, lwbNetType);
        if (netState == com.blankj.utilcode.util.NetworkUtils.STATE_DISCONNECTED) {
            com.blankj.utilcode.util.LogUtils.debug("LWBApiLogic1", "NET_NO");
        } else if (netState == com.blankj.utilcode.util.NetworkUtils.STATE_CHANGED) {
            com.blankj.utilcode.util.LogUtils.debug("LWBApiLogic1", "NET_CHANGE");
        } else if (netState == com.blankj.utilcode.util.NetworkUtils.STATE_UNCHANGED) {
            com.blankj.utilcode.util.LogUtils.debug("LWBApiLogic1", "NET_NORMAL");
        }
        return 0;
    }

    private void onBufferState(boolean isFinished) {

    }

    protected void onPlayStatus(int status, String url) {
    }

    /**
     * Status text from many paths arrives here; the body is empty in this class, so the messages
     * appear only where a subclass overrides it.
     */
    protected void showPlayMessage(String url, int flag) {
    }

    protected void onStateMessage(int what, String url) {

    }

    /**
     * Builds the network kind followed by the traffic text view's content, or 0.0kb/s when that
     * view is absent.
     */
    protected String getNetLabel() {
        String finalLabel = "";
        if (mobileConnected) {
            finalLabel += finalLabel;
            finalLabel += " 手机网络 ";
        } else {
            finalLabel += finalLabel;
            finalLabel += " wifi ";
        }
        if (netTrafficText != null) {
            finalLabel += netTrafficText.getText().toString();
        } else {
            finalLabel += "0.0kb/s";
        }
        return finalLabel;
    }

    protected void onSourceFailed(String status) {
    }

    protected void onSourceTimeout(String url) {
    }

    /**
     * Hides loading and reports the origin URL as the source now playing.
     */
    public void onPrepared() {
        com.blankj.utilcode.util.LogUtils.debug("ReplayActivity", "OnctPlayerListenerImp onPrepared" + mediaPlayer.getDuration() + "  CURRENTPOSITION " + mediaPlayer.getCurrentPosition());
        setLoadingVisible(false);
        onSourceChanged(currentSource.getOriginUrl());
        showPlayMessage("加载结束，开始播放" + getNetLabel(), 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Without a login it returns before clearing inBackground, so network changes stay ignored.
     * The first play does not start here but from resumePlayback; later resumes rerun the network
     * check with the current connection state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LoginLogic.getInstance().isLoggedIn()) {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "没有登录 直接return 。。。");
            return;
        }
        inBackground = false;
        if (firstPlay) {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "onresume");
            handleNetState(netConnected, "onresume");
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "can not resume ... ");
        }

    }


    /**
     * Ignored while in the background, so a network change cannot restart playback behind a paused
     * screen.
     */
    @Override
    protected void updateNetState(boolean state, int type) {
        super.updateNetState(state, type);
        com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "NET STATE " + state + " type " + type + " isInBackGroud " + inBackground);
        if (inBackground) {
            return;
        }
        handleNetState(state, "netState");
    }

    protected void handleNetState(boolean state, String tag) {
        handleNetChange(state, tag);
    }

    /**
     * On mobile data not yet accepted, playback stops and a dialog built with 2 as first argument
     * is shown; handleAction(2) then resumes. Other connections resume, and a lost connection
     * stops playback.
     */
    private void handleNetChange(boolean state, String tag) {
        if (state) {
            if (mobileConnected && !mobileDataAccepted) {
                com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "net phone " + tag);
                releasePlayer();

                showAlertDialog(2, getString(R.string.str_main_network_type_toast_title), getString(R.string.str_main_network_type_toast), this, true, getString(R.string.str_sure));
                return;
            } else {
                com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "else net phone " + tag);
                resumePlayback();
            }
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "no phone " + tag);
            releasePlayer();
        }
    }

    /**
     * The first call plays the last played item and sets firstPlay; later calls close the record
     * and switch the current source, which releases and reopens it.
     */
    private void resumePlayback() {
        if (!firstPlay) {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "mFirstPlay1 " + firstPlay);
            playLastPlayed();
            firstPlay = true;
        } else {
            com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "mFirstPlay2 switch ");
            endLastRecord("resume");
            switchSource(false, "activity resume");
        }
        com.blankj.utilcode.util.LogUtils.debug("PlayLogics", "mFirstPlay3 " + firstPlay);
    }

    @Override
    protected void handleAction(int index) {
        super.handleAction(index);
        if (index == 2) {
            resumePlayback();
        }
    }


    /**
     * Stops the timer, any queued retry, the video view and the URL resolver; the resolver is
     * stopped only when the video view exists. An IllegalStateException is caught and printed.
     */
    protected void releasePlayer() {
        try {
            mediaPlayer.releaseTimer();
            cancelRetry();
            if (videoView != null) {
                videoView.stopPlayback();
                UrlResolver.getInstance().stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the chosen scale type.
     */
    @Override
    protected void onTypeChanged(int scaleType) {
        spUtils.putInt("SPNAME_RECORD_SCALE_TYPE", scaleType);
    }

    protected void onSourceChanged(String url) {
    }

    /**
     * Returns the URL unchanged on both branches; it is non-empty when reached from playParsedUrl.
     */
    private String normalizeUrl(String parsedUrl) {
        if (parsedUrl.startsWith("rtmp")) {
            return parsedUrl;
        }
        return parsedUrl;
    }

    /**
     * Runs on the pool thread: records a new request time and passes it to release as the id; the
     * release counts as done only if onReleaseOver gets this same value back.
     */
    private class ReleaseTask implements Runnable {
        @Override
        public void run() {
            playState = 3;
            com.blankj.utilcode.util.LogUtils.debug("TVPlayerDebug", "release start " + releaseRequestTime + " Complete " + playState);
            releaseRequestTime = System.currentTimeMillis();
            mediaPlayer.release(releaseRequestTime);
        }
    }

    /**
     * Called by the player when a release finishes. The id is stored so the next switchSource sees
     * the release as done, then the current origin URL is resolved and played again; an empty or
     * null URL stops the chain here, and the release no longer counts as done, so the next switch
     * releases and plays.
     */
    public void onReleaseOver(long id) {
        playState = 4;
        releaseCompleteTime = id;
        String parseSource = currentSource.getOriginUrl();
        if (!TextUtils.isEmpty(parseSource) && parseSource != null) {
            resolveAndPlay(parseSource);
        } else {
            resetReleaseState();
        }
    }

    private void dispatchPlay(String source) {
        recordAndPlay(source);
    }

    /**
     * lwb URLs are resolved through UrlResolver with the replay flag and lookBackTime; any other
     * URL is played as given. isLwbSource is set either way for onBufferTime.
     */
    private void resolveAndPlay(String source) {
        if (source.startsWith("lwb")) {
            setLwbSource(true);
            source = UrlResolver.getInstance().resolveUrl(source, isReplayMode, lookBackTime);
            dispatchPlay(source);
        } else {
            setLwbSource(false);
            dispatchPlay(source);
        }
    }

    /**
     * A new record id is made unless softHardFlag is set, in which case recordGuid is left as it
     * is.
     */
    protected void recordAndPlay(String parsedUrl) {
        com.blankj.utilcode.util.LogUtils.debug("guids", "channel " + currentLivesId + " url " + currentSource.getOriginUrl());
        if (!softHardFlag) {
            com.blankj.utilcode.util.LogUtils.debug("guids", "endLastRecord getPlayLastTime 生成新的guid----------- ");
            recordGuid = UUID.randomUUID().toString();
            com.blankj.utilcode.util.LogUtils.debug("endLastRecord", "update state create guid " + recordGuid);
        } else {
            com.blankj.utilcode.util.LogUtils.debug("guids", "endLastRecord 重试不生成guid-----------");
        }
        playParsedUrl(parsedUrl);
    }

    /**
     * An empty resolved URL is dropped silently: no retry is scheduled from here, so playback
     * stays stopped until another switch, which releases and plays again.
     */
    private void playParsedUrl(String parsedUrl) {
        if (!TextUtils.isEmpty(parsedUrl)) {
            com.blankj.utilcode.util.LogUtils.debug("LWBLogic", "parsedUrl2 " + parsedUrl);
            currentSource.setParsedUrl(parsedUrl);
            currentSource.setMode(modeFirst);
            // runOnUiThread runs PlaySource at once when already on the UI thread and posts it
            // there otherwise, so openVideo always happens on the UI thread.
            runOnUiThread(currentSource);
        } else {
            com.blankj.utilcode.util.LogUtils.debug("LWBLogic", "parsedUrl2 is null" + parsedUrl);
            resetReleaseState();
        }
    }

    /**
     * 缓冲状态监听
     */
    public boolean onInfo(int what, int extra) {
        // Buffering start shows loading and holds progress updates; buffering end hides loading
        // and lets them run again. Other info codes are ignored, and the result is always false.
        switch (what) {
//          视频开始视频缓冲.......MEDIA_INFO_BUFFERING_START.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                com.blankj.utilcode.util.LogUtils.debug("VideoPlaying", "MEDIA_INFO_BUFFERING_START");
                setLoadingVisible(true);//加载缓冲圈
                playReady = false;

                onPlayStatus(702, currentSource.getOriginUrl());
                showPlayMessage("开始缓冲 " + getNetLabel(), 0);
                break;
//            视频缓冲结束......MEDIA_INFO_BUFFERING_END.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                com.blankj.utilcode.util.LogUtils.debug("VideoPlaying", "MEDIA_INFO_BUFFERING_END");
                onStateMessage(702, currentSource.getOriginUrl());
                setLoadingVisible(false);//去掉加载缓冲圈
                playReady = true;
                showPlayMessage("缓冲结束 " + getNetLabel(), 0);
                break;
            default:
                break;
        }
        return false;
    }

}
