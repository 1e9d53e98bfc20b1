/*
 * Runs the playback screen's touch gestures, input-device detection and update prompts on top of
 * ShareActivity. onCreate starts login ticking, error logging, the session heartbeat and
 * statistics; onPostSetup then scans input devices, starts a one-second progress loop and the
 * background task. Touches go from onTouchEvent into a GestureDetector, where the first scroll
 * after each press fixes gestureFlag as a horizontal seek or a vertical volume/brightness drag;
 * the lift then commits the seek or schedules the overlay to hide. Both handlers run on the main
 * looper: progressHandler reposts itself each second, and hideHandler hides the seek bar or the
 * overlay after a delay. onDestroy stops what the setup steps started and empties both handlers'
 * queues.
 */
package com.belsalix.liveapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.TimeUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.logic.SessionLogic;
import com.belsalix.liveapp.task.BackgroundTask;
import com.belsalix.liveapp.task.PresenterCommon.UpdateCommon;
import com.belsalix.liveapp.util.ErrorLog;
import com.belsalix.liveapp.util.network.RetrofitClient;

@SuppressWarnings("FieldCanBeLocal")
public class TerminalDevice extends ShareActivity implements InputManager.InputDeviceListener {

    /**
     * Lowercased device names, each followed by a comma, from the latest scan, or "devices_empty"
     * when the platform gives no id array; each scan clears and rebuilds it.
     */
    protected StringBuilder deviceNames;

    private GestureDetector gestureDetector;

    /**
     * Set by a single tap and cleared by any scroll; onTouchEvent passes an event to the
     * superclass only while this is set, and clears it when it does.
     */
    private boolean singleTapPending;
    /**
     * True from each press until that press's first scroll, so only the first scroll picks the
     * gesture type.
     */
    private boolean firstScroll;

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Base volume and brightness captured at the start of a vertical drag, where -1 means not yet
     * captured; onGestureEnd resets both so each drag starts from the current level.
     */
    private int startVolume = -1;
    private float startBrightness = -1;

    /**
     * 0 for no gesture, otherwise one of the two type constants; the first scroll of a press sets
     * it and the lift resets it to 0.
     */
    private int gestureFlag = 0;
    private final int progressGestureType = 1;
    private final int verticalGestureType = 2;

