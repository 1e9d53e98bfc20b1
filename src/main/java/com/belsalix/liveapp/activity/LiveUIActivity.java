/*
 * Runs the live-TV playback screen on top of LiveUIActivityNewPage. It loads the category,
 * channel, date and programme lists, turns list clicks and remote keys into playSource or replay
 * calls, and remembers the last category and channel in SPUtils under SPTAGLASTINDEX and
 * SPINFOLASTINDEX, so later starts and source switches reopen the same channel. Live playback goes
 * through playSource, which clamps indices, fills the source popup, checks login and the
 * free-watch limit, and skips a repeat of the URL already playing before it calls the
 * onPlayRequested hook, which is empty in this class. One MessageHandler on the UI thread carries
 * all delayed work: the five-second menu auto-hide, the channel-list refresh after a background
 * programme-name parse, the once-a-second download-speed text, media error codes and replay
 * requests. New episode data arrives through DataSourceListener and is applied on the UI thread by
 * PlaybackSyncTask, which rebuilds the lists and resumes playback.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.AddressDetail;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeDateInfo;
import com.belsalix.liveapp.model.EpisodeOften;
import com.belsalix.liveapp.model.EpisodeProgramInfo;
import com.belsalix.liveapp.newModel.MarqueueModel;
import com.belsalix.liveapp.notification.NotifyDispatcher;
import com.belsalix.liveapp.task.LiveUIPresenter;
import com.belsalix.liveapp.util.AutoExitTimer;
import com.belsalix.liveapp.util.DbHelper;
import com.belsalix.liveapp.widget.about.BaseItemView;
import com.belsalix.liveapp.widget.about.EpisodeCusGroup;
import com.belsalix.liveapp.widget.about.SettingPanel;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.HorseRaceLampTextView;
import com.belsalix.liveapp.widget.cusHorseRaceLampView.manager.HorseRaceLampController;
import com.belsalix.liveapp.widget.cusWidget.MarqueeTextView;
import com.belsalix.liveapp.widget.cusWidget.ProgramToast;
import com.belsalix.liveapp.widget.popup2.BasePopupWindow;
import com.belsalix.liveapp.widget.popup2.ConfirmPopupWindow;
import com.belsalix.liveapp.widget.popup2.SimplePopupWindow;
import com.belsalix.liveapp.widget.popup2.SourcePopupWindow;
import com.belsalix.liveapp.widget.popup.NoticePopup;
import com.stream.resolver.UrlResolver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalDb;

import tv.danmaku.ijk.media.example.widget.application.Settings;

public class LiveUIActivity extends LiveUIActivityNewPage implements LiveUIPresenter.LiveView {

    /**
     * Only written in this class: false after a replay-type channel or programme starts, true
     * after a live channel or an up/down channel step.
     */
    protected boolean channelListVisible = true;
    /**
     * Set by playEpisodeAt to the first source address of a replay-type channel that has no
     * programme dates.
     */
    protected String sourceUrl;
    /**
     * Programme toast shown when the up/down keys change channel while the menu frame is hidden;
     * dismissToast hides it, and a new one replaces it on each such change.
     */
    protected ProgramToast toastWindow;
    /**
     * Copy of the isUpdateUI flag from the last playSource call that got past the soLibLinked
     * check.
     */
    protected boolean isUpdateDirectory;

    /**
     * Attached to changeSourceButton in initData; it opens or closes sourcePopup.
     */
    protected ChangeSourceClickListener clickListener = new ChangeSourceClickListener();

    /**
     * Exit confirmation popup, full screen width and half its height, toggled by toggleExitPopup.
     */
    protected ConfirmPopupWindow exitPopup;
    protected SimplePopupWindow changeSourcePopup;
    /**
     * Popup listing the current channel's sources; playSource refills it on every call, with the
     * played source marked.
     */
    protected SourcePopupWindow sourcePopup;
    protected RelativeLayout payView;
    private ImageView payPicView;

    /**
     * Replay marker, shown by updateReplayButton only in replay mode on a channel whose circleTag
     * is not 0.
     */
    protected ImageView replayButton;
    /**
     * Both traffic texts receive the same speed string from MSG_UPDATE_NET_TYPE_SPEED; popup flag
     * 3 decides which one is visible.
     */
    protected TextView topNetTrafficText;
    protected TextView netTrafficText;
    /**
     * Self-reposting one-second speed sampler, started from initListeners and stopped in
     * onDestroy.
     */
    private TrafficRunnable trafficTask = new TrafficRunnable();

    /**
     * Index into the list last passed to playSource, after clamping; the up/down keys step from
     * this value, not from the menu's selectedChannelIndex.
     */
    private int currentChannelIndex = 0;
    /**
     * Source index of the playing channel; switchToPrevSource and switchToNextSource wrap it
     * within 0 to sourceCount - 1.
     */
    private int currentSourceIndex = 0;
    /**
     * Number of sources of the channel last played, set by playSource and used as the wrap bound
     * when stepping sources.
     */
    protected int sourceCount = 0;
    /**
     * playSource resets it to 0 whenever the played channel id differs from the previous one.
     */
    protected int playbackState = 4;

    /**
     * Registered for ModelSuccess and EpisodeSUCC in onCreate and removed in onDestroy.
     */
    private DataSourceListener dataListener = new DataSourceListener();
    /**
     * Taken from LiveApplication.database on the first recordOftenEpisode call.
     */
    protected FinalDb db = null;
    /**
     * Source address last handed to onPlayRequested; isSameSourceUrl compares against it ignoring
     * case, so a repeat press on the playing URL can be ignored.
     */
    protected String lastPressUrl = "";

    /**
     * Baseline for the speed sampler: total received bytes and wall-clock time of the previous
     * sample.
     */
    private long lastRxBytes;
    private long lastRxTime;

    /**
     * A fresh random UUID is created each time playSource starts a channel whose id differs from
     * lastChannelId; source switches on the same channel keep the same id.
     */
    protected String playSessionId = null;
    /**
     * Lives id of the channel for which playSessionId was last created.
     */
    private int lastChannelId = 0;

    /**
     * Player settings; togglePlayer writes the chosen player number into them.
     */
    protected Settings playerSettings;
    /**
     * True for channel changes made with the up/down keys and false for list clicks; playSource
     * shows the programme toast only when it is true.
     */
    protected boolean fromDirectionKey = false;
    /**
     * When true, playEpisodeProgram and refreshPlayingEpisode take their lists and indices from
     * the getCircle* methods instead of the activity's own lists.
     */
    protected boolean isCircleProgram = false;
    /**
     * Only stored by switchSource.
     */
    protected boolean softHardFlag = false;
    /**
     * playSource returns at once while this is false; this class never sets it.
     */
    protected boolean soLibLinked = false;

    /**
     * Cleared when the login dialog's positive button closes the top bar area.
     */
    protected boolean topBarShown = false;
    /**
     * Channel index chosen when the category focus changes; it keeps the previous value when the
     * category index is out of range of focusTagKeys.
     */
    private int needSelectIndex;

    protected ImageView playIndicateView;
    private final float screenWidthRef = 1080f;

    private final int seekBarHeight = 334;

    private final int channelMaxWidth = 150;

    /**
     * Created once in initListeners and reused if that method runs again.
     */
    protected LiveUIPresenter presenter;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it runs on
     * the thread that builds the activity, the main thread.
     */
    protected MessageHandler messageHandler = new MessageHandler();

    /**
     * Marquee view that shows both the global and the per-channel marquee text.
     */
    private MarqueeTextView hardErrorMarquee;

    /**
     * Global marquee text; prepareMarquee reads it from the model only while this is still null,
     * so the first non-empty text is kept.
     */
    private String globalMarquee = null;
    /**
     * Text of the marquee entry whose chid matched the channel id in the last matchMarqueeChannel
     * call, or null.
     */
    private String channelMarquee = null;
    /**
     * Channel id whose marquee text was last started, or -1 after a global marquee start or a
     * clear; a channel's text is restarted only when this differs.
     */
    private int marqueeLastIndex = -1;
    /**
     * True once the global marquee is started; showGlobalMarquee then returns true without
     * restarting it, and a channel match sets it back to false.
     */
    private boolean marqueeRunning = false;
    /**
     * Result of the last marquee decision; when false, selectEpisodeFromList clears the marquee.
     */
    private boolean marqueeShowing = false;
    /**
     * Remaining show time in ms of the global marquee: 0 means not yet set, and a value of -1 or
     * less stops it from showing again.
     */
    private long marqueeShowTime = 0;
    /**
     * Channel whose leftTime the marquee animation callbacks charge; when null, marqueeShowTime is
     * charged instead.
     */
    private EpisodeAll.EpisodeInfo marqueeEpisode = null;

    protected boolean seekBarVisible;
    /**
     * Return values of matchMarqueeChannel: no marquee, global marquee, or channel marquee.
     */
    private final int tagNone = 0;
    private final int tagOneLevel = 1;
    private final int tagTwoLevel = 2;

    /**
     * Scratch list that source switching fills with the saved category's channels; a copy-on-write
     * list, so a background parse can iterate it while it is refilled.
     */
    private List<EpisodeAll.EpisodeInfo> currentEpisodeList = new CopyOnWriteArrayList<>();

    /**
     * One shared runnable for background programme-name parsing; setEpisodes swaps its list before
     * each execute.
     */
    private EpisodeParseTask episodeParseTask = new EpisodeParseTask();
    /**
     * Listener for the side panel, created once in getSidePanel.
     */
    private PopupCallback popupCallback;
    /**
     * Result callback shared by the exit and source popups.
     */
    private PopupCallback menuCallback;
    /**
     * Channel now playing or about to play, set by playSource, playEpisodeAt and
     * refreshPlayingEpisode.
     */
    protected EpisodeAll.EpisodeInfo currentEpisode;
    /**
     * Reused UI-thread task that applies a new episode list from DataSourceListener.
     */
    private PlaybackSyncTask playbackSyncTask = new PlaybackSyncTask();

    /**
     * Restores the saved category and channel indices, fills episodeList from
     * AppConfig.episodeData, builds one key per category in focusTagKeys and starts the traffic
     * sampler, all before super.initListeners is called.
     */
    @Override
    protected void initListeners() {

        if (playerSettings == null) {
            playerSettings = new Settings(getBaseContext());
        }

        spUtils = new SPUtils(this, "SPNMAE");

        // SPTYPEPOS is written by restoreRememberedIndex and dropped again on every start.
        spUtils.remove("SPTYPEPOS");
        initialSelectIndex = spUtils.getInt("SPTAGLASTINDEX");//REMEBER LAST SELECT INDEX:ONE LEVEL
        initialSubIndex = spUtils.getInt("SPINFOLASTINDEX");//REMEBER LAST SELECT INFO-INDEX:TWO LEVEL

        // Clearing first keeps a repeated call from appending the categories twice.
        episodeList.clear();
        if (presenter == null) {
            presenter = new LiveUIPresenter(this);
        }

        if (AppConfig.episodeData != null && AppConfig.episodeData.getData() != null) {
            episodeList.addAll(AppConfig.episodeData.getData());
        }

        // focusTagKeys is built after these presenter calls, from the list as they leave it.
        presenter.buildOftenEpisodes(episodeList);
        presenter.validateLastIndex(episodeList);

        // focusTagKeys follows episodeList order, so a category index maps to its key; that key is
        // also the SPUtils key for the channel last chosen in that category.
        for (EpisodeAll episode : episodeList) {
            focusTagKeys.add(episode.getKey());
        }

        startTrafficMonitor();

        super.initListeners();
    }

    @Override
    protected void initData() {
        // The change-source button is created by the base class's setup, so its listener is
        // attached after super.initData.
        super.initData();
        changeSourceButton.setOnClickListener(clickListener);
    }

    @Override
    protected SettingPanel getSidePanel() {
        super.getSidePanel();
        if (popupCallback == null) {
            popupCallback = new PopupCallback();
            sidePanel.setDataListener(popupCallback);
            sidePanel.setFocusListener(new BaseItemView.OnItemFocusListener() {
                @Override
                public void onItemFocus(int viewId, View itemView, int pos) {
                    onItemSelect(viewId, itemView, pos);
                }
            });
            sidePanel.setSelectListener(new BaseItemView.OnItemClickListener() {
                @Override
                public void onItemClick(int viewId, View view, int pos) {
                    onPageItemClick(viewId, view, pos);
                }
            });
            sidePanel.setIndexListener(new BaseItemView.OnIndexSelectedListener() {
                @Override
                public void onIndexChanged(int lastSelect) {
                    onPageItemTouch();
                }
            });
        }
        return sidePanel;
    }

    @Override
    protected void initViews() {
        super.initViews();

        replayButton = (ImageView) findViewById(R.id.btn_replay);
        topNetTrafficText = (TextView) findViewById(R.id.main_top_netraffic_text);
        payView = (RelativeLayout) findViewById(R.id.include_pay_view);
        payPicView = (ImageView) findViewById(R.id.img_pay_pic);

        netTrafficText = (TextView) findViewById(R.id.main_netraffic_text);
        playIndicateView = (ImageView) findViewById(R.id.img_playvideo_indicate);
        changeSourceButton = (Button) findViewById(R.id.btn_changesource);
        hardErrorMarquee = (MarqueeTextView) findViewById(R.id.mqtext_harderror);
        HorseRaceLampTextView mHorseRaceLampView = (HorseRaceLampTextView) findViewById(R.id.mHorseRaceLampView);
        // Binds the horse-race lamp view to its controller; recordLastChannel later sets the
        // channel key it shows.
        HorseRaceLampController.getInstance().bindView(mHorseRaceLampView);

        // Popup sizes come from the screen size; on 1920x1080 the exit popup is 1920x540, the
        // change-source popup 960x270 and the source popup 1920x270.
        final int width = ScreenUtils.getScreenWidth(getBaseContext());
        final int height = ScreenUtils.getScreenHeight(getBaseContext());
        final int smallPopupHeight = height / 2;
        final int smallPopupWidth = width / 2;
        final int largePopupHeight = height / 4;

        exitPopup = new ConfirmPopupWindow(this, R.layout.popwindow_exit, width, smallPopupHeight);
        changeSourcePopup = new SimplePopupWindow(this, R.layout.popwindow_changesource, smallPopupWidth, largePopupHeight);
        sourcePopup = new SourcePopupWindow(this, R.layout.popwindow_source, width, largePopupHeight);
        // Keys stay with the screen while the source popup shows: LEFT/RIGHT step through the sources.
        sourcePopup.setFocusable(false);

        // The null check keeps the callbacks from being replaced if initViews runs again.
        if (menuCallback == null) {
            menuCallback = new PopupCallback();
            exitPopup.setCallback(menuCallback);
            sourcePopup.setCallback(menuCallback);
        }

        // The menu button hides the three seek-bar frames at once, opens the menu, and then runs
        // the seek-bar hide animation.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekbarLeftFrame.setVisibility(View.INVISIBLE);
                seekbarTopFrame.setVisibility(View.INVISIBLE);
                seekbarFrame.setVisibility(View.INVISIBLE);
                setMenuVisible(true, "menu");
                showSeekBarLayout(false);
            }
        });
    }

    /**
     * Shows the replay marker only in replay mode on a channel whose circleTag is not 0, and
     * closes the source popup then; currentEpisode must be set whenever isReplayMode is true.
     */
    protected void updateReplayButton() {
        if (isReplayMode && currentEpisode.getCircleTag() != 0) {
            replayButton.setVisibility(View.VISIBLE);
            changeSourceButton.setVisibility(View.INVISIBLE);
            if (sourcePopup != null) {
                sourcePopup.dismiss();
            }
            LogUtils.debug("controlReplayStateShow", "显示回看标示");
        } else {
            replayButton.setVisibility(View.INVISIBLE);
            LogUtils.debug("controlReplayStateShow", "隐藏回看标示");
        }
    }

    /**
     * Slides the top, left and bottom seek-bar frames over 600 ms by the seekbar_content_height
     * dimension; showing moves the top and left frames by a positive amount and the bottom frame
     * by a negative one, and hiding reverses these.
     */
    protected void showSeekBarLayout(boolean needShow) {

        LogUtils.debug("controlSeekBarLayoutShow", "needShow:" + needShow + " seekbar 是否visibale" + (seekbarFrame.getVisibility() == View.VISIBLE));

        if (needShow) {
            scheduleSeekBarHide();
            LogUtils.debug("onTouchEvent", "2-1");
            // The centre play-state layout is shown only on a special device while playback is
            // paused.
            if (isSpecialDevice() && !isPlaying)
                playStateCenterLayout.setVisibility(View.VISIBLE);
            changeSourceButton.setVisibility(View.INVISIBLE);
            seekbarLeftFrame.setVisibility(View.VISIBLE);
            seekbarTopFrame.setVisibility(View.VISIBLE);
            seekbarFrame.setVisibility(View.VISIBLE);

            // The key handling and the hide animation read seekBarShown.
            seekBarShown = true;
            // Each animation starts from the frame's current translation, so a show requested
            // during a hide continues from where the frame is.
            float startYTop = seekbarTopFrame.getTranslationY();
            float startXLeft = seekbarLeftFrame.getTranslationX();
            float startYBottom = seekbarFrame.getTranslationY();

            ObjectAnimator animatorTop = createTranslationAnimator(seekbarTopFrame, "translationY", startYTop, getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorTop.start();
            ObjectAnimator animatorLeft = createTranslationAnimator(seekbarLeftFrame, "translationX", startXLeft, getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorLeft.start();
            ObjectAnimator animatorBottom = createTranslationAnimator(seekbarFrame, "translationY", startYBottom, -getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorBottom.start();
            animatorBottom.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.debug("controlSeekBarLayoutShow", "needShow: 弹出进度条动画start。。。。。");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.debug("controlSeekBarLayoutShow", "needShow: 弹出进度条动画执行完毕。。。。。");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            LogUtils.debug("controlSeekBarLayoutShow", "needShow: 弹出进度条" + needShow);

        } else {
            LogUtils.debug("controlSeekBarLayoutShow", "needShow: 隐藏进度条" + needShow);
            float startYTop = seekbarTopFrame.getTranslationY();
            float startXLeft = seekbarLeftFrame.getTranslationX();
            float startYBottom = seekbarFrame.getTranslationY();
            ObjectAnimator animatorTop = createTranslationAnimator(seekbarTopFrame, "translationY", startYTop, -getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorTop.start();
            ObjectAnimator animatorLeft = createTranslationAnimator(seekbarLeftFrame, "translationX", startXLeft, -getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorLeft.start();
            ObjectAnimator animatorBottom = createTranslationAnimator(seekbarFrame, "translationY", startYBottom, getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorBottom.start();
            // The hide listener reads seekBarShown at animation end; if a show is requested during
            // the 600 ms hide, the bottom frame is left visible.
            seekBarShown = false;
            animatorBottom.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!seekBarShown) {
                        seekbarFrame.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Builds, without starting, a float ObjectAnimator on the named property between the two
     * values, with a duration of time ms.
     */
    private ObjectAnimator createTranslationAnimator(View view, String propertyName, float startValue, float endValue, int time) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, new float[]{startValue, endValue});
        animator.setDuration(time);
        return animator;
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    /**
     * Blocks clicks only on the channel list: a channel with prohibitaccess 1 shows tip 8, whose
     * positive and negative buttons both call exitApp. An index past the list end is not blocked.
     */
    private boolean interceptProhibitedChannel(int viewId, int position) {
        if (viewId == R.id.viewGroupChannel) {
            if (position < channelList.size()) {
                if (channelList.get(position).getProhibitaccess() == 1) {
                    LogUtils.debug("BuRangGuoNeiKan", "不能访问啊大哥。。。");
                    showTip(8, R.string.str_update_prompt_contact, this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saves the channel's lives id as SP_CURRENT_CHANNEL_ID, sets the lamp's channel key and
     * restarts the auto-exit countdown; an out-of-range index or a null entry does nothing.
     */
    protected void recordLastChannel(int index) {
        if (index < channelList.size()) {
            if (channelList.get(index) != null) {
                spUtils.putInt("SP_CURRENT_CHANNEL_ID", channelList.get(index).getLives_lid());
                LogUtils.debug("channeladapternotify", "recordLastChannelId(): 记录最后一次观看的频道ID" + spUtils.getInt("SP_CURRENT_CHANNEL_ID"));
                HorseRaceLampController.getInstance().setChannelKey("" + channelList.get(index).getLives_lid());
                AutoExitTimer.getInstance().startCountdown();
            }
        }
    }

    /**
     * Both indices must be valid for channelData, which playSource ensures by clamping before it
     * calls this.
     */
    protected boolean isSameSourceUrl(List<EpisodeAll.EpisodeInfo> channelData, int channelIndex, int sourceIndex) {
        String liveAddr = channelData.get(channelIndex).getLives_address().get(sourceIndex).getSourceAddress();
        LogUtils.debug(("isTheSameUrl"), "liveAddr ===" + liveAddr + "  mLastPressUrl=" + lastPressUrl);
        if (lastPressUrl.equalsIgnoreCase(liveAddr)) {
            return true;
        }
        return false;
    }

    protected void setChannelListVisible(boolean visible) {
        if (visible) {
            channelListVisible = true;
        } else {
            channelListVisible = false;
        }
    }

    /**
     * Plays a channel picked from a list and returns false only when index is past the end. For
     * circleTag 0 it plays a programme chosen by URL when the first date has programmes, or the
     * first source when the channel has no dates; otherwise it plays the live stream and focuses
     * today's programme.
     */
    protected boolean playEpisodeAt(List<EpisodeAll.EpisodeInfo> episodeList, int index) {
        if (index < episodeList.size()) {
            // circleTag 0 takes the replay path: a non-null first source address sets isReplayMode
            // before the programme is chosen.
            if (episodeList.get(index).getCircleTag() == 0) {
                String playUrl = null;
                if (episodeList.get(index).getLives_address().size() > 0) {
                    playUrl = episodeList.get(index).getLives_address().get(0).getSourceAddress();
                    if (playUrl != null) {
                        isReplayMode = true;
                    }
                }
                // A channel whose first date has an empty programme list falls through both
                // branches and starts nothing, but still hides the channel list.
                List<EpisodeAll.ProgramsDetail> programs = episodeList.get(index).getPrograms();
                //判断其二级列表是否存在
                if (programs != null && programs.size() > 0 && programs.get(0).getPrograms().size() > 0) {
                    // The chosen programme index is stored under the first date's string before
                    // playEpisodeProgram starts it.
                    int playIndex = findProgramIndexByUrl(playUrl);
                    lastProgramIndex = playIndex;
                    spUtils.putInt(programs.get(0).getDate(), playIndex);
                    playEpisodeProgram(playIndex, true);
                    currentEpisode.setCircleType(true);
                } else if (programs == null || programs.size() == 0) {
                    // With no programme dates, the channel's first source is played directly and
                    // circle type is set to false.
                    currentEpisode = episodeList.get(index);
                    LogUtils.debug("mChannelmChannel", "二级。。。");
                    currentEpisode.setCircleType(false);
                    sourceUrl = playUrl;
                    playSource(episodeList, index, 0, true);
                    // The category list is redrawn only when the viewed category differs from the
                    // saved one.
                    if (selectedTypeIndex != spUtils.getInt("SPTAGLASTINDEX")) {
                        LogUtils.debug("hideMenu", "只有 二级。。。");
                        episodePanel.getChannelTypeGroup().refreshViews();
                    }
                }
                setChannelListVisible(false);
            } else {
                // Live path: replay mode ends, source 0 is played, and the index of today's
                // focused programme is kept as SPPROGRAMLASTINDEX.
                isReplayMode = false;
                LogUtils.debug("hideMenu", "mTypeLastSelect" + selectedTypeIndex + "  " + spUtils.getInt("SPTAGLASTINDEX"));
                if (selectedTypeIndex != spUtils.getInt("SPTAGLASTINDEX")) {
                    LogUtils.debug("hideMenu", "update1");
                    episodePanel.getChannelTypeGroup().refreshViews();
                }
                playSource(episodeList, index, 0, true);
                setChannelListVisible(true);
                int programLastIndex = focusTodayProgram();
                spUtils.putInt("SPPROGRAMLASTINDEX", programLastIndex);
                LogUtils.debug("programupdate", "点击了channel item   最后 刷新 节目列位置 playIndex = " + programLastIndex);
            }
            return true;
        }
        return false;
    }

    /**
     * After the base handler runs, every click except those on the settings, setting-item and
     * category lists first passes the prohibited-channel and login checks. A channel click plays
     * it and, when logged in, saves category and channel; a programme click plays that programme.
     */
    @Override
    public void onPageItemClick(int viewId, View itemView, int index) {
        super.onPageItemClick(viewId, itemView, index);
        if (viewId != R.id.viewGroupSetting                  //放开列表设置和登陆提示框 弹出框的点击监听
                && viewId != R.id.viewGroupSettingItem
                && viewId != R.id.viewGroupChannelType      //放开频道列表 功能点击监听
                ) {
            if (interceptProhibitedChannel(viewId, index)) {
                return;
            }

            if (!checkLoginBeforePlay()) {
                return;
            }
        }

        switch (viewId) {
            case R.id.viewGroupChannel:
                fromDirectionKey = false;
                boolean channelSourceUrl = playEpisodeAt(channelList, index);
                LogUtils.debug("isHavePlayChannel", "channelSourceUrl:" + channelSourceUrl);
                if (!channelSourceUrl) {
                    return;
                }
                // updateAnimState is the login status, so only logged-in users have the channel
                // and category choice saved.
                if (updateAnimState()) {
                    recordLastChannel(index);
                    saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
                    saveSelectedIndex(viewId, index);
                    LogUtils.debug("hideMenu", "点击了频道 center Click <<< mLastPlayTagIndex >>> " + selectedTypeIndex + "  channelIndex:" + index);
                }
                // The channel and programme lists are redrawn even when the selection was not
                // saved.
                episodePanel.getChannelGroup().refreshViews();
                episodePanel.getEpisodeGroup().refreshViews();

                break;
            case R.id.viewGroupEpisode:
                playEpisodeProgram(index, true);
                break;
            default:
                break;
        }
    }

    /**
     * Plays the programme at programmeIndex, using the circle lists when isCircleProgram is set. A
     * circleTag 0 programme plays its own URL; otherwise checkProgramTimeStatus decides: first
     * flag false shows a toast, both flags true switch to the channel's live stream, first true
     * and second false or a null result play the programme by its id.
     */
    protected void playEpisodeProgram(int programIndex, boolean isUpdateUI) {
        setChannelListVisible(false);
        List<EpisodeProgramInfo> programList = this.programList;
        List<EpisodeDateInfo> dateList = this.dateList;
        int timeLastSelect = selectedDateIndex;
        if (isCircleProgram) {
            LogUtils.debug("programupdate1111", "1 isCircleProgram yes");
            programList = getCircleProgramList();
            dateList = getCircleDateList();
            timeLastSelect = getSavedDateIndex();
        } else {
            LogUtils.debug("programupdate1111", "1 isCircleProgram no");
        }

        LogUtils.debug("PlayNextPrograms", "isCircleProgram " + isCircleProgram);
        LogUtils.debug("PlayNextPrograms", "mEpisodeDatas " + programList);
        LogUtils.debug("PlayNextPrograms", "mEpisodeDateDatas " + dateList);
        LogUtils.debug("PlayNextPrograms", "mEpisodeTimeLastSelect " + timeLastSelect);

        if (programList != null && programIndex < programList.size()) {
            EpisodeProgramInfo program = programList.get(programIndex);
            if (programList.get(programIndex).getCircleTag() == 0) {
                String playUrl = program.getUrl();
                // The programme index is saved under the first date's string, so dateList must not
                // be empty here.
                spUtils.putInt(dateList.get(0).getDate(), programIndex);
                playReplayUrl(playUrl, true, isUpdateUI);
            } else {
                LogUtils.debug("PlayNextLogic", "clickc...... huikan " + isCircleProgram);
                String splitTimes = programList.get(programIndex).getId();
                String epName = programList.get(programIndex).getName();
                String newestDate = "";
                // An out-of-range date index leaves newestDate empty before it is passed to the
                // time check.
                if (timeLastSelect < dateList.size()) {
                    newestDate = dateList.get(timeLastSelect).getDate();
                    LogUtils.debug("PlayNextLogic", " NextPrograms 观看节目日期：" + newestDate + "   dateindex:" + timeLastSelect + " name " + epName);
                }
                LogUtils.debug("PlayNextPrograms", "id " + (splitTimes));
                LogUtils.debug("PlayNextPrograms", "name " + (epName));
                LogUtils.debug("PlayNextPrograms", "newestDate " + (newestDate));
                boolean[] timeStatus = checkProgramTimeStatus(newestDate, programIndex, '1', programList);
                if (timeStatus != null) {
                    if (!timeStatus[0]) {
                        showToastById(R.string.str_toast_cannot_do_it);
                    } else if (timeStatus[0] && timeStatus[1]) {
                        //直播
                        int channelIndex = selectedChannelIndex;
                        List<EpisodeAll.EpisodeInfo> channelList = this.channelList;
                        if (isCircleProgram) {
                            channelIndex = getCircleChannelIndex();
                            channelList = getCircleChannelList();
                        }
                        LogUtils.debug("PlayNextPrograms", "mChannelLastSelect " + channelIndex);
                        LogUtils.debug("PlayNextPrograms", "mChannelData " + channelList);
                        LogUtils.debug("PlayNextLogic", "NextPrograms 由channel A1 " + channelIndex);
                        LogUtils.debug("PlayNextLogic", "NextPrograms 由channel A2 " + channelList.size());
                        // Switching to live needs a valid channel index; otherwise nothing is
                        // played.
                        if (channelIndex < channelList.size()) {
                            // For the same channel, a switch from replay clears the channel focus
                            // marks and hides the seek bar, while a channel already live only
                            // shows a toast; both cases then go on to play the live stream if
                            // logged in.
                            if (this.currentEpisode.getLives_lid() != channelList.get(channelIndex).getLives_lid()) {
                                LogUtils.debug("PlayNextLogic", "由channel A 进入channel B 的直播节目-----");
                            } else {
                                if (this.isReplayMode) {
                                    clearChannelFocusTags();
                                    showSeekBarLayout(false);
                                    LogUtils.debug("PlayNextLogic", "由channel 由回看进入直播-----");
                                } else {
                                    showToastById(R.string.str_item_tag_live);
                                }
                            }
                            // Live switch, logged in only: replay mode ends, the channel is
                            // recorded, any pending next-programme play is cancelled, source 0 is
                            // played and the playing state refreshed.
                            if (updateAnimState()) {
                                this.isReplayMode = false;
                                LogUtils.debug("PlayNextLogic", "mChannelLastSelect ep " + channelIndex);
                                recordLastChannel(channelIndex);
                                LogUtils.debug("replayindex", "回看状态：" + isReplayMode);
                                cancelNextProgram("enter living");
                                playSource(channelList, channelIndex, 0, true);
                                refreshPlayingEpisode(isUpdateUI);
                            }
                        }
                    } else if (timeStatus[0] && !timeStatus[1]) {
                        LogUtils.debug("PlayNextLogic", "getProgramUrl...... huikan1 isUpdateUI::" + isUpdateUI + epName);
                        playProgramUrl(splitTimes, false, isUpdateUI);
                    }
                } else {
                    LogUtils.debug("PlayNextLogic", "getProgramUrl...... huikan2 ");
                    playProgramUrl(splitTimes, false, isUpdateUI);
                }
                LogUtils.debug("programupdate", "3 点击program item    adapter 更新 节目列位置");
            }
        }
    }

    /**
     * Compares the in-memory category, channel, programme and date selection with the saved values
     * and redraws only the lists that differ; a changed channel or category also saves the
     * category index.
     */
    protected void refreshChangedLists() {
        if (selectedTypeIndex != spUtils.getInt("SPTAGLASTINDEX")) {
            episodePanel.getChannelTypeGroup().refreshViews();
        } else {
            LogUtils.debug("saveReplayIndex", "最后选中的分类 " + selectedTypeIndex + " = " + spUtils.getInt("SPTAGLASTINDEX"));
        }
        if (selectedChannelIndex != spUtils.getInt("SPINFOLASTINDEX")) {
            saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
            episodePanel.getChannelGroup().refreshViews();
            episodePanel.getDateGroup().refreshViews();
            LogUtils.debug("saveReplayIndex", "最后选中的频道不等于正在观看的channel 6 " + selectedTypeIndex);
        } else {
            LogUtils.debug("saveReplayIndex", "C 最后选中的channelIndex= " + selectedChannelIndex + " == " + spUtils.getInt("SPINFOLASTINDEX"));
        }
        if (selectedTypeIndex != spUtils.getInt("SPTAGLASTINDEX")) {
            saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
            episodePanel.getChannelGroup().refreshViews();
            episodePanel.getDateGroup().refreshViews();
            LogUtils.debug("saveReplayIndex", "C 最后选中的分类不等于正在观看的分类" + selectedTypeIndex);
        } else {
            LogUtils.debug("saveReplayIndex", "C 最后选中的TypeIndex= " + selectedTypeIndex + " != " + spUtils.getInt("SPTAGLASTINDEX"));
        }
        // The programme list is redrawn only when lastProgramIndex differs from
        // SPPROGRAMLASTINDEX.
        if (lastProgramIndex != spUtils.getInt("SPPROGRAMLASTINDEX")) {
            episodePanel.getEpisodeGroup().refreshViews();
        }
        if (selectedDateIndex != spUtils.getInt("SPDATELASTINDEX")) {
            LogUtils.debug("saveReplayIndex", "C 最后选中的[Date]不等于正在观看的[Date]" + selectedDateIndex + "  " + spUtils.getInt("SPDATELASTINDEX"));
            episodePanel.getDateGroup().refreshViews();
        } else {
            LogUtils.debug("saveReplayIndex", "C 不刷新adapter 最后选中的[Date]  ===== 正在观看的[Date]" + selectedDateIndex);
        }
    }

    /**
     * With isUpdateUI and a current channel, saves the channel id, category and channel indices
     * and the replay record, and clears both sets of focus marks; without isUpdateUI it saves
     * nothing.
     */
    protected void saveReplayProgress(boolean isUpdateUI) {
        if (currentEpisode != null) {
            if (isUpdateUI) {
                spUtils.putInt("SP_CURRENT_CHANNEL_ID", currentEpisode.getLives_lid());
                LogUtils.debug("programupdate1111", "NextPrograms saveReplayIndex()   adapter 更新 节目列位置=" + spUtils.getInt("SPPROGRAMLASTINDEX"));
                LogUtils.debug("programupdate1111", "NextPrograms indexes " + selectedTypeIndex + " : " + selectedChannelIndex + " ： " + lastProgramIndex);
                saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                clearRightFocusTags();
                clearChannelFocusTags();
                saveReplayRecord(currentEpisode, selectedDateIndex, lastProgramIndex);
                // The date-to-programme mapping is written only when selectedDateIndex is a valid
                // date index.
                if (selectedDateIndex < dateList.size()) {
                    spUtils.putInt(dateList.get(selectedDateIndex).getDate(), lastProgramIndex);
                }
                LogUtils.info("getProgramUrl", "save-----播放回看节目index：" + lastProgramIndex + " 日期index：" + selectedDateIndex);

            }
        } else {
            LogUtils.debug("dialogLogic", "播放完毕播放下一个  mReplayChannel = " + currentEpisode);
        }
    }

    /**
     * Callers pass the date index first, then the program index.
     */
    protected void saveReplayRecord(EpisodeAll.EpisodeInfo channel, int dateIndex, int programIndex) {
        // Writes three keys: channel name to date index, channel id as text to programme index,
        // and the date string to programme index. A date key is shared by every channel, so the
        // last write for that date wins.
        spUtils.putInt(channel.getLives_name(), dateIndex);
        spUtils.putInt("" + channel.getLives_lid(), programIndex);
        // The programme name text is updated only when both indices fall inside the channel's own
        // data.
        if (channel.getPrograms() != null) {
            LogUtils.debug("ProgramsCheck", "program 非空");
            if (dateIndex < channel.getPrograms().size()) {
                LogUtils.debug("ProgramsCheck", "in program size()");
                spUtils.putInt(channel.getPrograms().get(dateIndex).getDate(), programIndex);
                if (channel.getPrograms().get(dateIndex).getPrograms() != null && programIndex < channel.getPrograms().get(dateIndex).getPrograms().size()) {
                    LogUtils.debug("ProgramsCheck", "in program size()..... ");
                    String epName = channel.getPrograms().get(dateIndex).getPrograms().get(programIndex).getName();
                    programNameText.setText(epName);
                    LogUtils.debug("analyTics", "点击回看");
                }
            }
        }
    }

    /**
     * Sets currentEpisode from the selected channel, or from the circle channel list when
     * isCircleProgram is set, falling back to the first channel when the index is out of range;
     * with isUpdateUI it also stores the channel id and redraws changed lists, then saves replay
     * progress.
     */
    private void refreshPlayingEpisode(boolean isUpdateUI) {
        if (isUpdateUI) {
            // An out-of-range channel index stores 0 as the current channel id.
            int mLivesId = selectedChannelIndex < channelList.size() ? channelList.get(selectedChannelIndex).getLives_lid() : 0;
            spUtils.putInt("SP_CURRENT_CHANNEL_ID", mLivesId);
            LogUtils.debug("channeladapternotify", "saveIndexGetChannel()::" + mLivesId);
        } else {
            LogUtils.debug("channeladapternotify", "isUpdateUI " + isUpdateUI);
        }
        if (isUpdateUI) {
            refreshChangedLists();
        }
        List<EpisodeAll.EpisodeInfo> channelList = this.channelList;
        int channelIndex = selectedChannelIndex;
        if (isCircleProgram) {
            LogUtils.debug("programupdate1111", "isCirclePro yes");
            channelIndex = getCircleChannelIndex();
            channelList = getCircleChannelList();
        } else {
            LogUtils.debug("programupdate1111", "isCirclePro no ");
        }
        // An empty channel list leaves currentEpisode unchanged.
        if (channelIndex < channelList.size() && channelIndex >= 0) {
            currentEpisode = channelList.get(channelIndex);
        } else {
            if (channelList.size() > 0) {
                currentEpisode = channelList.get(0);
            }
        }
        LogUtils.debug("programupdate1111", "NextPrograms : " + channelIndex);

        LogUtils.debug("saveProgramAboutIndex", "  1.日期 mEpisodeTimeLastSelect =" + selectedDateIndex);
        saveReplayProgress(isUpdateUI);
    }

    /**
     * In this class only the playing-channel state is updated; splitTimes and isRePlay are not
     * used here.
     */
    protected void playProgramUrl(String splitTimes, boolean isRePlay, boolean isUpdateUI) {
        refreshPlayingEpisode(isUpdateUI);
    }

    /**
     * Marks the current channel's circle type after the refresh; currentEpisode is null here only
     * if it was never set and the channel list is empty.
     */
    protected void playReplayUrl(String playUrl, boolean isRePlay, boolean isUpdateUI) {
        refreshPlayingEpisode(isUpdateUI);
        currentEpisode.setCircleType(isRePlay);
    }

    /**
     * These five circle getters return null or 0 in this class, while callers with isCircleProgram
     * true use the returned lists directly, so an override has to supply lists.
     */
    protected List<EpisodeProgramInfo> getCircleProgramList() {
        return null;
    }

    protected List<EpisodeDateInfo> getCircleDateList() {
        return null;
    }

    protected int getSavedDateIndex() {
        return 0;
    }

    protected List<EpisodeAll.EpisodeInfo> getCircleChannelList() {
        return null;
    }

    protected int getCircleChannelIndex() {
        return 0;
    }

    /**
     * Records the focused position for the list that changed, then updates that list's dependants
     * through onChannelItemSelected.
     */
    @Override
    public void onItemSelect(int viewId, View view, int pos) {

        LogUtils.debug("MainClassSelect11", "selecte view id " + viewId + " i " + pos + " focsused " + viewId + " mTypeLastSelect " + selectedTypeIndex);
        super.onItemSelect(viewId, view, pos);

        switch (viewId) {
            case R.id.viewGroupChannel:
                selectedChannelIndex = pos;
                LogUtils.debug("ChannelLastSelect", "mChannelLastSelect cp2 " + selectedChannelIndex);
                break;
            case R.id.viewGroupEpisode:
                lastProgramIndex = pos;
                break;
            case R.id.viewGroupChannelType:

                // When the category changes, the channel list's selection is first set to the
                // saved channel index, before selectedTypeIndex takes the new value.
                if (selectedTypeIndex != pos) {
                    LogUtils.debug("onitemselect", "变更分类重置selectitem = " + spUtils.getInt("SPINFOLASTINDEX"));
                    episodePanel.getChannelGroup().setSelectItem(spUtils.getInt("SPINFOLASTINDEX"));
                } else {
                    LogUtils.debug("onitemselect", "变更分类 mTypeLastSelect: " + selectedTypeIndex + "  position=" + pos);
                }
                LogUtils.debug("mTypeLastSelect", "分类Tag  select changeed---- >onItemSelected()");
                selectedTypeIndex = pos;
                break;
            case R.id.viewGroupEpTime:
                selectedDateIndex = pos;
                break;
        }
        onChannelItemSelected(viewId, pos);
    }

    /**
     * Runs updateItemSelection without the handler refresh, then refreshSelectedItems resets the
     * dependent list's selection for the same view.
     */
    protected void onChannelItemSelected(int viewId, int position) {

        LogUtils.debug("MainClassSelect11", "index " + position + " onItemSelected id " + viewId + " R.id.channel 2131231152");
        updateItemSelection(position, viewId, false, "amligic");
        focusCreatedGroups();
        refreshSelectedItems(viewId);
    }

    /**
     * Dispatches MessageHandler messages on the UI thread; MSG_UPDATE_INFO carries the view id in
     * arg1 and the position in arg2.
     */
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MessageHandler.MSG_UPDATE_INFO:
                int position = msg.arg2;
                int viewId = msg.arg1;
                updateItemSelection(position, viewId, true, "what");
                break;
            case MessageHandler.MSG_HIDE_POPUP:
                setMenuVisible(false, "what");
                break;
            case MessageHandler.MSG_MEDIA_ERROR:
                boolean isLogin = LoginLogic.getInstance().isLoggedIn();
                LogUtils.debug("BeforePlaye", "onErrorlogin isLogin " + isLogin);
                // Media error codes are acted on only while logged in and only when the message
                // carries an Integer code.
                if (!isLogin || msg == null || msg.obj == null) {
                    break;
                }
                handleMediaError((Integer) msg.obj);
                break;
            case MessageHandler.MSG_UPDATE_NET_TYPE_SPEED:
                String speed = (String) msg.obj;
                netTrafficText.setText(speed);
                topNetTrafficText.setText(speed);
                break;
            case MessageHandler.MSG_SHOW_WIFI_DIS:
                if (!netConnected) {
                    showNoNetToast(R.string.str_main_nonet_type_toast);
                }
                break;
            case MessageHandler.MSG_SHOW_MARQUEE:
                String marqueeMessage = (String) msg.obj;
                showMarqueeText(marqueeMessage);
                break;
            case MessageHandler.MSG_CLEAR_MARQUEE:
                showMarqueeText("");
                break;
            case MessageHandler.MSG_PROGRAM_PARSE_END:
                LogUtils.debug("handlerparse", "getmessage notifyViewChange !!!!!!!");
                // Sent 200 ms after a background programme-name parse, so the channel list redraws
                // with the new names.
                if (episodePanel != null && episodePanel.getChannelGroup() != null) {
                    episodePanel.getChannelGroup().refreshViews();
                }
                break;

            // While playing, the centre state layout is hidden; while paused, its icon is set to
            // the pause image.
            case MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE:
                if (isPlaying) {
                    playStateCenterLayout.setVisibility(View.INVISIBLE);
                    LogUtils.debug("KeyEventkeydown", "隐藏中间暂停按钮 ");
                } else {
                    playStateCenterIcon.setImageResource(R.drawable.media_player_pause_center_big);
                    LogUtils.debug("ACTION_UP", " 22 按键抬起 在播放==" + isPlaying);
                }
                break;
            case MessageHandler.MSG_PLAY_REPLAY:
                // A replay request carries its catch time and play URL in the message bundle under
                // the two HANDLER_DATA_KEY constants.
                Bundle bundle = msg.getData();
                String catchtime = bundle.getString(MessageHandler.HANDLER_DATA_KEY_CATCHTIME);
                String playUrl = bundle.getString(MessageHandler.HANDLER_DATA_KEY_PLAYURL);
                playUrlFromBundle(catchtime, playUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Error codes other than the three handled below are ignored.
     */
    private void handleMediaError(int mediaError) {
        LogUtils.debug("IjkVideoView", "handlerMediaErrorCode after 3000 seee obj " + (mediaError));
        switch (mediaError) {
            // -10000 restarts playback, 3 moves to the next source, and 8 flips the decoder
            // choice.
            case -10000:
                restartPlayback(false);
                break;
            case 3:
                // 切换下一个源
                switchToNextSource();
                break;
            case 8:
                // 切换播放器
                togglePlayer();
                break;
        }
    }

    /**
     * Only stores the flag; the via text is not used.
     */
    protected void switchSource(boolean on, String via) {
        softHardFlag = on;
    }

    /**
     * Flips the stored decoder choice SPNAME_RECORD_SOFTHARD between 1 and 2 and sets the player
     * to the other number: stored 1 becomes 2 with setPlayer(1), stored 2 becomes 1 with
     * setPlayer(2), and any other stored value, such as unset, becomes 1 with setPlayer(2).
     */
    protected void togglePlayer() {

        int decode = spUtils.getInt("SPNAME_RECORD_SOFTHARD");

        switch (decode) {
            case 1:
                spUtils.putInt("SPNAME_RECORD_SOFTHARD", 2);
                playerSettings.setPlayer(1);

                break;

            case 2:
                spUtils.putInt("SPNAME_RECORD_SOFTHARD", 1);
                playerSettings.setPlayer(2);

                break;
            default:
                spUtils.putInt("SPNAME_RECORD_SOFTHARD", 1);
                playerSettings.setPlayer(2);
                break;
        }
        // SPNAME_RECORD_USERPUT is set to true after every toggle.
        spUtils.putBoolean("SPNAME_RECORD_USERPUT", true);
    }

    /**
     * True only when the group manager reports a next focus and the group id is registered with
     * it, either as an empty group or as a group.
     */
    private boolean isLiveNeedUpdate(int eventId) {
        boolean channelRefresh = groupManager.containsEmptyGroup(eventId);
        boolean isRefreshAll = groupManager.getHasNextFocus();
        boolean isCurrentRefresh = groupManager.containsGroup(eventId);
        LogUtils.debug("LiveUIActivity", "MainClassSelect22 LiveNeed update id : " + eventId + " flag1 " + channelRefresh + " + flag2: " + isRefreshAll + " flag3 " + isCurrentRefresh + " all " + (isRefreshAll && (channelRefresh || isCurrentRefresh)));
        return isRefreshAll && (channelRefresh || isCurrentRefresh);
    }

    /**
     * Resets a list's selection when isLiveNeedUpdate allows it: the programme list is focused
     * through focusEpisodeItem with needSelectTag as a date index, and any other list gets the
     * per-category saved channel index, or SPINFOLASTINDEX when the viewed category is the saved
     * one.
     */
    private void resetSelectedIndex(CusListViewGroup viewGroup, int needSelectTag) {
        LogUtils.debug("getindex", "item id " + viewGroup.getId() + " item ----- ITEM " + viewGroup.getSelectItem());
        boolean isNeedUpdate = isLiveNeedUpdate(viewGroup.getId());
        LogUtils.debug("adaptergetview", "adaptergetview...0 " + isNeedUpdate);
        if (isNeedUpdate) {

            LogUtils.debug("adaptergetview", "【 need reset will selected index 】id 在 cusmanager里边。更新吧 " + viewGroup.getId());
            int selectIndex = getNeedSelectIndex(viewGroup);
            LogUtils.debug("adaptergetview", "adaptergetview...1");
            if (viewGroup.equals(episodePanel.getEpisodeGroup())) {
                focusEpisodeItem(needSelectTag);
                LogUtils.debug("adaptergetview", "切换频道 需要获取节目单的index -----------" + selectIndex);
            } else {
                // Inside the category last played, the saved channel wins over the per-category
                // memory.
                if (selectedTypeIndex == spUtils.getInt("SPTAGLASTINDEX")) {
                    selectIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
                }
                LogUtils.debug("adaptergetview", "不需要 获取节目单的index焦点不在  channellist   或  datelist  -----------" + selectIndex);
                viewGroup.setSelectItem(selectIndex);
                viewGroup.getAdapter().notifyDataSetChanged();
            }
        } else {
            LogUtils.debug("adaptergetview", "【 don't reset will selected index 】 不用更新了 id 不在 cusmanager里边。" + viewGroup.getId());
        }
    }

    /**
     * Only the channel list has a remembered index: the value stored under the current category's
     * key, defaulting to 0; every other list gets 0. Example: category 2 with key K returns
     * spUtils.getInt(K, 0).
     */
    protected int getNeedSelectIndex(CusListViewGroup viewGroup) {
        int tag = viewGroup.getId();

        int lastSelect = 0;
        if (tag == R.id.viewGroupChannel) {
            if (selectedTypeIndex < focusTagKeys.size()) {
                lastSelect = spUtils.getInt(focusTagKeys.get(selectedTypeIndex), 0);
            }
        }
        LogUtils.debug("getindex11", "切换上一级 getNeedSelectIndex index -----------" + lastSelect + "  " + viewGroup.getId());
        return lastSelect;
    }

    /**
     * After a focus change, resets the dependent list: channel focus restores that channel's saved
     * date and re-focuses its programmes, category focus resets the channel list, and date focus
     * re-focuses the programmes for that date.
     */
    protected void refreshSelectedItems(int viewId) {
        LogUtils.debug("getindex", "MainClassSelect221 testrunin... " + viewId);
        switch (viewId) {
            case R.id.viewGroupChannel:

                if (episodePanel != null) {
                    if (selectedChannelIndex < channelList.size()) {
                        // The saved date index for a channel is stored under the channel's name by
                        // saveReplayRecord.
                        selectedDateIndex = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);

                        if (selectedChannelIndex < channelList.size()) {

                            resetSelectedIndex(episodePanel.getEpisodeGroup(), spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0));
                        }

                    }
                }
                break;
            case R.id.viewGroupChannelType:

                if (episodePanel != null) {
                    resetSelectedIndex(episodePanel.getChannelGroup(), -1);
                }
                break;
            case R.id.viewGroupEpTime:
                if (episodePanel != null) {
                    LogUtils.debug("timeupdate", "焦点在日期上：" + selectedDateIndex);
                    resetSelectedIndex(episodePanel.getEpisodeGroup(), selectedDateIndex);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reloads data for the list whose focus moved: a channel rebuilds the date and programme
     * lists, a category picks a channel index and loads that category's channels, and a date
     * rebuilds the programme list; refreshSelectedItems runs only for handler-sent updates.
     */
    protected void updateItemSelection(int position, int viewId, boolean isFromHandler, String from) {
        switch (viewId) {
            case R.id.viewGroupChannel:
                Log.i("parseEpisodeInfo229", "焦点在频道上update--3 programlist index=" + position);
                updateProgramList(position);
                break;
            case R.id.viewGroupChannelType:

                // The remembered channel for the category comes from its focusTagKeys key,
                // overridden by SPINFOLASTINDEX when this is the saved category.
                if (selectedTypeIndex < focusTagKeys.size()) {
                    needSelectIndex = spUtils.getInt(focusTagKeys.get(selectedTypeIndex), 0);
                }

                if (selectedTypeIndex == spUtils.getInt("SPTAGLASTINDEX")) {
                    needSelectIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
                }
                selectedChannelIndex = needSelectIndex;
                LogUtils.debug("parseEpisodeInfo221", "焦点在分类上from " + from + "mTypeLastSelect == " + selectedTypeIndex + " needSelectIndex::" + needSelectIndex);
                parseChannelData(position, needSelectIndex, false, "idtype");
                updateRightArrowText();
                break;
            case R.id.viewGroupEpTime:

                Log.i("PlayNextLogic", "焦点在日期上 MainClassSelect22 time->update--3 programlist dateindex=" + position + "频道index=" + selectedChannelIndex);
                selectEpisodeIndex(selectedChannelIndex, position);
                break;
            case R.id.viewGroupEpisode:

                Log.i("parseEpisodeInfo", "焦点在节目单上 update--4 datelist index=" + position);
                break;
            default:
                break;
        }
        if (isFromHandler) {
            refreshSelectedItems(viewId);
        }
    }

    /**
     * The notice popup takes every key while it shows. Otherwise the base handler runs first, its
     * result is always returned, and the actions below run only on ACTION_DOWN.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (NoticePopup.getInstance().isShowing()) {
            return NoticePopup.getInstance().onKey(keyCode, event);
        }

        boolean isDown = super.onKeyDown(keyCode, event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // In replay mode with the seek bar shown, OK only restarts the seek-bar hide
                    // timer; otherwise it opens the menu.
                    if (seekBarShown && isReplayMode) {
                        onReplayOkKey();
                    } else {
                        setMenuVisible(true, "center");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (seekBarShown && isReplayMode) {
                        onReplayOkKey();
                    } else {
                        setMenuVisible(true, "center");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    //直接切换到上一个频道
                    if (!isReplayMode) {
                        // Up and down change channel only outside replay mode, and they do nothing
                        // while the menu shows.
                        fromDirectionKey = true;
                        moveChannelUp();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //直接切换到下一个频道
                    if (!isReplayMode) {
                        fromDirectionKey = true;
                        moveChannelDown();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right act only when logged in: in replay mode they show the seek
                    // bar and focus it, unless the menu shows.
                    if (updateAnimState()) {
                        if (isReplayMode) {
                            if (!isMenuShowing) {
                                showSeekBarLayout(true);
                                if (isSpecialDevice()) {
                                    startButton.setVisibility(View.GONE);
                                }
                                seekBar.requestFocus();
                            }
                        } else {
                            // In live mode the first LEFT or RIGHT only opens the source popup;
                            // while it shows, each press steps to the next or previous source.
                            if (sourcePopup.isShowing()) {
                                onSourceRight(false);
                            } else {
                                if (!isMenuShowing) {
                                    if (isActivityAlive()) {
                                        sourcePopup.toggleAtLocation(changeSourceButton, Gravity.BOTTOM, 0, 20);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (updateAnimState()) {
                        if (isReplayMode) {
                            if (!isMenuShowing) {
                                showSeekBarLayout(true);
                                if (isSpecialDevice()) {
                                    startButton.setVisibility(View.GONE);
                                }
                                seekBar.requestFocus();
                            }
                        } else {
                            if (sourcePopup.isShowing()) {
                                onSourceLeft(false);
                            } else {
                                if (!isMenuShowing) {
                                    if (isActivityAlive()) {
                                        sourcePopup.toggleAtLocation(changeSourceButton, Gravity.BOTTOM, 0, 20);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }

        return isDown;
    }

    /**
     * OK during replay with the seek bar shown only reschedules its hide.
     */
    protected void onReplayOkKey() {
        scheduleSeekBarHide();
    }

    /**
     * Showing arms the five-second auto-hide, hides the programme toast, shows the menu and starts
     * a background parse of current programme names for the shown channels; hiding cancels the
     * auto-hide and resets state.
     */
    protected void setMenuVisible(boolean isVisible, String via) {

        if (isVisible) {
            scheduleMenuHide(true, via);
            showRightArrowIfTagged();
            dismissToast();
            showMenu();
            setMenuVisibleInternal(true);
            submitEpisodeList(channelList);
        } else {
            scheduleMenuHide(false, via);
            resetState();
            setMenuVisibleInternal(false);
        }

    }

    /**
     * Updates the marquee for the channel at index; a null list or an out-of-range index does
     * nothing.
     */
    protected void showChannelMarquee(List<EpisodeAll.EpisodeInfo> list, int index) {
        if (list != null && index < list.size()) {
            selectEpisodeFromList(list.get(index).getLives_lid(), list.get(index));
        }
    }

    /**
     * Decides which marquee text shows for a channel: none, the global text or the channel's own
     * text, from AppConfig.marqueeData. Without marquee data, marqueeShowing keeps its previous
     * value.
     */
    private void selectEpisodeFromList(int channelId, EpisodeAll.EpisodeInfo episode) {
        if (AppConfig.marqueeData != null && AppConfig.marqueeData.getData() != null) {
            MarqueueModel.Marqueue marquee = AppConfig.marqueeData.getData();
            // The model's alternate value is in seconds; 5 gives a 5000 ms delay.
            hardErrorMarquee.setDelay(marquee.getAlternate() * 1000);
            switch (matchMarqueeChannel(marquee, channelId, episode)) {
                case tagNone:
                    marqueeShowing = false;
                    break;
                case tagOneLevel:
                    marqueeShowing = prepareMarquee(marquee) && showGlobalMarquee(globalMarquee);
                    break;
                case tagTwoLevel:
                    marqueeShowing = shouldShowMarquee(channelMarquee, channelId, episode.getLeftTime());
                    break;
            }

            // The listener is replaced on every call; ANIM_RUN takes the elapsed time off the
            // remaining time, ANIM_END stores the reported time as the new remaining time, charged
            // to the matched channel or to the global marquee.
            hardErrorMarquee.setAnimState(new MarqueeTextView.AnimStateListener() {
                @Override
                public void onAnimState(String state, long animtime) {
                    switch (state) {
                        case "ANIM_RUN":
                            if (marqueeEpisode != null) {
                                long leftTime = marqueeEpisode.getLeftTime() - animtime;
                                marqueeEpisode.setLeftTime(leftTime);
                            } else {
                                marqueeShowTime = marqueeShowTime - animtime;
                            }
                            break;
                        case "ANIM_END":
                            if (marqueeEpisode != null) {
                                marqueeEpisode.setLeftTime(animtime);
                            } else {
                                marqueeShowTime = animtime;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        }

        // When nothing is to show, the text is cleared and marqueeLastIndex reset, so the next
        // channel match starts its text again.
        if (!marqueeShowing) {
            clearMarquee();
            marqueeLastIndex = -1;
        }
    }

    /**
     * Returns true when a global text exists and time remains, and sets the view's show time. The
     * first call turns scrollamount minutes into ms, for example 3 into 180000; a remaining time
     * of -1 or less returns false.
     */
    private boolean prepareMarquee(MarqueueModel.Marqueue marquee) {
        if (globalMarquee == null) {
            globalMarquee = (marquee.getGlobal() != null && !TextUtils.isEmpty(marquee.getGlobal())) ? marquee.getGlobal() : null;
        }

        if (globalMarquee == null) {
            return false;
        }

        // 0 means the show time was never set; it is not used as a remaining time.
        if (marqueeShowTime == 0) {
            marqueeShowTime = marquee.getScrollamount() * 1000 * 60;
        } else if (marqueeShowTime <= -1) {
            return false;
        }

        hardErrorMarquee.setShowTime(marqueeShowTime);
        return true;
    }

    /**
     * Returns tagOneLevel when the model has no channel list, no episode is given, or no entry's
     * chid matches the channel id. A match returns tagTwoLevel while the channel has time left,
     * otherwise tagNone.
     */
    private int matchMarqueeChannel(MarqueueModel.Marqueue marquee, int channelId, EpisodeAll.EpisodeInfo episode) {
        List<MarqueueModel.Marqueue.Channels> channels = marquee.getChannels();
        if (channels == null || episode == null) {
            return tagOneLevel;
        }

        // The previous channel match is dropped only when a channel search actually runs.
        channelMarquee = null;
        marqueeEpisode = null;

        boolean matched = false;

        for (MarqueueModel.Marqueue.Channels channel : channels) {
            if (channel.getChid() == channelId) {
                channelMarquee = channel.getTxt();
                marqueeEpisode = episode;
                matched = true;
                break;
            }
        }

        // A channel match clears marqueeRunning, so the global text restarts when a later channel
        // has no own text.
        if (matched) {
            marqueeRunning = false;
            // A leftTime of 0 means unset and is filled with scrollamount minutes in ms; a value
            // of -1 or less means the channel's time is used up.
            if (episode.getLeftTime() > -1) {
                if (episode.getLeftTime() == 0) {
                    episode.setLeftTime(marquee.getScrollamount() * 1000 * 60);
                }
                hardErrorMarquee.setShowTime(episode.getLeftTime());
                return tagTwoLevel;
            }
            return tagNone;
        }

        return tagOneLevel;
    }

    /**
     * Returns true for a non-empty message with non-negative time left; the text is restarted only
     * when the channel differs from the one last started.
     */
    private boolean shouldShowMarquee(String message, int channelId, long showTime) {
        if (message == null || TextUtils.isEmpty(message)) {
            return false;
        }

        if (showTime < 0) {
            return false;
        }

        // Refocusing the same channel keeps its running text instead of restarting it.
        if (marqueeLastIndex != channelId) {
            marqueeLastIndex = channelId;
            showMarqueeMessage(message);
        }

        return true;
    }

    /**
     * Starts the global text once and reports true while it runs; it returns false for an empty
     * message or when its time is used up.
     */
    private boolean showGlobalMarquee(String message) {
        if (message != null && !TextUtils.isEmpty(message)) {
            if (marqueeShowTime <= -1) {
                return false;
            }
            if (marqueeRunning) {
                return true;
            }
            // Setting marqueeLastIndex to -1 makes the next channel-specific match restart its own
            // text.
            marqueeLastIndex = -1;
            marqueeRunning = true;
            showMarqueeMessage(message);
            return true;
        }
        return false;
    }


    /**
     * Reflects only the activation state from LoginLogic.
     */
    protected boolean isActivityAliveCheck() {
        if (LoginLogic.getInstance().isActivated()) {
            return true;
        }
        return false;
    }

    /**
     * Reflects only the login state; callers use it to decide whether selections are saved and
     * arrow keys act.
     */
    protected boolean updateAnimState() {
        if (LoginLogic.getInstance().isLoggedIn()) {
            return true;
        }
        return false;
    }

    /**
     * When SP_FREE_WATCH_DATE holds "0", shows alert 6 and returns true, which stops playSource
     * before it plays.
     */
    protected boolean isMenuHidden() {
        //最后定时时间是否为0
        if ("0".equalsIgnoreCase(spUtils.getString("SP_FREE_WATCH_DATE"))) {
            showAlertDialog(6, getResources().getString(R.string.str_main_network_type_toast_title), getResources().getString(R.string.str_over_time_text), LiveUIActivity.this, false, getResources().getString(R.string.str_share_i_know));
            return true;
        }
        return false;
    }

    /**
     * When logged out, shows dialog 11 with a login prompt and returns false, even if rootLayout
     * is null and no dialog is shown.
     */
    protected boolean checkLoginBeforePlay() {
        boolean isLogin = LoginLogic.getInstance().isLoggedIn();
        LogUtils.debug("LoginPlay", "播放前有没有登录：" + isLogin);
        String message = null;
        if (!isLogin) {
            // "-1" in SP_FREE_WATCH_DATE selects the free-watch message; any other value is
            // formatted into the standard message.
            if ("-1".equalsIgnoreCase(spUtils.getString("SP_FREE_WATCH_DATE"))) {
                message = getResources().getString(R.string.string_no_login_free);
            } else {
                message = String.format(getResources().getString(R.string.string_no_login), spUtils.getString("SP_FREE_WATCH_DATE"));
            }
            if (rootLayout != null) {
                showAlertDialog(11, getResources().getString(R.string.string_friendly_prompt), message, LiveUIActivity.this, true, getResources().getString(R.string.str_login_iwlogin), getResources().getString(R.string.str_login_idlogin));
            }
            return false;
        }
        return true;
    }

    /**
     * Dialog 11 is the login prompt from checkLoginBeforePlay; its positive button closes the
     * source popup and channel frame, restores the frame width, and moves menu focus to the user
     * item at menuUserIndex.
     */
    @Override
    protected void onDialogPositive(int dialogID) {
        super.onDialogPositive(dialogID);
        switch (dialogID) {
            case 11:
                isMenuShowing = true;
                if (sourcePopup != null) {
                    sourcePopup.dismiss();
                }
                topBarShown = false;
                animParentFrame.setVisibility(View.INVISIBLE);
                animationManager.resetChildTranslation();
                animationManager.getLayoutParams().width = (int) getResources().getDimension(R.dimen.channel_parent_size);
                animationManager.requestLayout();
                hideRightArrow();
                setMenuVisible(0);
                menuListGroup.setSelectItem(menuUserIndex);
                menuListGroup.getAdapter().notifyDataSetChanged();
                onItemSelect(R.id.viewGroup_, menuListGroup.getFocusView(menuUserIndex), menuUserIndex);
                menuListGroup.getFocusView(menuUserIndex).requestFocus();
                break;
        }
    }

    @Override
    protected void onDialogNegative(int dialogID) {
        super.onDialogNegative(dialogID);
    }

    /**
     * Plays one source of one channel. It clamps the channel index, fills the source popup, checks
     * the address, login and free-watch limit, skips a repeat of the playing URL, then sets the
     * replay mode and session id and calls onPlayRequested.
     */
    protected void playSource(List<EpisodeAll.EpisodeInfo> channelData, int channelIndex, int sourceIndex, boolean isUpdateUI) {

        LogUtils.debug("BuRangGuoNeiKan", "mSoLibLinkState2 " + soLibLinked);
        // Until soLibLinked is true, nothing is played and no state changes.
        if (!soLibLinked) {
            return;
        }
        isUpdateDirectory = isUpdateUI;
        // channelIndex is clamped into the list: with 5 channels, 7 becomes 4 and -2 becomes 0.
        if (channelIndex < 0) {
            channelIndex = 0;
        } else if (channelIndex > channelData.size() - 1) {
            channelIndex = channelData.size() - 1;
        }

        // An empty channel list only clears the source popup.
        if (channelData.size() > 0) {
            currentEpisode = channelData.get(channelIndex);
            LogUtils.debug("mChannelmChannel", "parse.....url....");
            // A channel without sources clears the popup; a prohibited one also shows tip 8, which
            // ends the app through either button.
            if (currentEpisode != null && currentEpisode.getLives_address() != null && currentEpisode.getLives_address().size() > 0) {
                List<AddressDetail> sourceData = currentEpisode.getLives_address();

                // The source index is clamped before it is kept and given to the popup, so the
                // popup marks the source that is played.
                if (sourceIndex < 0 || sourceIndex > sourceData.size() - 1) {
                    sourceIndex = 0;
                }
                currentChannelIndex = channelIndex;
                currentSourceIndex = sourceIndex;
                sourceCount = sourceData.size();
                LogUtils.debug("BuRangGuoNeiKan", "logic6 mCurrentSourceIndex " + currentSourceIndex);
                LogUtils.debug("BuRangGuoNeiKan", "logic6 mSourceCount " + sourceCount);
                sourcePopup.setSources(this, sourceData, currentSourceIndex);

                // An empty address for the chosen source shows a toast and plays nothing.
                if (sourceData.size() == 0 || sourceData.get(sourceIndex) == null || TextUtils.isEmpty(sourceData.get(sourceIndex).getSourceAddress())) {
                    LogUtils.debug("BuRangGuoNeiKan", "播放地址无效");
                    showToastById(R.string.str_prompt_current_playing);
                } else {
                    // The login check and free-watch check come before the same-URL check, so a
                    // logged-out user gets the prompt even on the playing channel.
                    if (!checkLoginBeforePlay()) {
                        LogUtils.debug("BeforePlaye", "setupdata");
                        return;
                    }
                    if (isMenuHidden()) {
                        return;
                    }

                    if (isUpdateUI) {
                        // With isUpdateUI, a press on the URL that is already playing is ignored
                        // unless the application's forceReplay flag forces a replay. That flag is
                        // cleared again after each started play.
                        boolean isTheSameUrl = isSameSourceUrl(channelData, channelIndex, sourceIndex);
                        if (isTheSameUrl && !LiveApplication.getInstance().forceReplay) {
                            LogUtils.debug("parsePlayUrl", "URL is same return]]]]]]]]");
                            return;
                        }
                        // A second play of a channel adds it to the head of the first category's
                        // channel list.
                        if (recordOftenEpisode(currentEpisode.getLives_lid())) {
                            this.episodeList.get(0).getValue().add(0, currentEpisode);
                        }
                    }

                    // The programme toast is shown only for a channel change made with the up/down
                    // keys while the menu frame is hidden.
                    if (currentEpisode.getLives_lid() != currentLivesId) {
                        if (animParentFrame.getVisibility() == View.INVISIBLE && fromDirectionKey) {
                            dismissToast();
                            toastWindow = new ProgramToast(this, R.layout.window_toast, currentEpisode, null, null);
                            if (isActivityAlive()) {
                                toastWindow.show();
                            }
                        }
                    }

                    // The URL, resolver parameter and channel id are updated before
                    // onPlayRequested, so the hook sees the new channel's values.
                    lastPressUrl = sourceData.get(sourceIndex).getSourceAddress();
                    UrlResolver.getInstance().setParam(sourceData.get(sourceIndex).getParam());
                    currentLivesId = currentEpisode.getLives_lid();

                    // circleTag 0 sets replay mode; any other tag sets live mode, which
                    // updateReplayButton reads below.
                    int circleTag = currentEpisode.getCircleTag();
                    if (circleTag == 0) {
                        isReplayMode = true;
                    } else {
                        isReplayMode = false;
                    }

                    // A new session id and a reset playback state come only with a change of
                    // channel id; switching sources on the same channel keeps both.
                    if (lastChannelId != currentLivesId) {
                        playSessionId = UUID.randomUUID().toString();
                        playbackState = 0;
                        lastChannelId = currentLivesId;
                        LogUtils.debug("recordchannelid", "not same " + lastPressUrl + " id " + currentLivesId);
                    } else {
                        LogUtils.debug("recordchannelid", "same " + lastPressUrl + " id " + currentLivesId);
                    }
                    // Play request, source check and replay marker update run in this order after
                    // all state is set.
                    onPlayRequested(lastPressUrl, currentEpisode.getLives_lid(), isUpdateUI);
                    startSourceCheck();
                    updateReplayButton();
                    LogUtils.debug("BackGroundTask", "点击了频道 已添加过url center Click " + selectedTypeIndex + "  channelIndex:");
                    //恢复标记
                    LiveApplication.getInstance().forceReplay = false;
                }
                LogUtils.debug("autoplaynext", "设置当前观看的分类 频道 节目 数据集合");

            } else {
                sourcePopup.setSources(this, null, currentSourceIndex);
                if (currentEpisode != null) {

                    if (currentEpisode.getProhibitaccess() == 1) {
                        LogUtils.debug("BuRangGuoNeiKan", "不能播放啊。。。");
                        showTip(8, R.string.str_update_prompt_contact, this);
                    } else {
                        LogUtils.debug("BuRangGuoNeiKan", "频道不为空你也能播，但是你播不了了。。。因为你的的address不对了。不是为空，就是null了。");
                    }
                } else {
                    LogUtils.debug("BuRangGuoNeiKan", "频道为空。。。");
                }
            }
        } else {
            sourcePopup.setSources(this, null, currentSourceIndex);
            LogUtils.debug("BuRangGuoNeiKan", "无可用播放源。。。");
        }
    }

    /**
     * Steps back one source and wraps: with 3 sources, 0 becomes 2. It reloads the saved
     * category's channels into the scratch list and replays the saved channel with isUpdateUI
     * false, so the same-URL and often-watched steps are skipped.
     */
    protected void switchToPrevSource() {

        // With sourceCount 0 the index becomes -1, which playSource then clamps to 0.
        currentSourceIndex--;
        if (currentSourceIndex < 0)
            currentSourceIndex = sourceCount - 1;
        currentEpisodeList.clear();
        int mLastPlayTagIndex = spUtils.getInt("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.getInt("SPINFOLASTINDEX");
        loadChannelList(mLastPlayTagIndex, currentEpisodeList);
        playSource(currentEpisodeList, mLastPlayInfoIndex, currentSourceIndex, false);

    }

    /**
     * With the menu hidden, opens the source popup unless touch is enabled, then steps back a
     * source; with the menu shown it steps only when isSwitch is true.
     */
    protected void onSourceLeft(boolean isSwitch) {
        if (!isMenuShowing) {

            LogUtils.debug("onKeyDown == ", "isDeviceTouch() = " + isTouchEnabled());
            if (!isTouchEnabled()) {
                dismissToast();
                if (isActivityAlive() && !sourcePopup.isShowing()) {
                    sourcePopup.toggleAtLocation(changeSourceButton, Gravity.BOTTOM, 0, 20);
                }
            }
            switchToPrevSource();
        } else {
            //也可改变源
            if (isSwitch) {
                LogUtils.debug("onKeyDown == ", "needSwitch = " + isSwitch);
                switchToPrevSource();
            }
        }
    }

    /**
     * Steps forward one source and wraps: with 3 sources, 2 becomes 0. Playback uses the saved
     * category and channel, not the menu's current selection.
     */
    protected void switchToNextSource() {
        currentSourceIndex++;
        if (currentSourceIndex >= sourceCount)
            currentSourceIndex = 0;
        currentEpisodeList.clear();

        int mLastPlayTagIndex = spUtils.getInt("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.getInt("SPINFOLASTINDEX");
        loadChannelList(mLastPlayTagIndex, currentEpisodeList);
        playSource(currentEpisodeList, mLastPlayInfoIndex, currentSourceIndex, false);

    }

    /**
     * Same rules as onSourceLeft, stepping forward.
     */
    protected void onSourceRight(boolean needSwitch) {
        if (!isMenuShowing) {
            if (!isTouchEnabled()) {
                if (isActivityAlive() && !sourcePopup.isShowing()) {
                    sourcePopup.toggleAtLocation(changeSourceButton, Gravity.BOTTOM, 0, 20);
                }
            }

            switchToNextSource();
        } else {
            //也可改变源
            if (needSwitch) {
                switchToNextSource();
            }
        }
    }

    /**
     * Moves to the next channel of the saved category, starting from the index last played and
     * stopping at the last channel without wrapping; channelList is reloaded from that category
     * first, so a category only browsed in the menu is not used.
     */
    private void moveChannelDown() {
        if (!isMenuShowing) {
            setChannelListVisible(true);
            selectedChannelIndex = currentChannelIndex;
            selectedChannelIndex++;
            LogUtils.debug("MainClassNext", "mChannelLastSelect" + " down " + selectedChannelIndex);
            // With 10 channels, index 9 stays 9.
            if (selectedChannelIndex > channelList.size() - 1) {
                selectedChannelIndex = channelList.size() - 1;
                LogUtils.debug("MainClassNext", "end of current episode list ");
            }
            // The step saves the category and channel only when logged in.
            int myTypePos = spUtils.getInt("SPTAGLASTINDEX");
            loadChannelList(myTypePos, channelList);
            episodePanel.getChannelGroup().setSelectItem(selectedChannelIndex);
            episodePanel.getChannelGroup().getAdapter().notifyDataSetChanged();
            playSource(channelList, selectedChannelIndex, 0, true);

            if (updateAnimState()) {
                saveSelectedIndex(R.id.viewGroupChannelType, myTypePos);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                recordLastChannel(selectedChannelIndex);
            }
        }
    }

    /**
     * Moves to the previous channel of the saved category, stopping at index 0 without wrapping.
     */
    private void moveChannelUp() {
        if (!isMenuShowing) {
            setChannelListVisible(true);
            selectedChannelIndex = currentChannelIndex;
            selectedChannelIndex--;
            LogUtils.debug("MainClass", "mChannelLastSelect" + " up " + selectedChannelIndex);
            if (selectedChannelIndex < 0) {
                selectedChannelIndex = 0;
            }
            int myTypePos = spUtils.getInt("SPTAGLASTINDEX");
            loadChannelList(myTypePos, channelList);
            episodePanel.getChannelGroup().setSelectItem(selectedChannelIndex);
            episodePanel.getChannelGroup().getAdapter().notifyDataSetChanged();
            playSource(channelList, selectedChannelIndex, 0, true);

            if (updateAnimState()) {
                saveSelectedIndex(R.id.viewGroupChannelType, myTypePos);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                recordLastChannel(selectedChannelIndex);
            }
        }

    }

    /**
     * Plays the saved category and channel after a successful login check; an unset category
     * defaults to 1 and an unset channel to 0, and nothing plays if either is out of range.
     */
    protected void playLastPlayed() {
        if (checkLoginBeforePlay()) {
            if (episodeList.size() > 0) {
                initialSelectIndex = spUtils.getInt("SPTAGLASTINDEX", 1);
                initialSubIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
                LogUtils.debug("startplay", "<<< BackGroundTask >>> 登录了 开始播放了 mLastPlayTagIndex = " + initialSelectIndex + "  mLastPlayInfoIndex = " + initialSubIndex);
                if (initialSelectIndex < episodeList.size()) {
                    LogUtils.debug("startplay", "1");
                    if (initialSubIndex < episodeList.get(initialSelectIndex).getValue().size()) {
                        HorseRaceLampController.getInstance().setChannelKey("" + episodeList.get(initialSelectIndex).getValue().get(initialSubIndex).getLives_lid());
                        playEpisodeAt(episodeList.get(initialSelectIndex).getValue(), initialSubIndex);
                        AutoExitTimer.getInstance().startCountdown();
                    }
                }
            }
        }
    }

    protected void setSeekBarVisible(boolean isShowing) {
        this.seekBarVisible = isShowing;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Subscribes to data events, hides the menu and leaves for the choose activity when there are
     * fewer than two categories; otherwise runs onPostSetup and shows the notice popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.ModelSuccess, dataListener);
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.EpisodeSUCC, dataListener);
        setMenuVisible(false, "oncreate");

        // Leaving here skips onPostSetup and the notice popup, but the listeners stay registered
        // until onDestroy.
        if (!hasEnoughEpisodes()) {
            LogUtils.debug("updateExitLog", "servertime 数据不正常");
            goToChooseActivity();
            return;
        }

        onPostSetup();

        NoticePopup.getInstance().show(findViewById(R.id.activity_main));

    }

    /**
     * True only with at least two categories.
     */
    protected boolean hasEnoughEpisodes() {
        return this.episodeList.size() > 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removing all callbacks and messages ends the speed sampler loop and any pending menu hide,
     * no-network toast and list refresh.
     */
    @Override
    protected void onDestroy() {

        LiveApplication.getInstance().removeListener(dataListener, 0);
        messageHandler.removeCallbacks(trafficTask);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Takes the byte and time baseline now, so the first sample one second later already has a
     * difference to show.
     */
    private void startTrafficMonitor() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastRxTime = System.currentTimeMillis();
        trafficTask.setTick(1);
        messageHandler.postDelayed(trafficTask, 1000);
    }

    /**
     * A connection cancels the pending no-network toast scheduled by handleAction.
     */
    @Override
    protected void updateNetState(boolean flag, int type) {
        super.updateNetState(flag, type);
        LogUtils.debug("netState", "new flag : " + flag);
        if (flag) {
            messageHandler.removeMessages(MessageHandler.MSG_SHOW_WIFI_DIS);
        }
    }

    /**
     * Loads the category's channels into channelList; the date and programme lists are rebuilt
     * only when touch is enabled. canCreate is not used.
     */
    protected void parseChannelData(int currentTypePos, int needSelectIndex, boolean canCreate, String from) {
        onChannelListChanged(currentTypePos);
        LogUtils.debug("parseChannelListData", "from " + from);
        if (touchEnabled) {
            LogUtils.debug("parseEpisodeInfo229", "parse time list and program list !!!  " + needSelectIndex);
            updateProgramList(needSelectIndex);
        }
    }

    /**
     * Copies the channels of the category whose key matches focusTagKeys at mTypePos, ignoring
     * case, into dbChannelList and starts a background name parse; an out-of-range index or no
     * matching key leaves the list unchanged.
     */
    protected void loadChannelList(int mTypePos, List<EpisodeAll.EpisodeInfo> dbChannelList) {
        if (mTypePos >= 0 && mTypePos < focusTagKeys.size()) {
            for (EpisodeAll data : episodeList) {
                if (data.getKey().equalsIgnoreCase(focusTagKeys.get(mTypePos))) {
                    dbChannelList.clear();
                    List<EpisodeAll.EpisodeInfo> tmpData = data.getValue();
                    LogUtils.debug("MainClassSelectSize", "result " + tmpData.size());
                    if (tmpData != null) {
                        dbChannelList.addAll(tmpData);
                        submitEpisodeList(dbChannelList);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs on a pool thread: for each channel whose first date equals today's date from the server
     * time, finds the current programme by binary search and stores its name on the channel.
     */
    protected void updateCurrentProgramNames(List<EpisodeAll.EpisodeInfo> dbChannelList) {
        if (dbChannelList == null) {
            return;
        }
        // Locking the list keeps two parses of the same list from running through it together.
        synchronized (dbChannelList) {
            for (EpisodeAll.EpisodeInfo channel : dbChannelList) {
                if (channel.getPrograms() != null && channel.getPrograms().size() > 0 && channel.getPrograms().get(0).getDate().equalsIgnoreCase(TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime()))) {
                    List<EpisodeProgramInfo> programList = channel.getPrograms().get(0).getPrograms();
                    if (programList != null && programList.size() > 0) {
                        int playIndex = EpisodeCusGroup.binarySearchProgramIndex(programList, 0, programList.size() - 1, channel.getPrograms().get(0).getDate());
                        if (playIndex >= 0 && playIndex < channel.getPrograms().get(0).getPrograms().size()) {
                            channel.setCurrentProgramName(channel.getPrograms().get(0).getPrograms().get(playIndex).getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * The same runnable is reused, so the list set last is the one the next run parses.
     */
    private void submitEpisodeList(List<EpisodeAll.EpisodeInfo> channelData) {
        episodeParseTask.setEpisodes(channelData);
        AppConfig.threadPool.execute(episodeParseTask);
    }

    @Override
    protected void onChannelListChanged(int typeIndex) {
        loadChannelList(typeIndex, channelList);
    }

    /**
     * Clears the programme list, then fills it with the programmes of one date of one channel
     * after aligning their circle tags; any invalid index or empty date leaves it empty.
     */
    @Override
    protected void selectEpisodeIndex(int channelIndex, int dateIndex) {
        programList.clear();
        LogUtils.debug("PlayNextLogic", "33 clear--- 第三个列表节目单的数据 ABCprogramsize ---=== >>>");

        if (channelList != null && channelList.size() > 0) {
            if (channelIndex >= 0 && channelIndex < channelList.size() && channelList.get(channelIndex) != null && channelList.get(channelIndex).getPrograms() != null) {
                int programSize = channelList.get(channelIndex).getPrograms().size();
                int circleTag = channelList.get(channelIndex).getCircleTag();
                if (programSize > 0 && dateIndex >= 0 && dateIndex < programSize) {
                    List<EpisodeProgramInfo> programInfos = channelList.get(channelIndex).getPrograms().get(dateIndex).getPrograms();
                    String date = channelList.get(channelIndex).getPrograms().get(dateIndex).getDate();

                    // A date without programmes leaves the programme list empty.
                    if (programInfos == null || programInfos.size() == 0) {
                        return;
                    }
                    markCircleTag(programInfos, circleTag);
                    LogUtils.debug("parseEpisodeListData", "33 programsize date " + date + " programInfos " + programInfos + " dateIndex " + dateIndex);
                    programList.addAll(programInfos);
                }
            }

        }
    }

    /**
     * Compares only the first programme's tag with the channel's; when they differ, every
     * programme gets the channel's tag. These are the channel data's own objects, so the change
     * stays in that data.
     */
    private void markCircleTag(List<EpisodeProgramInfo> episodePrograms, int circleTag) {
        boolean tagDiffers = circleTag != episodePrograms.get(0).getCircleTag();
        if (tagDiffers) {
            for (EpisodeProgramInfo item : episodePrograms) {
                item.setCircleTag(circleTag);
            }
        }
    }

    /**
     * Rebuilds the date list from the channel's programme dates, then the programme list for the
     * date saved under the channel name, defaulting to the first date.
     */
    @Override
    protected void updateProgramList(int channelIndex) {
        LogUtils.debug("parseEpisodeInfo22", "p-----解析回看日期与节目单列表，先清空两个列表数据" + TimeUtils.getNowString());
        dateList.clear();
        programList.clear();
        if (channelIndex < channelList.size()) {
            if (channelList != null && channelList.size() > 0 && channelList.get(channelIndex) != null) {
                if (channelList.get(channelIndex).getPrograms() != null && channelList.get(channelIndex).getPrograms().size() > 0) {
                    // One date entry is added per programme date, in the channel's order.
                    for (EpisodeAll.ProgramsDetail program : channelList.get(channelIndex).getPrograms()) {
                        EpisodeDateInfo item = new EpisodeDateInfo();
                        item.setDate(program.getDate());
                        dateList.add(item);
                    }
                    //  保存或更新节目二级列表数据
                    selectEpisodeIndex(channelIndex, spUtils.getInt(channelList.get(channelIndex).getLives_name(), 0));
                } else {
                    LogUtils.debug("parseEpisodeInfo22", "end  不能向日期集合添加数据");
                }
            } else {
                LogUtils.debug("parseEpisodeInfo22", "channelList  = null  ");
            }
        } else {
            LogUtils.debug("parseEpisodeInfo22", "解析回看日期 与回看节目时传入的Chanelindex 超出 mChannelData...");
        }
    }

    /**
     * Clamps the category and channel selections to the adapters' sizes, reloads the category's
     * channels, and writes SPTYPEPOS and SPINFOPOS and moves the list selection only for non-zero
     * indices.
     */
    protected void restoreRememberedIndex() {
        //恢复分类和频道列表焦点
        if (selectedTypeIndex < 0 || selectedTypeIndex > episodePanel.getChannelTypeGroup().getAdapter().getCount() - 1)
            selectedTypeIndex = 0;
        // The category's channels are loaded before the channel index is checked against the
        // channel adapter's count.
        parseChannelData(selectedTypeIndex, 0, false, "remeber");
        if (selectedTypeIndex != 0) {
            spUtils.putInt("SPTYPEPOS", selectedTypeIndex);
            LogUtils.debug("hideMenu", "update2");
            episodePanel.getChannelTypeGroup().setSelectItem(selectedTypeIndex);
            episodePanel.getChannelTypeGroup().getAdapter().notifyDataSetChanged();

        }

        if (selectedChannelIndex < 0 || selectedChannelIndex > episodePanel.getChannelGroup().getAdapter().getCount() - 1)
            selectedChannelIndex = 0;
        if (selectedChannelIndex != 0) {
            spUtils.putInt("SPINFOPOS", selectedChannelIndex);
            episodePanel.getChannelGroup().setSelectItem(selectedChannelIndex);
            episodePanel.getChannelGroup().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets the starting category and channel from the saved indices, treating -1 as 0; an
     * out-of-range index is reset to 0 and saved.
     */
    @Override
    protected void onInitData() {
        LogUtils.debug("mTypeLastSelect", "分类Tag  select changeed---- >updateRemeberIndex()");
        // The category is clamped and loaded before the channel, because the channel check uses
        // the channel list that this load fills.
        selectedTypeIndex = (initialSelectIndex == -1 ? 0 : initialSelectIndex);
        if (selectedTypeIndex < 0 || selectedTypeIndex > focusTagKeys.size() - 1) {
            selectedTypeIndex = 0;
            spUtils.putInt("SPTAGLASTINDEX", selectedTypeIndex);
            LogUtils.debug("isCurrentType", "》》》》》updateRemeberIndex() 保存分类index" + selectedTypeIndex);
        }
        parseChannelData(selectedTypeIndex, 0, false, "update");

        selectedChannelIndex = (initialSubIndex == -1 ? 0 : initialSubIndex);
        if (selectedChannelIndex < 0 || selectedChannelIndex > channelList.size() - 1) {
            selectedChannelIndex = 0;
            LogUtils.debug("BackGroundTask", "updateRemeberIndex");
            spUtils.putInt("SPINFOLASTINDEX", selectedChannelIndex);
        }
        LogUtils.debug("parseEpisodeInfo229", "sssss...." + selectedChannelIndex + " SIZE " + channelList.size());
        updateProgramList(selectedChannelIndex);
    }


    /**
     * Removing before sending leaves at most one pending hide, so each call restarts the
     * five-second countdown.
     */
    @Override
    protected void scheduleMenuHide(boolean schedule, String via) {
        LogUtils.debug("isSubViewShowing2", "from " + via + " flag " + schedule);
        if (schedule) {
            messageHandler.removeMessages(MessageHandler.MSG_HIDE_POPUP);
            messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_HIDE_POPUP, 5000);
        } else {
            messageHandler.removeMessages(MessageHandler.MSG_HIDE_POPUP);
        }
    }

    /**
     * Tip 8 is the prohibited-channel tip; either button exits the app.
     */
    @Override
    protected void onTipPositive(int tipId) {
        super.onTipPositive(tipId);
        switch (tipId) {
            case 8:
                exitApp();
                break;
        }
    }

    @Override
    protected void onTipNegative(int tipId) {
        super.onTipNegative(tipId);
        switch (tipId) {
            case 8:
                exitApp();
                break;
        }
    }

    /**
     * Action 1 schedules the no-network toast five seconds later, and updateNetState cancels it if
     * a connection arrives first; action 7 exits the app.
     */
    @Override
    protected void handleAction(int actionId) {
        super.handleAction(actionId);
        switch (actionId) {
            case 1:
                messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_SHOW_WIFI_DIS, 5000);
                break;
            case 7:
                exitApp();
                break;
        }
    }

    /**
     * Dialog result 7 exits the app.
     */
    @Override
    protected void handleDialogResult(int id) {
        super.handleDialogResult(id);
        switch (id) {
            case 7:
                exitApp();
                break;
        }
    }

    /**
     * Counts plays of a channel in the database: the first play stores a new row with the time and
     * category tag and returns false; later plays increase the count and return true only when it
     * reaches 2. Example: stored count 1 becomes 2 and returns true; 2 becomes 3 and returns
     * false.
     */
    protected boolean recordOftenEpisode(int livesId) {
        if (db == null) {
            LiveApplication.getInstance();
            db = LiveApplication.database;
        }
        // The where clause is built from the integer lives id.
        List list = DbHelper.getInstance().findAllByWhere(db, EpisodeOften.class, "liveId= " + livesId);
        EpisodeOften often;
        if (list != null && list.size() != 0) {
            often = (EpisodeOften) list.get(0);
        } else {
            often = null;
        }
        if (often == null) {
            LogUtils.debug("setUPOftenDatas", "null model episodeId : " + livesId + " thread " + Thread.currentThread().getName());
            EpisodeOften newOften = new EpisodeOften();
            newOften.setDateStr(System.currentTimeMillis());
            newOften.setLiveId(livesId);
            if (selectedTypeIndex >= 0 && selectedTypeIndex < episodeList.size()) {
                newOften.setTagId(episodeList.get(selectedTypeIndex).getTagId());
            }
            DbHelper.getInstance().save(db, newOften);
        } else {
            // An existing row also gets its time updated on every play.
            int playCount = often.getPlayCount();
            LogUtils.debug("setUPOftenDatas", "not null episodeId : " + livesId + ",count : " + playCount);
            int newCount = playCount + 1;
            often.setPlayCount(newCount);
            often.setDateStr(System.currentTimeMillis());
            DbHelper.getInstance().update(db, often);
            // only the second play adds the channel to the often-watched list
            if (newCount > 2) {
                return false;
            }
            if (newCount == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the saved channel of the saved category with the given source, clamping the category
     * into the list and the channel to the last one; returns true whenever the category has
     * channels, even if playSource stops early.
     */
    private boolean playCurrentInfo(int sourceIndex) {
        int mLastPlayTagIndex = spUtils.getInt("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.getInt("SPINFOLASTINDEX");
        LogUtils.debug("setUpData", "<<< mLastPlayTagIndex -getCurrentInfoDatas >>> = " + mLastPlayTagIndex + "  mLastPlayInfoIndex == " + mLastPlayInfoIndex);
        if (mLastPlayTagIndex < 0) {
            mLastPlayTagIndex = 0;
        } else if (mLastPlayTagIndex > episodeList.size() - 1) {
            mLastPlayTagIndex = episodeList.size() - 1;
        }
        // episodeList must not be empty, since the clamp gives -1 for an empty list.
        List<EpisodeAll.EpisodeInfo> infoList = episodeList.get(mLastPlayTagIndex).getValue();
        if (infoList != null && infoList.size() > 0) {
            if (mLastPlayInfoIndex >= infoList.size()) {
                mLastPlayInfoIndex = infoList.size() - 1;
            }
            String currentPlayName = infoList.get(mLastPlayInfoIndex).getLives_name();
            LogUtils.debug("BackGroundTask", "currentPlayName " + currentPlayName);
            LogUtils.debug("switchByManul", "手动切源了这是。。。。。。 " + currentPlayName);
            // isUpdateUI is true, so a repeat of the playing URL is skipped unless forceReplay is
            // set.
            playSource(infoList, mLastPlayInfoIndex, sourceIndex, true);
            return true;
        }
        return false;
    }

    /**
     * Fallback that plays the saved channel index, clamped to the last channel, from channelList
     * with source 0; returns false only for a null or empty list.
     */
    private boolean playFirstChannelInfo() {
        int mLastPlayInfoIndex = spUtils.getInt("SPINFOLASTINDEX");
        if (channelList != null && channelList.size() > 0) {
            if (mLastPlayInfoIndex >= channelList.size()) {
                mLastPlayInfoIndex = channelList.size() - 1;
            }
            LogUtils.debug("switchByManul", "手动切源了这是。。。。。。 222 true");
            playSource(channelList, mLastPlayInfoIndex, 0, true);
            return true;
        }
        return false;
    }

    /**
     * A channel index is saved both as SPINFOLASTINDEX and under the current category's key; a
     * category index only as SPTAGLASTINDEX.
     */
    protected void saveSelectedIndex(int viewId, int selectIndex) {
        switch (viewId) {
            case R.id.viewGroupChannel:
                LogUtils.debug("BackGroundTask", "clickchannel selectIndex " + selectIndex + " mTypeLastSelect " + selectedTypeIndex);
                spUtils.putInt("SPINFOLASTINDEX", selectIndex);
                // The key comes from selectedTypeIndex, so the category must be valid for
                // focusTagKeys when a channel is saved.
                spUtils.putInt(focusTagKeys.get(selectedTypeIndex), selectIndex);
                break;
            case R.id.viewGroupChannelType:
                spUtils.putInt("SPTAGLASTINDEX", selectIndex);
                LogUtils.debug("isCurrentType", "》》》》》rememberLastPlayIndexInfo() 保存分类index" + selectIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the old text before setting the new one and unpausing the view.
     */
    protected void showMarqueeMessage(String message) {
        clearMarquee();
        hardErrorMarquee.setContent(message);
        hardErrorMarquee.setPaused(false);
    }

    protected void clearMarquee() {
        hardErrorMarquee.clear();
    }

    /**
     * Hides the toast if one was ever created; the object is kept for reuse.
     */
    protected void dismissToast() {
        if (toastWindow != null) {
            toastWindow.hide();
        }
    }

    /**
     * Opens the exit popup centred on the screen when it is hidden and the activity is alive;
     * otherwise closes it.
     */
    protected void toggleExitPopup() {
        if (!exitPopup.isShowing() && isActivityAlive()) {
            exitPopup.toggleAtLocation(changeSourceButton, Gravity.CENTER, 0, 0);
        } else {
            exitPopup.dismiss();
        }
    }

    /**
     * The methods from here on have empty bodies in this class, so calls to them do nothing here.
     */
    protected void onPostSetup() {
    }

    @Override
    public void onUpdateDownloadFailed() {
    }

    @Override
    public void onUpdateAvailable() {
    }

    protected void onUrlChanged(String url) {
    }

    protected void onPlayRequested(String url, int livesId, boolean isUpdateUI) {
    }

    protected void startSourceCheck() {
    }

    protected void playUrlFromBundle(String catchTime, String playUrl) {
    }

    protected void onStatusChanged(String status) {
    }

    protected void setMenuVisibleInternal(boolean visible) {
    }

    protected void restartPlayback(boolean cancelPendingRetry) {
    }

    protected void cancelNextProgram(String msg) {
    }

    @Override
    public void onUpdateDownloaded(String apkPath) {
    }

    protected void showMarqueeText(String message) {
    }

    protected void onTypeChanged(int type) {
    }

    protected void scheduleSeekBarHide() {
    }

    /**
     * Applies a new category list on the UI thread: it replaces episodeList and focusTagKeys,
     * redraws the category list, restores selections, then plays the saved channel with the
     * current source, falling back to playFirstChannelInfo. Its public fields are set just before
     * it is posted, so a second event before it runs replaces the first one's data.
     */
    private class PlaybackSyncTask implements Runnable {
        public ArrayList<EpisodeAll> episodes;
        public int action;

        @Override
        public void run() {

            // Only action 1 does anything; an empty or null list changes nothing.
            switch (action) {
                case 1:
                    LogUtils.debug("BackTestLog", "线跑0");
                    if (episodes != null && episodes.size() > 0) {
                        episodeList.clear();
                        episodeList.addAll(episodes);
                        focusTagKeys.clear();
                        for (EpisodeAll episode : episodeList) {
                            focusTagKeys.add(episode.getKey());
                        }
                        LogUtils.debug("BackTestLog", "再跑1");
                        LogUtils.debug("hideMenu", "update3");
                        // The keys are rebuilt before restoreRememberedIndex, which loads channels
                        // by key.
                        episodePanel.getChannelTypeGroup().getAdapter().notifyDataSetChanged();
                        restoreRememberedIndex();
                        // currentSourceIndex is kept, so the same source number is tried on the
                        // new data.
                        boolean playFlag = playCurrentInfo(currentSourceIndex);
                        LogUtils.debug("BackTestLog", "再跑2 " + playFlag);
                        if (!playFlag) {
                            boolean testF = playFirstChannelInfo();
                            if (testF) {
                                LogUtils.debug("BackTestLog", "jiu zhem bo ba");
                            } else {
                                LogUtils.debug("BackTestLog", "mei fabofang...");
                            }
                        } else {
                            LogUtils.debug("BackTestLog", "bofang le...不是新同步下来的。。");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Background parser for current programme names; after each run it asks the UI thread to
     * redraw the channel list.
     */
    private class EpisodeParseTask implements Runnable {
        private List<EpisodeAll.EpisodeInfo> episodes;

        public void setEpisodes(List<EpisodeAll.EpisodeInfo> episode) {
            episodes = episode;
        }

        /**
         * synchronized keeps two pool threads from running this shared runnable at the same time.
         */
        @Override
        public synchronized void run() {
            LogUtils.debug("handlerparse11", "开启线程解析数据---------------------8");
            updateCurrentProgramNames(episodes);
            // Removing the pending message first collapses several quick parses into one redraw
            // 200 ms after the last.
            messageHandler.removeMessages(MessageHandler.MSG_PROGRAM_PARSE_END);
            messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_PROGRAM_PARSE_END, 200);
        }
    }

    /**
     * Receives application data events: ModelSuccess shows alert 3, and EpisodeSUCC passes the
     * result, which must be an ArrayList of EpisodeAll, to PlaybackSyncTask on the UI thread.
     */
    private class DataSourceListener implements NotifyDispatcher.IDataSourceListener<LiveApplication.AppEvent, Object> {
        @Override
        public void onData(LiveApplication.AppEvent id, Object result) {

            switch (id) {

                case ModelSuccess:
                    LogUtils.debug("USBLogic", "start add in datas and notify changes....");
                    showAlert(3, R.string.str_main_nonet_type_toast_title, R.string.str_save_user_create);
                    break;

                case EpisodeSUCC:
                    // The unchecked cast fails with ClassCastException if the event carries
                    // another type.
                    playbackSyncTask.episodes = (ArrayList<EpisodeAll>) result;
                    playbackSyncTask.action = 1;
                    LiveUIActivity.this.runOnUiThread(playbackSyncTask);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Samples total received bytes once a second and sends the speed text to the handler; it keeps
     * reposting itself only while tick is 1.
     */
    private class TrafficRunnable implements Runnable {

        private int tick;

        public void setTick(int tick) {
            this.tick = tick;
        }

        @Override
        public void run() {
            // Any tick value other than 1 ends the loop, since nothing is reposted.
            if (tick == 1) {
                // A zero baseline skips the sample without resetting the baseline.
                if (lastRxBytes != 0 && lastRxTime != 0) {
                    long newRxTime = System.currentTimeMillis();
                    long newRxBytes = TrafficStats.getTotalRxBytes();
                    long trafficIncrease = newRxBytes - lastRxBytes;
                    long rxTimeIncrease = newRxTime - lastRxTime;
                    // When no bytes arrived, no message is sent and the shown text keeps its last
                    // value.
                    if (trafficIncrease != 0 && rxTimeIncrease != 0) {
                        // Bytes are scaled to a second before the division. Example: 512000 bytes
                        // over 1000 ms gives 512000000 / 1000 / 1024 = 500 KB/S.
                        long tmpSpeed = trafficIncrease * 1000 / rxTimeIncrease / (1024);
                        String speed = null;
                        // Speeds below 1000 KB/S show in KB/S; 1000 or more show in MB/S with up
                        // to two decimals, for example 1500 gives 1500 / 1024 = 1.46MB/S.
                        if (tmpSpeed < 1000) {
                            speed = String.format("%sKB/S", tmpSpeed);
                        } else {
                            double mSpeed = tmpSpeed / 1024.0;
                            speed = String.format("%sMB/S", new DecimalFormat("#.##").format(mSpeed));
                        }

                        Message message = Message.obtain();
                        message.what = MessageHandler.MSG_UPDATE_NET_TYPE_SPEED;
                        message.obj = speed;
                        messageHandler.sendMessage(message);
                    }
                    // The baseline moves on each sample, so each speed covers the last interval
                    // only.
                    lastRxBytes = newRxBytes;
                    lastRxTime = newRxTime;
                }
                // The task reposts itself here, which is why onDestroy removes it by reference.
                trafficTask.setTick(1);
                messageHandler.postDelayed(trafficTask, 1000);
            }
        }
    }

    /**
     * UI-thread handler whose message codes name the jobs below; every message goes to
     * handleUiMessage.
     */
    protected class MessageHandler extends Handler {

        public static final int MSG_UPDATE_INFO = 1;          // 更新频道 类型

        public static final int MSG_HIDE_POPUP = 2;        // 隐藏菜单

        public static final int MSG_MEDIA_ERROR = 3;          // 播放错误码

        public static final int MSG_UPDATE_NET_TYPE_SPEED = 5; // 网速

        public static final int MSG_SHOW_WIFI_DIS = 6;   // 无网络提示

        public static final int MSG_SHOW_MARQUEE = 10;   //显示跑马灯

        public static final int MSG_CLEAR_MARQUEE = 11;  //清除跑马灯

        public static final int MSG_PROGRAM_PARSE_END = 12;  // 节目名解析完成

        public static final int MSG_DELAYED_HIDEPLAYCENTERSTATE = 13; // 隐藏播放状态图片

        public static final int MSG_PLAY_REPLAY = 20;              // 回看播放

        /**
         * Bundle keys read by MSG_PLAY_REPLAY for the play URL and catch time.
         */
        public static final String HANDLER_DATA_KEY_PLAYURL = "HANDLER_DATA_KEY_PLAYURL";
        public static final String HANDLER_DATA_KEY_CATCHTIME = "HANDLER_DATA_KEY_CATCHTIME";


        /**
         * The base handleMessage runs first, then the activity's dispatcher.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveUIActivity.this.handleUiMessage(msg);
        }
    }

    /**
     * Handles popup and side-panel results by flag: 7 exits, 1 restarts the menu hide timer, 2
     * passes a type, 3 switches which traffic text shows, 4 sets the decoder flag, 10 restarts
     * playback, 9 plays a chosen source, 11 closes the resolver session and exits.
     */
    private class PopupCallback implements BasePopupWindow.ResultCallback, BaseItemView.OnDataChangedListener {

        @Override
        public void onResult(int flag, Object data) {
            LogUtils.debug("MainClass", "MainCallBack......");
            switch (flag) {
                case 7:
                    exitApp();
                    break;
                case 1:
                    scheduleMenuHide(true, "FLAG_POPWINDOW_MEMU");
                    break;
                case 2:
                    // Flags 2, 3 and 9 unbox data, so it must be an Integer or Boolean of the
                    // right kind and not null.
                    int type = (int) data;
                    onTypeChanged(type);
                    break;
                // Checked shows the top traffic text; the lower one is switched the other way only
                // while the play indicator is visible.
                case 3:
                    boolean isChecked = (boolean) data;
                    if (isChecked) {
                        topNetTrafficText.setVisibility(View.VISIBLE);
                        if (playIndicateView.getVisibility() == View.VISIBLE) {
                            netTrafficText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        topNetTrafficText.setVisibility(View.INVISIBLE);
                        if (playIndicateView.getVisibility() == View.VISIBLE) {
                            netTrafficText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Flag 16 reads its text but changes nothing.
                case 16:
                    String marqueen = (String) data;
                    break;
                case 4:
                    switchSource(true, "manue switch decoder");
                    break;
                case 10:
                    LogUtils.debug("recordlogUserlogss", "FLAG_POPWINDOW_SOFT2HARD");
                    restartPlayback(true);
                    break;
                // A source picked in the popup is played on the saved channel, falling back to the
                // first-channel path when the saved category has no channels.
                case 9:
                    int index = (int) data;
                    boolean sourceFlag = playCurrentInfo(index);
                    LogUtils.debug("BackTestLog", "test pop play Flag playFlag " + sourceFlag);
                    if (!sourceFlag) {
                        boolean testF = playFirstChannelInfo();
                        LogUtils.debug("BackTestLog", "test pop play Flag testF " + testF);
                    }
                    break;
                // The resolver session is closed before exit when one exists.
                case 11:
                    if (UrlResolver.getInstance().getSession() != null) {
                        UrlResolver.getInstance().getSession().close();
                    }
                    exitApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the source popup from the change-source button, closing the menu first if it shows.
     */
    private class ChangeSourceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_changesource) {
                dismissToast();
                // The programme toast is hidden and the menu closed before the popup toggles, and
                // setMenuVisibleInternal(false) runs after it.
                if (isMenuShowing) {
                    setMenuVisible(false, "btn_changesource");
                }
                if (isActivityAlive()) {
                    sourcePopup.toggleAtLocation(v, Gravity.BOTTOM, 0, 20);
                }

                setMenuVisibleInternal(false);
            }
        }
    }

}
