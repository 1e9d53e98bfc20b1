/*
 * Plays video: onCreate finds the video view, selects soft or hard decoding from a stored setting,
 * and wires the start button to toggle playback. setLoadingVisible shows or hides the spinning
 * loading indicator together with the traffic labels and the control bar, and
 * setMenuVisibleInternal with showTopInfoBar decides whether the top seek bar frame appears.
 * OK-key presses in replay toggle play and pause and keep the isPlaying flag and center icon in
 * step.
 */
package com.belsalix.liveapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.media.interfaces.OcntMediaPlayerControl;

import com.belsalix.liveapp.media.widget.OcntVideoView;

/*
 * 点播播放器视图
 */
public class PlayUIActivity extends LiveUIActivity {

    /**
     *  videoPlayer
     */
    protected OcntMediaPlayerControl mediaPlayer;

    /**
     * play view
     */
    protected OcntVideoView videoView;

    /**
     * 加载进度条旋转动画
     */
    protected Animation loadingAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player must be set up before the click listener below, which calls mediaPlayer
        // directly.
        initVideoView();
        initLoadingAnimation();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button icon shows the action the next click will take: start while paused, pause
                // while playing.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    startButton.setBackgroundResource(R.drawable.media_player_start);
                }else{
                    mediaPlayer.start();
                    startButton.setBackgroundResource(R.drawable.media_player_pause);
                }
            }
        });
    }

    /**
     * 按下ok键，视频暂停/播放
     *
     */
    @Override
    protected void onReplayOkKey() {
        super.onReplayOkKey();
        com.blankj.utilcode.util.LogUtils.debug("KeyEventkeydown","按下了ok键 ");
        // Pausing shows the big center pause icon and resuming hides it; isPlaying mirrors the
        // player state for the parent class.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            playStateCenterLayout.setVisibility(View.VISIBLE);
            playStateCenterIcon.setImageResource(R.drawable.media_player_pause_center_big);
            isPlaying = false;
        }else{
            mediaPlayer.start();
            playStateCenterLayout.setVisibility(View.INVISIBLE);
            isPlaying = true;
        }
    }

    private void initLoadingAnimation(){
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.load);

    }

    protected void initVideoView() {
        videoView = (OcntVideoView) findViewById(R.id.videoview_ocntsoft);
        initPlayer();
    }

    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            playIndicateView.setVisibility(View.VISIBLE);

            // When the stored KB state flag is set, traffic is shown in the top label and the
            // center one is hidden; otherwise the center label is shown.
            if (spUtils.getBoolean("SPNAME_RECORD_KB_STATE")){
                topNetTrafficText.setVisibility(View.VISIBLE);
                netTrafficText.setVisibility(View.INVISIBLE);
            }else{
                netTrafficText.setVisibility(View.VISIBLE);
            }

            // The spinner animation is started only when none is attached, so repeated calls do
            // not restart it.
            if (playIndicateView.getAnimation() == null){
                playIndicateView.startAnimation(loadingAnimation);
            }

            // In live mode the control bar is shown unless the source popup is open; in replay the
            // replay button is refreshed instead.
            if (!isReplayMode && !sourcePopup.isShowing()) {
                setMenuVisibleInternal(true);
            }
            if (isReplayMode) {//当是replay的时候回调startPlay()
                updateReplayButton();
            }
            com.blankj.utilcode.util.LogUtils.debug("controlLoading", "  controlLoading  -- isReplay==" + isReplayMode);
        } else {
            playIndicateView.setVisibility(View.GONE);
            // Clearing the animation stops the spinner; hiding the view alone would leave it
            // attached.
            playIndicateView.clearAnimation();
            setMenuVisibleInternal(false);

//          播放结束 隐藏控制栏
            changeSourcePopup.dismiss();
            if (spUtils.getBoolean("SPNAME_RECORD_KB_STATE")){
                topNetTrafficText.setVisibility(View.VISIBLE);
            }else{
                topNetTrafficText.setVisibility(View.INVISIBLE);
                netTrafficText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     *  video layout移动到屏幕上方
     */
    private void showTopInfoBar(){

        // Special devices show the top frame only with touch enabled and programs present, and
        // then hide the left frame; other devices always hide the left frame.
        if(isSpecialDevice()){
            if(touchEnabled && hasProgramsInChannel()){
                seekbarTopFrame.setVisibility(View.VISIBLE);
                seekbarLeftFrame.setVisibility(View.INVISIBLE);
            }
        }else{
            if(hasProgramsInChannel()){
                seekbarTopFrame.setVisibility(View.VISIBLE);
            }
            seekbarLeftFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setMenuVisibleInternal(boolean show) {
        if (!isReplayMode && !sourcePopup.isShowing() && show) {
            showTopInfoBar();
        }
        // By operator precedence this reads (indicator GONE and top bar not shown) or source popup
        // showing, and either case hides the top frame.
        if (playIndicateView.getVisibility() == View.GONE && !topBarShown || sourcePopup.isShowing()) {
            seekbarTopFrame.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isHardDecodeEnabled(){
        // A stored value of 2 selects hardware decoding; any other value gives software decoding.
        return spUtils.getInt("SPNAME_RECORD_SOFTHARD") == 2;
    }

    protected void initPlayer() {
        // Both branches use the same video view as the player; only the decoder code passed to
        // playerSettings differs, 2 for software and 1 for hardware.
        if(!isHardDecodeEnabled()){
            mediaPlayer = videoView;
            playerSettings.setPlayer(2);
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "play debug videopath 软解 " + mediaPlayer);
        }else{
            mediaPlayer = videoView;
            setHardwarePlayer();
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "play debug videopath 硬解 " + mediaPlayer);
        }
	}

	/**
	 * Protected so a subclass can change how hardware decoding is configured.
	 */
	protected void setHardwarePlayer(){
        playerSettings.setPlayer(1);
    }

    @Override
    protected void onDestroy() {
        // Hiding the loading state first stops the spinner animation and dismisses the source
        // popup before the parent tears down.
        setLoadingVisible(false);
        super.onDestroy();
    }

    protected void onPlayerReady() {

    }


}