    /**
     * -3 marks an empty slot; onInputDeviceRemoved puts a slot back to -3 when its device id is
     * removed.
     */
    protected int firstDeviceId = -3;
    protected int secondDeviceId = -3;

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    /**
     * Message 1 forms a loop: each run checks for the midnight update, refreshes progress and
     * posts itself again one second later, so a single send keeps it going until onDestroy removes
     * the messages; sending 1 again while it runs would start a second loop.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                checkMidnightRefresh();
                updateProgress();
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * What 1 hides the seek bar, but only while playing, so a paused viewer keeps it; what 2 hides
     * the volume/brightness overlay. Callers remove any pending copy before posting, so each post
     * restarts the delay.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isPlaying) {
                        showSeekBarLayout(false);
                    } else {
                        com.blankj.utilcode.util.LogUtils.debug("hideseekbarlayout", "当前为暂停状态不执行5秒隐藏");
                    }
                    break;
                case 2:
                    volumeBrightnessView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login ticking started here is stopped again in onDestroy.
        LiveApplication.getInstance().logEvent(LoginLogic.getInstance().getUsername(), "hwtoken");
        LoginLogic.getInstance().startTicking();
        trackScreen("播放页");
        setFullscreenMode(false);

        // checkNativeLibrary catches the link error, so a missing native library shows alert 7
        // instead of ending the activity.
        soLibLinked = checkNativeLibrary();
        if (!soLibLinked) {
            showAlert(7, getString(R.string.str_main_nonet_type_toast_title), getString(R.string.str_ijksolib_prompt_linkerror));
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The stream's maximum index turns a drag fraction into volume steps in adjustVolume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 创建一个GestureDetector对象,并实现SimpleOnGestureListener类
        gestureDetector = new GestureDetector(this, new GestureListener());
        // Error logging and the session heartbeat run for the activity's lifetime; onDestroy stops
        // both.
        ErrorLog.getInstance().start();
        SessionLogic.getInstance().startSession(LoginLogic.getInstance().getUsername());
        SessionLogic.getInstance().startHeartbeat(LoginLogic.getInstance().getUsername());

        // Starts the statistics service with debug output off and logs the app key it reports.
        StatService.setDebugOn(false);
        StatService.start(this);
        String bdAppKey = StatService.getAppKey(this);
        com.blankj.utilcode.util.LogUtils.debug("bdAppKey", "b "+ bdAppKey);
    }

    @Override
    protected void onPostSetup() {
        super.onPostSetup();

        // Each scan also registers this activity as the input-device listener, so attaching a
        // device later triggers a rescan.
        scanInputDevices();

        // Starts the one-second progress loop; it runs until onDestroy clears the handler.
        progressHandler.sendEmptyMessage(1);

        // 开启后台任务
        startBackgroundTask();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        iFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerUsbReceivers();
    }

    @Override
    protected void handleNetState(boolean state, String tag) {
        com.blankj.utilcode.util.LogUtils.debug("TimeOK", "netok...");
        super.handleNetState(state, tag);
    }

    private void setFullscreenMode(boolean full) {
    }

    private void registerUsbReceivers() {

    }

    /**
     * Called on every tick of the progress loop; the update check fires only on a tick whose
     * formatted time contains 00:00:05.
     */
    private void checkMidnightRefresh() {
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis());
        // 零点过5秒时执行一次
        if (nowTime.contains("00:00:05")) {
            presenter.checkUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds deviceNames from the platform's device ids, skipping null and virtual devices. The
     * first name containing mouse, keyboard, usb or camera sets deviceType to 2 and ends the scan,
     * so deviceNames then holds only the names up to that device. For example, a virtual device,
     * then one named "USB Keyboard", then another gives "usb keyboard," and deviceType 2. If no
     * name matches, deviceType keeps its value.
     */
    private void scanInputDevices() {
        // 获取连接到 Android 设备的所有输入设备
        if (deviceNames == null) {
            deviceNames = new StringBuilder();
        }
        deviceNames.delete(0, deviceNames.length());
        InputManager im = (InputManager) getSystemService(Context.INPUT_SERVICE);
        // A null input service ends the scan before the listener is registered; the null handler
        // passed on registration means callbacks arrive on the calling thread's looper.
        if (im == null) {
            return;
        }
        // 注册监听接口
        im.registerInputDeviceListener(this, null);

        int[] ids = InputDevice.getDeviceIds();
        if (ids != null) {
            for (int id : ids) {
                InputDevice dev = InputDevice.getDevice(id);
                // Virtual devices never reach deviceNames and never set deviceType.
                if (dev != null && !dev.isVirtual()) {
                    String name;
                    // A null name becomes empty, which matches none of the keywords.
                    if (dev.getName() == null) {
                        // 如果设备名称为空,赋值为空字符串
                        name = "";
                    } else {
                        // 将设备名称转换为小写
                        name = dev.getName().toLowerCase();
                    }
                    // 收集所有的外接设备
                    deviceNames.append(name + ",");

                    // 判断外接设备是否为鼠标、键盘、USB或摄像头设备
                    if (name.contains("mouse") || name.contains("keyboard") || name.contains("usb") || name.contains("camera")) {
                        deviceType = 2;
                        return;
                    }
                }
            }
        } else {
            deviceNames.append("devices_empty");
        }
        return;
    }

    /**
     * Every press is first passed to handleTouchEvent. The detector then sees every event, and
     * when it consumes one the method returns true at once. Otherwise a lift ends the gesture:
     * onGestureEnd commits or hides, lastSlideProgress goes back to -1 so the next drag takes a
     * fresh base, and gestureFlag goes back to 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            com.blankj.utilcode.util.LogUtils.debug("onTouchEvent", "touch 触发事件   保存硬件信息--------" + event.getAction() + " -- " + MotionEvent.ACTION_DOWN);
            handleTouchEvent(event);
        }

        final int action = event.getAction();
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            onGestureEnd();
            // 重置上次快进的进度
            lastSlideProgress = -1;
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "endgesture lastPercent " + lastSlideProgress);
            gestureFlag = 0;
            com.blankj.utilcode.util.LogUtils.debug("scrollevent", "手指离开屏幕后 GESTURE_FLAG= " + gestureFlag);
        }
        // Only an event that arrives while a tap is pending reaches the superclass; all others are
        // consumed here. Any scroll clears the flag, so a drag never reaches the superclass.
        if (singleTapPending) {
            singleTapPending = false;
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Runs on each lift. It clears the base volume and brightness and, through resetSlideState,
     * pending message 17 and isCompletePlay. A vertical gesture hides the overlay 800 ms later. A
     * horizontal one seeks to the dragged seek-bar progress when the view can seek forward, then
     * hides the seek bar 5 s later.
     */
    private void onGestureEnd() {
        com.blankj.utilcode.util.LogUtils.debug("scrollevent", "触摸事件完毕 firstScroll= " + firstScroll);
        startVolume = -1;
        startBrightness = -1;
        resetSlideState();

        if (gestureFlag == verticalGestureType) {
            hideHandler.removeMessages(2);
            hideHandler.sendEmptyMessageDelayed(2, 800);
        }

        if (gestureFlag == progressGestureType) {
            com.blankj.utilcode.util.LogUtils.debug("OnSeekBarChangeListener", "scroll end >> getCurrentPosition == " + videoView.getCurrentPosition() + "  duration: " + videoView.getDuration());
            if (videoView.canSeekForward()) {
                keySeeking = false;
                seekToProgress(seekBar.getProgress());
            }
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide", "seekTo " + videoView.getCurrentPosition());
            com.blankj.utilcode.util.LogUtils.debug("hideseekbarlayout", "手势结束 5秒 后要隐藏。。。");
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Restarts a 3 s timer for message 17 on the superclass's handler; removing it first means
     * repeated calls keep only one pending.
     */
    @Override
    protected void onReplayFinished() {
        messageHandler.removeMessages(17);
        messageHandler.sendEmptyMessageDelayed(17, 3000);
    }

    /**
     * Called on each press and each lift, so a pending message 17 does not outlive a new touch and
     * isCompletePlay no longer blocks slideProgress.
     */
    private void resetSlideState() {
        //清空快进动作
        messageHandler.removeMessages(17);
        //重置播放完成标志位
        isCompletePlay = false;
    }

    /**
     * Adds a 5 s seek-bar hide on top of the superclass's behaviour and replaces any hide already
     * queued.
     */
    @Override
    protected void scheduleSeekBarHide() {
        super.scheduleSeekBarHide();
        com.blankj.utilcode.util.LogUtils.debug("hideseekbarlayout", "当前为执行5秒 >>>> 隐藏");
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * 手势监听
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 触摸屏幕时刚刚按下的初始动作
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false leaves the detector's result false for the press, so onTouchEvent
            // goes on to its own handling.
            firstScroll = true;
            com.blankj.utilcode.util.LogUtils.debug("scrollevent", "触摸按下事件 firstScroll= " + firstScroll);
            resetSlideState();
            return false;
        }

        /**
         * 触摸屏幕时刚刚手指抬起的动作
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Marks the tap so onTouchEvent passes this lift to the superclass, and hides the
            // volume/brightness overlay at once.
            singleTapPending = true;
            com.blankj.utilcode.util.LogUtils.debug("onSingleTapUp", "This is single touch up");
            hideHandler.removeMessages(0);
            volumeBrightnessView.setVisibility(View.GONE);
            return false;
        }

        /**
         * 滑动事件
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While the menu shows, scrolls are consumed without changing gestureFlag or
            // firstScroll.
            if (isMenuShowing) {
                return true;
            }
            // Without both events no distance can be measured, so the scroll is consumed and
            // ignored.
            if (e1 == null || e2 == null) {
                return true;
            }
            com.blankj.utilcode.util.LogUtils.debug("scrollevent", "RawX " + e1.getRawX() + " x " + e1.getX());
            hideHandler.removeMessages(0);
            // startX and startY are the press position within the view, while endX and endY are
            // the current raw screen position; both are scaled against the display size below.
            float startX = e1.getX();
            float startY = e1.getY();

            int endX = (int) e2.getRawX();
            int endY = (int) e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth(); // 屏幕宽
            int windowHeight = disp.getHeight(); // 屏幕高

            com.blankj.utilcode.util.LogUtils.debug("scrollevent", "触摸滑动事件 firstScroll= " + firstScroll);
            // The first scroll's own step picks the type: a step of dx 12, dy 5 makes a seek, and
            // a tie also makes a seek because the test is >=.
            if (firstScroll) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {// 拖动屏幕横向拖动超过纵向时识别为进度拖动
                    gestureFlag = progressGestureType;
                    com.blankj.utilcode.util.LogUtils.debug("scrollevent", "触摸水平事件 firstScroll= " + firstScroll);
                } else {
                    gestureFlag = verticalGestureType;
                    com.blankj.utilcode.util.LogUtils.debug("scrollevent", "触摸垂直事件 firstScroll= " + firstScroll);
                }
            }
            // 每次触摸屏幕后第一次scroll决定手势类型，直到离开屏幕执行下一次操作
            if (gestureFlag == progressGestureType) { // 进度条拖动
                com.blankj.utilcode.util.LogUtils.debug("scrollevent", "开始执行水平事件 firstScroll= " + firstScroll);
                // Later steps act only when they are strictly horizontal-dominant, so a diagonal
                // step is ignored without changing the type.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {// 拖动屏幕横向拖动超过纵向时识别为进度拖动
                    if (bIsMediaPlayerPrepared) {
                        // 展开进度条
                        if (!seekBarShown) {
                            showSeekBarLayout(true);
                        }

                        //3秒后发送重置消息
                        if (isCompletePlay) {
                            onReplayFinished();
                        }
                        // The fraction is measured over the whole drag from the press point, not
                        // this step: 300 px to the right on a 1200 px display passes 0.25.
                        slideProgress((endX - startX) / windowWidth);
                        com.blankj.utilcode.util.LogUtils.debug("scrollevent", "执行水平事件 firstScroll= " + firstScroll);
                        com.blankj.utilcode.util.LogUtils.debug("onProgressSlide", "更新观看进度 mOldY - y = 0 水平滑动 " + (startY - endY));
                    }
                }

            } else if (gestureFlag == verticalGestureType) {
                if (Math.abs(distanceY) > Math.abs(distanceX))// 拖动屏幕纵向拖动超过横向时识别为音量或亮度调节
                {// 右侧调节音量，左侧调节亮度
                    com.blankj.utilcode.util.LogUtils.debug("scrollevent", "执行垂直事件 firstScroll= " + firstScroll);
                    // The status bar height comes from the platform's dimension resource; a press
                    // that starts within that band at the top is ignored.
                    int resid = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = getResources().getDimensionPixelSize(resid);
                    if (startY > statusBarHeight) {
                        com.blankj.utilcode.util.LogUtils.debug("scrollevent", "statusBarHeight ok " + statusBarHeight);
                        // The right half adjusts volume and the left half brightness, passing the
                        // upward drag as a fraction of display height: a press at y 900 moved to y
                        // 600 on a 1500 px display passes 0.2. A press exactly on the midline
                        // adjusts neither.
                        if (startX > windowWidth / 2) {
                            adjustVolume((startY - endY) / windowHeight);
                        } else if (startX < windowWidth / 2) {
                            adjustBrightness((startY - endY) / windowHeight);
                        }
                        // Each step pushes the overlay hide 800 ms further, so the overlay stays
                        // up while the finger keeps moving.
                        hideHandler.removeMessages(2);
                        hideHandler.sendEmptyMessageDelayed(2, 800);
                    } else {
                        com.blankj.utilcode.util.LogUtils.debug("scrollevent", "statusBarHeight no " + statusBarHeight);
                    }

                } else {
                    com.blankj.utilcode.util.LogUtils.debug("scrollevent", "不能执行垂直事件 firstScroll= " + firstScroll);
                }
            } else { // 其他情况不处理
                com.blankj.utilcode.util.LogUtils.debug("scrollevent", "都不执行事件 firstScroll= " + firstScroll);
            }
            // Cleared after each handled scroll, so the type stays fixed until the next press and
            // the lift is not taken for a tap.
            firstScroll = false;
            singleTapPending = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 滑动屏幕拖动点播进度条
     *
     * @param percent 滑动距离占屏幕宽度的比例
     */
    private void slideProgress(float percent) {
        // Moves only the seek bar; the actual seek happens on the lift in onGestureEnd.
        int duration = videoView.getDuration(); // 当前播放时间所在总时长
        com.blankj.utilcode.util.LogUtils.debug("onProgressSlide", "更新观看进度 滑动快进：：currentPosition> >0  总时长：" + duration);
        // isCompletePlay blocks the slide until resetSlideState clears it on the next press or
        // lift.
        if (isCompletePlay) {
            com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "刚刚complete不能操作进度条通过屏幕");
            return;
        }
        // Truncation goes toward zero: 0.257 gives 25 and -0.019 gives 0.
        int slideTo = (int) (percent * 100); // 转成当前播放进度为整数
        // The base is the seek bar's progress when the drag starts (-1 until then); e.g. progress
        // 40 gives base 40.
        if (lastSlideProgress == -1) {
            lastSlideProgress = seekBar.getProgress();
        }
        // The slide, measured from the touch-down, is added to the base; e.g. base 40 plus 10
        // gives 50.
        int currentPosition = lastSlideProgress + slideTo;
        com.blankj.utilcode.util.LogUtils.debug("onProgressSlide1", "更新观看进度 滑动快进：：>>> >   总时长：" + duration + " mLastSlideProgress " + lastSlideProgress + " percent " + percent);
        seekBar.setProgress(currentPosition);
    }

    /**
     * 调节音量
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    @SuppressLint("WrongViewCast")
    private void adjustVolume(float percent) {
        // The first call of a drag captures the current volume as the base and shows the overlay;
        // later calls reuse that base, so the result follows the total drag rather than the step.
        if (startVolume == -1) {
            // 获取当前媒体系统的原音量
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0)
                startVolume = 0;

            volumeText.setText(R.string.str_gesture_volume);
            operationBg.setImageResource(R.drawable.video_volumn_bg);
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }

        // With max 15 and base 6, fraction 0.2 gives 3 + 6 = 9; fraction -0.5 gives -7 + 6 = -1,
        // which is clamped to 0 and shown with the mute icon.
        int index = (int) (percent * maxVolume) + startVolume;
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;

        if (index == 0) {
            operationBg.setImageResource(R.drawable.video_mute);
        } else {
            operationBg.setImageResource(R.drawable.video_volumn_bg);
        }

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 变更进度条
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // The filled width is the full bar's layout width scaled by index over maxVolume: full
        // width 200 and index 9 of 15 give 120. Multiplying before dividing keeps integer
        // precision.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / maxVolume;
        operationPercent.setLayoutParams(lp);
    }

    /**
     * 调节亮度
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    @SuppressLint("WrongViewCast")
    private void adjustBrightness(float percent) {
        // A window brightness of -1 means no override; it, and any other value up to 0, makes the
        // drag start from 0.5.
        if (startBrightness < 0) {
            startBrightness = getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f)
                startBrightness = 0.50f;
            // A small positive value is raised to 0.01, the same floor used for the result below.
            if (startBrightness < 0.01f)
                startBrightness = 0.01f;

            volumeText.setText(R.string.str_gesture_brightness);
            operationBg.setImageResource(R.drawable.video_brightness_bg);
            volumeBrightnessView.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // The fraction adds directly to the 0 to 1 scale: base 0.5 with an upward drag of 0.3 of
        // the height gives 0.8, and results are kept between 0.01 and 1.0.
        lpa.screenBrightness = startBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // The filled width is the full width times the brightness: 200 at 0.8 gives 160.
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        operationPercent.setLayoutParams(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.blankj.utilcode.util.LogUtils.debug("recordwatchinfor", "3. now the activity is onStart !!!");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        com.blankj.utilcode.util.LogUtils.debug("recordwatchinfor", "5. 退出activity 时 保存instance 状态!!!");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A RuntimeException from the superclass's restore is caught and printed, so the activity
        // continues.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        com.blankj.utilcode.util.LogUtils.debug("recordwatchinfor", "6. 恢复activity 时 获取instance 状态!!!");
    }

    /**
     * After the superclass has handled the option, 1 opens the venue page, which here only logs,
     * and 2 goes to login through onDialogPositive(11); other ids do nothing more.
     */
    @Override
    protected void onOptionSelected(int optionId) {
        super.onOptionSelected(optionId);
        switch (optionId) {
            case 1:
                openVenuePage();
                break;

            case 2:
                openLoginPage();
                break;

            default:
                break;
        }
    }

    private void openVenuePage() {
        com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "openVenuePage");
    }

    private void openLoginPage() {
        onDialogPositive(11);
    }

    /**
     * Only UnsatisfiedLinkError is caught; any other error from loading passes out of onCreate.
     */
    private boolean checkNativeLibrary() {
        try {
            loadNativeLibs();
            return true;
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the login check after the superclass's data setup; an empty username is only logged.
     */
    @Override
    protected void onInitData() {
        super.onInitData();

        checkLoginState();
    }

    private void startBackgroundTask() {
        BackgroundTask.start();
    }

    /**
     * Stops the services started in onCreate and onPostSetup, then drops every pending message of
     * both handlers, so neither the progress loop nor a delayed hide runs after destruction. The
     * input-device listener registered by the scans is also removed here.
     */
    @Override
    protected void onDestroy() {
        ErrorLog.getInstance().stop();
        LoginLogic.getInstance().stopTicking();
        com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "onDestroy...");

        // 停止后台任务
        BackgroundTask.stop();
        progressHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        ((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this);
        com.a.a.a.a().c();
        RetrofitClient.getInstance().onFinish();
        SessionLogic.getInstance().stopHeartbeat("");

        // The superclass's teardown runs last, after this class has released its own resources.
        super.onDestroy();
    }

    private void checkLoginState() {
        String userName = LoginLogic.getInstance().getUsername();
        if (TextUtils.isEmpty(userName)) {
            com.blankj.utilcode.util.LogUtils.debug("WriteObject", "login Single empty");
        }
    }

    /**
     * With neither the menu nor the seek bar showing, back toggles the exit popup. Otherwise an
     * open share view or dialog gets the default back handling. Failing that, a shown seek bar is
     * hidden together with the centre play-state layout, and only when the seek bar is not shown
     * is the menu closed.
     */
    @Override
    public void onBackPressed() {
        boolean shareShowing = isShareViewShowing();
        boolean dialogShowing = isDialogShowing;
        if (!isMenuShowing && !seekBarShown) {
            toggleExitPopup();
        } else {
            if (shareShowing || dialogShowing) {
                super.onBackPressed();
            } else {
                if (seekBarShown) {
                    showSeekBarLayout(false);
                    playStateCenterLayout.setVisibility(View.INVISIBLE);
                } else {
                    setMenuVisible(false, "userlogin");
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "onPauseonPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "onNewIntent " + intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "onConfigurationChanged " + newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "port dimen " + getString(R.string.testdimen));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            com.blankj.utilcode.util.LogUtils.debug("TerminalScreen", "scape dimen " + getString(R.string.testdimen));
        }

    }

    /**
     * Any new device triggers a full rescan, which may set deviceType to 2.
     */
    @Override
    public void onInputDeviceAdded(int deviceId) {
        com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "接入了外接设备id== " + deviceId);
        scanInputDevices();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // The device is looked up only for logging, and the lookup can return null, hence the
        // check.
        InputDevice dev = InputDevice.getDevice(deviceId);
        if (dev != null) {
            com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "remove device " + dev.getName());
        }
        // An id that matches either tracked slot resets that slot to -3; deviceType is not changed
        // here.
        if (deviceId == firstDeviceId) {
            firstDeviceId = -3;
            com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "移除了外接设备id== mDeviceId" + deviceId + "  DEVICE_TYPE==" + deviceType);
        }
        if (deviceId == secondDeviceId) {
            secondDeviceId = -3;
            com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "移除了外接设备id== mDeviceId" + deviceId + "  DEVICE_TYPE==" + deviceType);
        }
        if (firstDeviceId == -3 && secondDeviceId == -3) {
            com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "移除了外接设备id== " + deviceId);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        com.blankj.utilcode.util.LogUtils.debug("CheckHDMIdevice", "改变了外接设备");
    }

    /**
     * Action 4 matches the id the update alerts below use; it asks the presenter to install the
     * update.
     */
    @Override
    protected void handleAction(int what) {
        super.handleAction(what);
        switch (what) {
            case 4:
                presenter.installUpdate();
                break;
        }
    }

    @Override
    protected void handleDialogResult(int what) {
        super.handleDialogResult(what);
    }

    // 检查到有新版本APK时的回调
    @Override
    public void onUpdateAvailable() {
        // Alert id 4 is shared with the download-failure alert below.
        com.blankj.utilcode.util.LogUtils.debug("testUpdate", "have update ");
        // 弹出更新提示
        showAlert(4, R.string.str_main_nonet_type_toast_title, R.string.str_update_prompt_sus);
    }

    // 开始下载且下载成功后的回调
    @Override
    public void onUpdateDownloaded(String absolutePath) {
        // Hands the downloaded file's path to the install helper, with this activity as context.
        com.blankj.utilcode.util.LogUtils.debug("testUpdate", "down success");
        //发起更新安装提示
        UpdateCommon.installApk(absolutePath, this);
    }

    // 下载更新APK失败
    @Override
    public void onUpdateDownloadFailed() {
        com.blankj.utilcode.util.LogUtils.debug("testUpdate", "down error");
        // The failure reuses alert id 4 and shows the download-error message.
        showAlert(4, R.string.str_main_nonet_type_toast_title, R.string.str_update_down_error);

    }
}
