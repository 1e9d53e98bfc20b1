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

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.blankj.utilcode.util.i;
import com.blankj.utilcode.util.m;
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
import com.belsalix.liveapp.widget.about.SidePanel;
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
import com.player.resolver.UrlResolver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalDb;

import tv.danmaku.ijk.media.example.widget.application.Settings;

public class LiveUIActivity extends LiveUIActivityNewPage implements LiveUIPresenter.LiveView {

    protected boolean channelListVisible = true;
    protected String sourceUrl;
    protected ProgramToast toastWindow;
    protected boolean isUpdateDirectory;

    protected ChangeSourceClickListener clickListener = new ChangeSourceClickListener();

    protected ConfirmPopupWindow exitPopup;
    protected SimplePopupWindow changeSourcePopup;
    protected SourcePopupWindow sourcePopup;
    protected RelativeLayout payView;
    private ImageView payPicView;

    protected ImageView replayButton;
    protected TextView topNetTrafficText;
    protected TextView netTrafficText;
    private TrafficRunnable trafficTask = new TrafficRunnable();

    private int currentChannelIndex = 0;
    private int currentSourceIndex = 0;
    protected int sourceCount = 0;
    protected int playbackState = 4;

    private DataSourceListener dataListener = new DataSourceListener();
    protected FinalDb db = null;
    protected String lastPressUrl = "";

    private long lastRxBytes;
    private long lastRxTime;

    protected String playSessionId = null;
    private int lastChannelId = 0;

    protected Settings playerSettings;
    protected boolean fromDirectionKey = false;
    protected boolean isCircleProgram = false;
    protected boolean softHardFlag = false;

    protected boolean topBarShown = false;
    private int needSelectIndex;

    protected ImageView playIndicateView;
    private final float screenWidthRef = 1080f;

    private final int seekBarHeight = 334;

    private final int channelMaxWidth = 150;

    protected LiveUIPresenter presenter;
    protected MessageHandler messageHandler = new MessageHandler();

    private MarqueeTextView hardErrorMarquee;

    private String globalMarquee = null;
    private String channelMarquee = null;
    private int marqueeLastIndex = -1;
    private boolean marqueeRunning = false;
    private boolean marqueeShowing = false;
    private long marqueeShowTime = 0;
    private EpisodeAll.EpisodeInfo marqueeEpisode = null;

    protected boolean seekBarVisible;
    private final int tagNone = 0;
    private final int tagOneLevel = 1;
    private final int tagTwoLevel = 2;

    private List<EpisodeAll.EpisodeInfo> currentEpisodeList = new ArrayList<>();

    private EpisodeParseTask episodeParseTask = new EpisodeParseTask();
    private PopupCallback popupCallback;
    private PopupCallback menuCallback;
    protected EpisodeAll.EpisodeInfo currentEpisode;
    private PlaybackSyncTask playbackSyncTask = new PlaybackSyncTask();

    @Override
    protected void initListeners() {

        if (playerSettings == null) {
            playerSettings = new Settings(getBaseContext());
        }

        // The preference store name and keys must match those used elsewhere, or saved positions
        // are lost.
        spUtils = new h(this, "SPNMAE");

        spUtils.e("SPTYPEPOS");
        initialSelectIndex = spUtils.b("SPTAGLASTINDEX");//REMEBER LAST SELECT INDEX:ONE LEVEL
        initialSubIndex = spUtils.b("SPINFOLASTINDEX");//REMEBER LAST SELECT INFO-INDEX:TWO LEVEL

        episodeList.clear();
        if (presenter == null) {
            presenter = new LiveUIPresenter(this);
        }

        if (AppConfig.episodeData != null && AppConfig.episodeData.getData() != null) {
            episodeList.addAll(AppConfig.episodeData.getData());
        }

        presenter.buildOftenEpisodes(episodeList);
        presenter.validateLastIndex((List) episodeList);

        for (EpisodeAll episode : episodeList) {
            focusTagKeys.add(episode.getKey());
        }

        startTrafficMonitor();

        super.initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
        aboutButton.setOnClickListener(clickListener);
    }

    @Override
    protected SidePanel getSidePanel() {
        super.getSidePanel();
        if (popupCallback == null) {
            popupCallback = new PopupCallback();
            sidePanel.setDataListener(popupCallback);
            sidePanel.setClickListener(new BaseItemView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int viewId, View itemView, int pos) {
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
        aboutButton = (Button) findViewById(R.id.btn_changesource);
        hardErrorMarquee = (MarqueeTextView) findViewById(R.id.mqtext_harderror);
        HorseRaceLampTextView mHorseRaceLampView = (HorseRaceLampTextView) findViewById(R.id.mHorseRaceLampView);
        HorseRaceLampController.getInstance().bindView(mHorseRaceLampView);

        final int width = i.a(getBaseContext());
        final int height = i.b(getBaseContext());
        final int smallPopupHeight = height / 2;
        final int smallPopupWidth = width / 2;
        final int largePopupHeight = height / 4;

        exitPopup = new ConfirmPopupWindow(this, R.layout.popwindow_exit, width, smallPopupHeight);
        changeSourcePopup = new SimplePopupWindow(this, R.layout.popwindow_changesource, smallPopupWidth, largePopupHeight);
        sourcePopup = new SourcePopupWindow(this, R.layout.popwindow_source, width, largePopupHeight);

        if (menuCallback == null) {
            menuCallback = new PopupCallback();
            exitPopup.setCallback(menuCallback);
            sourcePopup.setCallback(menuCallback);
        }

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

    protected void updateReplayButton() {
        if (isReplayMode && currentEpisode.getCircleTag() != 0) {
            replayButton.setVisibility(View.VISIBLE);
            aboutButton.setVisibility(View.INVISIBLE);
            if (sourcePopup != null) {
                sourcePopup.dismiss();
            }
            e.b("controlReplayStateShow", "显示回看标示");
        } else {
            replayButton.setVisibility(View.INVISIBLE);
            e.b("controlReplayStateShow", "隐藏回看标示");
        }
    }

    protected void showSeekBarLayout(boolean needShow) {

        e.b("controlSeekBarLayoutShow", "needShow:" + needShow + " seekbar 是否visibale" + (seekbarFrame.getVisibility() == View.VISIBLE));

        if (needShow) {
            slideOutRight();
            e.b("onTouchEvent", "2-1");
            if (isSpecialDevice() && !canShowDefault)
                playStateCenterLayout.setVisibility(View.VISIBLE);
            aboutButton.setVisibility(View.INVISIBLE);
            seekbarLeftFrame.setVisibility(View.VISIBLE);
            seekbarTopFrame.setVisibility(View.VISIBLE);
            seekbarFrame.setVisibility(View.VISIBLE);

            // isLoadingShown marks the seek bar as shown; the key handling and the hide animation
            // read it.
            isLoadingShown = true;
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
                    e.b("controlSeekBarLayoutShow", "needShow: 弹出进度条动画start。。。。。");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    e.b("controlSeekBarLayoutShow", "needShow: 弹出进度条动画执行完毕。。。。。");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            e.b("controlSeekBarLayoutShow", "needShow: 弹出进度条" + needShow);

        } else {
            e.b("controlSeekBarLayoutShow", "needShow: 隐藏进度条" + needShow);
            float startYTop = seekbarTopFrame.getTranslationY();
            float startXLeft = seekbarLeftFrame.getTranslationX();
            float startYBottom = seekbarFrame.getTranslationY();
            ObjectAnimator animatorTop = createTranslationAnimator(seekbarTopFrame, "translationY", startYTop, -getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorTop.start();
            ObjectAnimator animatorLeft = createTranslationAnimator(seekbarLeftFrame, "translationX", startXLeft, -getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorLeft.start();
            ObjectAnimator animatorBottom = createTranslationAnimator(seekbarFrame, "translationY", startYBottom, getResources().getDimension(R.dimen.seekbar_content_height), 600);
            animatorBottom.start();
            isLoadingShown = false;
            animatorBottom.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the bar was shown again before this animation ended, it stays visible.
                    if (!isLoadingShown) {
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

    private ObjectAnimator createTranslationAnimator(View view, String propertyName, float startValue, float endValue, int time) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, new float[]{startValue, endValue});
        animator.setDuration(time);
        return animator;
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    private boolean interceptProhibitedChannel(int viewId, int position) {
        if (viewId == R.id.viewGroupChannel) {
            // Only channel-group clicks inside the list are checked. Channels with prohibitaccess
            // 1 are refused.
            if (position < channelList.size()) {
                if (channelList.get(position).getProhibitaccess() == 1) {
                    e.b("BuRangGuoNeiKan", "不能访问啊大哥。。。");
                    showTip(8, R.string.str_update_prompt_contact, this);
                    return true;
                }
            }
        }
        return false;
    }

    protected void refreshGroupFocus(int index) {
        if (index < channelList.size()) {
            if (channelList.get(index) != null) {
                spUtils.a("SP_CURRENT_CHANNEL_ID", channelList.get(index).getLives_lid());
                e.b("channeladapternotify", "recordLastChannelId(): 记录最后一次观看的频道ID" + spUtils.b("SP_CURRENT_CHANNEL_ID"));
                HorseRaceLampController.getInstance().setChannelKey("" + channelList.get(index).getLives_lid());
                AutoExitTimer.getInstance().reset();
            }
        }
    }

    protected boolean isSameSourceUrl(List<EpisodeAll.EpisodeInfo> channelData, int channelIndex, int sourceIndex) {
        // The channel and source indices are not range-checked here. Callers pass indices already
        // clamped by playSource.
        String liveAddr = channelData.get(channelIndex).getLives_address().get(sourceIndex).getSourceAdd();
        e.b(("isTheSameUrl"), "liveAddr ===" + liveAddr + "  mLastPressUrl=" + lastPressUrl);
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

    protected boolean playEpisodeAt(List<EpisodeAll.EpisodeInfo> episodeList, int index) {
        if (index < episodeList.size()) {
            // For a replay-capable channel (circleTag 0), the first address decides replay mode. A
            // channel with no addresses leaves playUrl null.
            if (episodeList.get(index).getCircleTag() == 0) {
                String playUrl = null;
                if (episodeList.get(index).getLives_address().size() > 0) {
                    playUrl = episodeList.get(index).getLives_address().get(0).getSourceAdd();
                    if (playUrl != null) {
                        isReplayMode = true;
                    }
                }
                List<EpisodeAll.ProgramsDetail> programs = episodeList.get(index).getPrograms();
                //判断其二级列表是否存在
                if (programs != null && programs.size() > 0 && programs.get(0).getPrograms().size() > 0) {
                    int playIndex = playCurrentInfoIndexFor(playUrl);
                    lastProgramIndex = playIndex;
                    spUtils.a(programs.get(0).getDate(), playIndex);
                    playEpisodeProgram(playIndex, true);
                    currentEpisode.setCircleType(true);
                } else if (programs == null || programs.size() == 0) {
                    // Here the channel is taken from selectedChannelIndex, not from index. The two
                    // can differ when this is called from playLastPlayed.
                    currentEpisode = episodeList.get(selectedChannelIndex);
                    e.b("mChannelmChannel", "二级。。。");
                    currentEpisode.setCircleType(false);
                    sourceUrl = playUrl;
                    playSource(episodeList, selectedChannelIndex, 0, true);
                    // The type list is refreshed only when the on-screen type differs from the
                    // saved one, to avoid redrawing on every click.
                    if (selectedTypeIndex != spUtils.b("SPTAGLASTINDEX")) {
                        e.b("hideMenu", "只有 二级。。。");
                        listGroupManager.getChannelTypeGroup().refreshViews();
                    }
                }
                setChannelListVisible(false);
            } else {
                isReplayMode = false;
                e.b("hideMenu", "mTypeLastSelect" + selectedTypeIndex + "  " + spUtils.b("SPTAGLASTINDEX"));
                if (selectedTypeIndex != spUtils.b("SPTAGLASTINDEX")) {
                    e.b("hideMenu", "update1");
                    listGroupManager.getChannelTypeGroup().refreshViews();
                }
                playSource(episodeList, index, 0, true);
                setChannelListVisible(true);
                int programLastIndex = getProgramLastIndex();
                spUtils.a("SPPROGRAMLASTINDEX", programLastIndex);
                e.b("programupdate", "点击了channel item   最后 刷新 节目列位置 playIndex = " + programLastIndex);
            }
            // True means the index was inside the list, not that playback started.
            return true;
        }
        return false;
    }

    @Override
    public void onPageItemClick(int viewId, View itemView, int index) {
        super.onPageItemClick(viewId, itemView, index);
        // Settings and type groups stay usable without login or channel access. All other groups
        // first pass the prohibited-channel check and the login check.
        if (viewId != R.id.viewGroupSetting                  //放开列表设置和登陆提示框 弹出框的点击监听
                && viewId != R.id.viewGroupSettingItem
                && viewId != R.id.viewGroupChannelType      //放开频道列表 功能点击监听
                ) {
            // Prohibited channels show tip 8. Both answers to that tip exit the app (see
            // onTipPositive and onTipNegative).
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
                e.b("isHavePlayChannel", "channelSourceUrl:" + channelSourceUrl);
                if (!channelSourceUrl) {
                    return;
                }
                // Selections are saved only for a logged-in user, so an anonymous session does not
                // overwrite the remembered position.
                if (updateAnimState()) {
                    refreshGroupFocus(index);
                    saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
                    saveSelectedIndex(viewId, index);
                    e.b("hideMenu", "点击了频道 center Click <<< mLastPlayTagIndex >>> " + selectedTypeIndex + "  channelIndex:" + index);
                }
                listGroupManager.getChannelGroup().refreshViews();
                listGroupManager.getEpisodeGroup().refreshViews();

                break;
            case R.id.viewGroupEpisode:
                playEpisodeProgram(index, true);
                break;
            default:
                break;
        }
    }

    protected void playEpisodeProgram(int programIndex, boolean isUpdateUI) {
        setChannelListVisible(false);
        List<EpisodeProgramInfo> programList = this.programList;
        List<EpisodeDateInfo> dateList = this.dateList;
        int timeLastSelect = selectedDateIndex;
        if (isCircleProgram) {
            e.b("programupdate1111", "1 isCircleProgram yes");
            programList = getCircleProgramList();
            dateList = getCircleDateList();
            timeLastSelect = getCircleDateIndex();
        } else {
            e.b("programupdate1111", "1 isCircleProgram no");
        }

        e.b("PlayNextPrograms", "isCircleProgram " + isCircleProgram);
        e.b("PlayNextPrograms", "mEpisodeDatas " + programList);
        e.b("PlayNextPrograms", "mEpisodeDateDatas " + dateList);
        e.b("PlayNextPrograms", "mEpisodeTimeLastSelect " + timeLastSelect);

        // An index beyond the list is ignored. If the circle list is null, this branch is skipped.
        if (programList != null && programIndex < programList.size()) {
            EpisodeProgramInfo program = programList.get(programIndex);
            if (programList.get(programIndex).getCircleTag() == 0) {
                String playUrl = program.getUrl();
                // The index is stored under the first date's string, and dateList must not be
                // empty here.
                spUtils.a(dateList.get(0).getDate(), programIndex);
                playReplayUrl(playUrl, true, isUpdateUI);
            } else {
                e.b("PlayNextLogic", "clickc...... huikan " + isCircleProgram);
                String splitTimes = programList.get(programIndex).getId();
                String epName = programList.get(programIndex).getName();
                String newestDate = "";
                if (timeLastSelect < dateList.size()) {
                    newestDate = dateList.get(timeLastSelect).getDate();
                    e.b("PlayNextLogic", " NextPrograms 观看节目日期：" + newestDate + "   dateindex:" + timeLastSelect + " name " + epName);
                }
                e.b("PlayNextPrograms", "id " + (splitTimes));
                e.b("PlayNextPrograms", "name " + (epName));
                e.b("PlayNextPrograms", "newestDate " + (newestDate));
                // timeStatus[0] false means the program cannot be played. Both true means it is on
                // air now, so the channel switches to live. Only [0] true means a past program
                // plays as replay. A null result also falls back to replay.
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
                        e.b("PlayNextPrograms", "mChannelLastSelect " + channelIndex);
                        e.b("PlayNextPrograms", "mChannelData " + channelList);
                        e.b("PlayNextLogic", "NextPrograms 由channel A1 " + channelIndex);
                        e.b("PlayNextLogic", "NextPrograms 由channel A2 " + channelList.size());
                        if (channelIndex < channelList.size()) {
                            // Switching to live on a different channel gives no toast. On the same
                            // channel, leaving replay hides the seek bar, while already watching
                            // live just shows the live toast.
                            if (this.currentEpisode.getLives_lid() != channelList.get(channelIndex).getLives_lid()) {
                                e.b("PlayNextLogic", "由channel A 进入channel B 的直播节目-----");
                            } else {
                                if (this.isReplayMode) {
                                    clearChannelFocusTags();
                                    showSeekBarLayout(false);
                                    e.b("PlayNextLogic", "由channel 由回看进入直播-----");
                                } else {
                                    showToastById(R.string.str_item_tag_live);
                                }
                            }
                            // The switch to live happens only for a logged-in user.
                            if (updateAnimState()) {
                                this.isReplayMode = false;
                                e.b("PlayNextLogic", "mChannelLastSelect ep " + channelIndex);
                                refreshGroupFocus(channelIndex);
                                e.b("replayindex", "回看状态：" + isReplayMode);
                                onStatusLog("enter living");
                                playSource(channelList, channelIndex, 0, true);
                                refreshPlayingEpisode(isUpdateUI);
                            }
                        }
                    } else if (timeStatus[0] && !timeStatus[1]) {
                        e.b("PlayNextLogic", "getProgramUrl...... huikan1 isUpdateUI::" + isUpdateUI + epName);
                        playProgramUrl(splitTimes, false, isUpdateUI);
                    }
                } else {
                    e.b("PlayNextLogic", "getProgramUrl...... huikan2 ");
                    playProgramUrl(splitTimes, false, isUpdateUI);
                }
                e.b("programupdate", "3 点击program item    adapter 更新 节目列位置");
            }
        }
    }

    protected void getEpisodePanel() {
        // Each list is refreshed only when the on-screen index differs from the saved one, to
        // avoid needless redraws.
        if (selectedTypeIndex != spUtils.b("SPTAGLASTINDEX")) {
            listGroupManager.getChannelTypeGroup().refreshViews();
        } else {
            e.b("saveReplayIndex", "最后选中的分类 " + selectedTypeIndex + " = " + spUtils.b("SPTAGLASTINDEX"));
        }
        if (selectedChannelIndex != spUtils.b("SPINFOLASTINDEX")) {
            saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
            listGroupManager.getChannelGroup().refreshViews();
            listGroupManager.getDateGroup().refreshViews();
            e.b("saveReplayIndex", "最后选中的频道不等于正在观看的channel 6 " + selectedTypeIndex);
        } else {
            e.b("saveReplayIndex", "C 最后选中的channelIndex= " + selectedChannelIndex + " == " + spUtils.b("SPINFOLASTINDEX"));
        }
        if (selectedTypeIndex != spUtils.b("SPTAGLASTINDEX")) {
            saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
            listGroupManager.getChannelGroup().refreshViews();
            listGroupManager.getDateGroup().refreshViews();
            e.b("saveReplayIndex", "C 最后选中的分类不等于正在观看的分类" + selectedTypeIndex);
        } else {
            e.b("saveReplayIndex", "C 最后选中的TypeIndex= " + selectedTypeIndex + " != " + spUtils.b("SPTAGLASTINDEX"));
        }
        if (lastProgramIndex != spUtils.b("SPPROGRAMLASTINDEX")) {
            listGroupManager.getEpisodeGroup().refreshViews();
        }
        if (selectedDateIndex != spUtils.b("SPDATELASTINDEX")) {
            e.b("saveReplayIndex", "C 最后选中的[Date]不等于正在观看的[Date]" + selectedDateIndex + "  " + spUtils.b("SPDATELASTINDEX"));
            listGroupManager.getDateGroup().refreshViews();
        } else {
            e.b("saveReplayIndex", "C 不刷新adapter 最后选中的[Date]  ===== 正在观看的[Date]" + selectedDateIndex);
        }
    }

    protected void saveReplayProgress(boolean isUpdateUI) {
        if (currentEpisode != null) {
            if (isUpdateUI) {
                spUtils.a("SP_CURRENT_CHANNEL_ID", currentEpisode.getLives_lid());
                e.b("programupdate1111", "NextPrograms saveReplayIndex()   adapter 更新 节目列位置=" + spUtils.b("SPPROGRAMLASTINDEX"));
                e.b("programupdate1111", "NextPrograms indexes " + selectedTypeIndex + " : " + selectedChannelIndex + " ： " + lastProgramIndex);
                saveSelectedIndex(R.id.viewGroupChannelType, selectedTypeIndex);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                clearRightFocusTags();
                clearChannelFocusTags();
                saveReplayRecord(currentEpisode, selectedDateIndex, lastProgramIndex);
                if (selectedDateIndex < dateList.size()) {
                    spUtils.a(dateList.get(selectedDateIndex).getDate(), lastProgramIndex);
                }
                e.c("getProgramUrl", "save-----播放回看节目index：" + lastProgramIndex + " 日期index：" + selectedDateIndex);

            }
        } else {
            e.b("dialogLogic", "播放完毕播放下一个  mReplayChannel = " + currentEpisode);
        }
    }

    /**
     * The parameter names are swapped relative to their use: timeIndex indexes the date list and
     * dateIndex indexes programs. Callers pass date first, then program.
     */
    protected void saveReplayRecord(EpisodeAll.EpisodeInfo channel, int timeIndex, int dateIndex) {
        spUtils.a(channel.getLives_name(), timeIndex);
        spUtils.a("" + channel.getLives_lid(), dateIndex);
        if (channel.getPrograms() != null) {
            e.b("ProgramsCheck", "program 非空");
            // The program name label is updated only when both indices fall inside the stored
            // lists.
            if (timeIndex < channel.getPrograms().size()) {
                e.b("ProgramsCheck", "in program size()");
                spUtils.a(channel.getPrograms().get(timeIndex).getDate(), dateIndex);
                if (channel.getPrograms().get(timeIndex).getPrograms() != null && dateIndex < channel.getPrograms().get(timeIndex).getPrograms().size()) {
                    e.b("ProgramsCheck", "in program size()..... ");
                    String epName = channel.getPrograms().get(timeIndex).getPrograms().get(dateIndex).getName();
                    programNameText.setText(epName);
                    e.b("analyTics", "点击回看");
                }
            }
        }
    }

    private void refreshPlayingEpisode(boolean isUpdateUI) {
        if (isUpdateUI) {
            // An out-of-range selection stores channel id 0.
            int mLivesId = selectedChannelIndex < channelList.size() ? channelList.get(selectedChannelIndex).getLives_lid() : 0;
            spUtils.a("SP_CURRENT_CHANNEL_ID", mLivesId);
            e.b("channeladapternotify", "saveIndexGetChannel()::" + mLivesId);
        } else {
            e.b("channeladapternotify", "isUpdateUI " + isUpdateUI);
        }
        if (isUpdateUI) {
            getEpisodePanel();
        }
        List<EpisodeAll.EpisodeInfo> channelList = this.channelList;
        int channelIndex = selectedChannelIndex;
        if (isCircleProgram) {
            e.b("programupdate1111", "isCirclePro yes");
            channelIndex = getCircleChannelIndex();
            channelList = getCircleChannelList();
        } else {
            e.b("programupdate1111", "isCirclePro no ");
        }
        // An invalid index falls back to the first channel. An empty list leaves currentEpisode
        // unchanged.
        if (channelIndex < channelList.size() && channelIndex >= 0) {
            currentEpisode = channelList.get(channelIndex);
        } else {
            if (channelList.size() > 0) {
                currentEpisode = channelList.get(0);
            }
        }
        e.b("programupdate1111", "NextPrograms : " + channelIndex);

        e.b("saveProgramAboutIndex", "  1.日期 mEpisodeTimeLastSelect =" + selectedDateIndex);
        saveReplayProgress(isUpdateUI);
    }

    protected void playProgramUrl(String splitTimes, boolean isRePlay, boolean isUpdateUI) {
        refreshPlayingEpisode(isUpdateUI);
    }

    protected void playReplayUrl(String playUrl, boolean isRePlay, boolean isUpdateUI) {
        refreshPlayingEpisode(isUpdateUI);
        currentEpisode.setCircleType(isRePlay);
    }

    protected List<EpisodeProgramInfo> getCircleProgramList() {
        return null;
    }

    protected List<EpisodeDateInfo> getCircleDateList() {
        return null;
    }

    protected int getCircleDateIndex() {
        return 0;
    }

    protected List<EpisodeAll.EpisodeInfo> getCircleChannelList() {
        return null;
    }

    protected int getCircleChannelIndex() {
        return 0;
    }

    @Override
    public void onItemSelect(int viewId, View view, int pos) {

        e.b("MainClassSelect11", "selecte view id " + viewId + " i " + pos + " focsused " + viewId + " mTypeLastSelect " + selectedTypeIndex);
        super.onItemSelect(viewId, view, pos);

        switch (viewId) {
            case R.id.viewGroupChannel:
                selectedChannelIndex = pos;
                e.b("ChannelLastSelect", "mChannelLastSelect cp2 " + selectedChannelIndex);
                break;
            case R.id.viewGroupEpisode:
                lastProgramIndex = pos;
                break;
            case R.id.viewGroupChannelType:

                // Changing the type moves the channel selection to the saved channel index before
                // the type index is updated.
                if (selectedTypeIndex != pos) {
                    e.b("onitemselect", "变更分类重置selectitem = " + spUtils.b("SPINFOLASTINDEX"));
                    listGroupManager.getChannelGroup().setSelectItem(spUtils.b("SPINFOLASTINDEX"));
                } else {
                    e.b("onitemselect", "变更分类 mTypeLastSelect: " + selectedTypeIndex + "  position=" + pos);
                }
                e.b("mTypeLastSelect", "分类Tag  select changeed---- >onItemSelected()");
                selectedTypeIndex = pos;
                break;
            case R.id.viewGroupEpTime:
                selectedDateIndex = pos;
                break;
        }
        onChannelItemSelected(viewId, pos);
    }

    protected void onChannelItemSelected(int viewId, int position) {

        e.b("MainClassSelect11", "index " + position + " onItemSelected id " + viewId + " R.id.channel 2131231152");
        updateItemSelection(position, viewId, false, "amligic");
        refreshSelectState();
        refreshSelectedItems(viewId);
    }

    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MessageHandler.MSG_UPDATE_INFO:
                int titlePos1 = msg.arg2;
                int viewId = msg.arg1;
                updateItemSelection(titlePos1, viewId, true, "what");
                break;
            case MessageHandler.MSG_HIDE_POPUP:
                setMenuVisible(false, "what");
                break;
            case MessageHandler.MSG_HANDLER_LAY:
                boolean isLogin = LoginLogic.getInstance().isLogin();
                e.b("BeforePlaye", "onErrorlogin isLogin " + isLogin);
                // A media error is acted on only for logged-in users, and only when it carries an
                // Integer code.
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
                e.b("handlerparse", "getmessage notifyViewChange !!!!!!!");
                if (listGroupManager != null && listGroupManager.getChannelGroup() != null) {
                    listGroupManager.getChannelGroup().refreshViews();
                }
                break;

            case MessageHandler.MSG_DELAYED_HIDEPLAYCENTERSTATE:
                if (canShowDefault) {
                    playStateCenterLayout.setVisibility(View.INVISIBLE);
                    e.b("KeyEventkeydown", "隐藏中间暂停按钮 ");
                } else {
                    playStateCenterIcon.setImageResource(R.drawable.media_player_pause_center_big);
                    e.b("ACTION_UP", " 22 按键抬起 在播放==" + canShowDefault);
                }
                break;
            case MessageHandler.MSG_HANDLER_PALY_RE_CHANNEL:
                Bundle bundle = msg.getData();
                String catchtime = bundle.getString(MessageHandler.HANDLER_DATA_KEY_CATCHTIME);
                String playUrl = bundle.getString(MessageHandler.HANDLER_DATA_KEY_PLAYURL);
                playUrlFromBundle(catchtime, playUrl);
                break;
            default:
                break;
        }
    }

    private void handleMediaError(int mediaError) {
        e.b("IjkVideoView", "handlerMediaErrorCode after 3000 seee obj " + (mediaError));
        switch (mediaError) {
            // -10000 turns off the fullscreen state, 3 moves to the next source, and 8 flips the
            // decoder choice.
            case -10000:
                onFullscreenToggled(false);
                break;
            case 3:
                // 切换下一个源
                switchToNextSource();
                break;
            case 8:
                // 切换播放器
                setSoftHardFlag2();
                break;
        }
    }

    protected void setSoftHardFlag(boolean on, String via) {
        softHardFlag = on;
    }

    protected void setSoftHardFlag2() {

        int decode = spUtils.b("SPNAME_RECORD_SOFTHARD");

        // The stored decoder mode alternates between 1 and 2. A missing or unknown value is
        // treated as 1, and player 2 is selected. The user-chosen flag is then always set.
        switch (decode) {
            case 1:
                spUtils.a("SPNAME_RECORD_SOFTHARD", 2);
                playerSettings.setPlayer(1);

                break;

            case 2:
                spUtils.a("SPNAME_RECORD_SOFTHARD", 1);
                playerSettings.setPlayer(2);

                break;
            default:
                spUtils.a("SPNAME_RECORD_SOFTHARD", 1);
                playerSettings.setPlayer(2);
                break;
        }
        spUtils.a("SPNAME_RECORD_USERPUT", true);
    }

    private boolean isLiveNeedUpdate(int eventId) {
        boolean channelRefresh = cusManager.isNeedRefreshChannel(eventId);
        boolean isRefreshAll = cusManager.isNeedRefreshAll();
        boolean isCurrentRefresh = cusManager.isNeedRefreshById(eventId);
        e.b("LiveUIActivity", "MainClassSelect22 LiveNeed update id : " + eventId + " flag1 " + channelRefresh + " + flag2: " + isRefreshAll + " flag3 " + isCurrentRefresh + " all " + (isRefreshAll && (channelRefresh || isCurrentRefresh)));
        // Refresh happens only when a full refresh is pending and this group is flagged, either
        // for the channel or by its own id.
        return isRefreshAll && (channelRefresh || isCurrentRefresh);
    }

    private void resetSelectedIndex(CusListViewGroup viewGroup, int needSelectTag) {
        e.b("getindex", "item id " + viewGroup.getId() + " item ----- ITEM " + viewGroup.getSelectItem());
        boolean isNeedUpdate = isLiveNeedUpdate(viewGroup.getId());
        e.b("adaptergetview", "adaptergetview...0 " + isNeedUpdate);
        if (isNeedUpdate) {

            e.b("adaptergetview", "【 need reset will selected index 】id 在 cusmanager里边。更新吧 " + viewGroup.getId());
            int selectIndex = getNeedSelectIndex(viewGroup);
            e.b("adaptergetview", "adaptergetview...1");
            if (viewGroup.equals(listGroupManager.getEpisodeGroup())) {
                focusEpisodeItem(needSelectTag);
                e.b("adaptergetview", "切换频道 需要获取节目单的index -----------" + selectIndex);
            } else {
                // When browsing the type that is currently playing, the playing channel index
                // takes precedence over the per-type memory.
                if (selectedTypeIndex == spUtils.b("SPTAGLASTINDEX")) {
                    selectIndex = spUtils.b("SPINFOLASTINDEX", 0);
                }
                e.b("adaptergetview", "不需要 获取节目单的index焦点不在  channellist   或  datelist  -----------" + selectIndex);
                viewGroup.setSelectItem(selectIndex);
                viewGroup.getAdapter().notifyDataSetChanged();
            }
        } else {
            e.b("adaptergetview", "【 don't reset will selected index 】 不用更新了 id 不在 cusmanager里边。" + viewGroup.getId());
        }
    }

    protected int getNeedSelectIndex(CusListViewGroup viewGroup) {
        int tag = viewGroup.getId();

        int lastSelect = 0;
        if (tag == R.id.viewGroupChannel) {
            // Each type key remembers its own last channel index. It defaults to 0 and is used
            // only when the type index is in range.
            if (selectedTypeIndex < focusTagKeys.size()) {
                lastSelect = spUtils.b(focusTagKeys.get(selectedTypeIndex), 0);
            }
        }
        e.b("getindex11", "切换上一级 getNeedSelectIndex index -----------" + lastSelect + "  " + viewGroup.getId());
        return lastSelect;
    }

    protected void refreshSelectedItems(int viewId) {
        e.b("getindex", "MainClassSelect221 testrunin... " + viewId);
        switch (viewId) {
            case R.id.viewGroupChannel:

                if (listGroupManager != null) {
                    if (selectedChannelIndex < channelList.size()) {
                        selectedDateIndex = spUtils.b(channelList.get(selectedChannelIndex).getLives_name(), 0);

                        if (selectedChannelIndex < channelList.size()) {

                            resetSelectedIndex(listGroupManager.getEpisodeGroup(), spUtils.b(channelList.get(selectedChannelIndex).getLives_name(), 0));
                        }

                    }
                }
                break;
            case R.id.viewGroupChannelType:

                if (listGroupManager != null) {
                    resetSelectedIndex(listGroupManager.getChannelGroup(), -1);
                }
                break;
            case R.id.viewGroupEpTime:
                if (listGroupManager != null) {
                    e.b("timeupdate", "焦点在日期上：" + selectedDateIndex);
                    resetSelectedIndex(listGroupManager.getEpisodeGroup(), selectedDateIndex);
                }
                break;
            default:
                break;
        }

    }

    protected void updateItemSelection(int position, int viewId, boolean isFromHandler, String from) {
        switch (viewId) {
            case R.id.viewGroupChannel:
                Log.i("parseEpisodeInfo229", "焦点在频道上update--3 programlist index=" + position);
                updateProgramList(position);
                break;
            case R.id.viewGroupChannelType:

                if (selectedTypeIndex < focusTagKeys.size()) {
                    needSelectIndex = spUtils.b(focusTagKeys.get(selectedTypeIndex), 0);
                }

                // For the playing type, the globally saved channel wins over the per-type value,
                // as in resetSelectedIndex.
                if (selectedTypeIndex == spUtils.b("SPTAGLASTINDEX")) {
                    needSelectIndex = spUtils.b("SPINFOLASTINDEX", 0);
                }
                selectedChannelIndex = needSelectIndex;
                e.b("parseEpisodeInfo221", "焦点在分类上from " + from + "mTypeLastSelect == " + selectedTypeIndex + " needSelectIndex::" + needSelectIndex);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the notice popup is showing it receives every key, and the activity skips its own
        // handling.
        if (NoticePopup.getInstance().isShowing()) {
            return NoticePopup.getInstance().onKeyDown(keyCode, event);
        }

        boolean isDown = super.onKeyDown(keyCode, event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // In replay with the seek bar shown, OK dismisses the bar instead of opening
                    // the menu.
                    if (isLoadingShown && isReplayMode) {
                        slideOutRightAction();
                    } else {
                        setMenuVisible(true, "center");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (isLoadingShown && isReplayMode) {
                        slideOutRightAction();
                    } else {
                        setMenuVisible(true, "center");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    //直接切换到上一个频道
                    if (!isReplayMode) {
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
                    // Left and right require login. In replay they open the seek bar; in live they
                    // open the source popup, or, once it is open, step through sources.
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
                                onSourceRight(false);
                            } else {
                                if (!isMenuShowing) {
                                    if (isActivityAlive()) {
                                        sourcePopup.toggleAtLocation(aboutButton, Gravity.BOTTOM, 0, 20);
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
                                        sourcePopup.toggleAtLocation(aboutButton, Gravity.BOTTOM, 0, 20);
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

    protected void slideOutRightAction() {
        slideOutRight();
    }

    protected void setMenuVisible(boolean isVisible, String via) {

        if (isVisible) {
            logMenuEvent(true, via);
            showRightArrowIfTagged();
            dismissToast();
            setMenuVisibleInternal(true);
            submitEpisodeList(channelList);
        } else {
            logMenuEvent(false, via);
            resetState();
            setMenuVisibleInternal(false);
        }

    }

    protected void showChannelMarquee(List<EpisodeAll.EpisodeInfo> list, int index) {
        if (list != null && index < list.size()) {
            selectEpisodeFromList(list.get(index).getLives_lid(), list.get(index));
        }
    }

    private void selectEpisodeFromList(int channelId, EpisodeAll.EpisodeInfo episode) {
        if (AppConfig.marqueeData != null && AppConfig.marqueeData.getData() != null) {
            MarqueueModel.Marqueue marquee = AppConfig.marqueeData.getData();
            // The alternate setting is in seconds; the view delay is in milliseconds.
            hardErrorMarquee.setDelay(marquee.getAlternate() * 1000);
            switch (matchMarqueeChannel(marquee, channelId, episode)) {
                case tagNone:
                    marqueeShowing = false;
                    break;
                case tagOneLevel:
                    marqueeShowing = prepareMarquee(marquee) && showGlobalMarquee(globalMarquee);
                    break;
                case tagTwoLevel:
                    // The channel text is shown only while that episode's leftTime is not
                    // negative. leftTime counts down through the marquee animation callbacks.
                    marqueeShowing = shouldShowMarquee(channelMarquee, channelId, episode.getLeftTime());
                    break;
            }

            hardErrorMarquee.setAnimState(new MarqueeTextView.AnimStateListener() {
                @Override
                public void onAnimState(String state, long animtime) {
                    switch (state) {
                        case "ANIM_RUN":
                            if (marqueeEpisode != null) {
                                // While the animation runs, the elapsed time is subtracted from
                                // whichever budget is active: the matched channel's leftTime, or
                                // the global time.
                                long leftTime = marqueeEpisode.getLeftTime() - animtime;
                                marqueeEpisode.setLeftTime(leftTime);
                            } else {
                                marqueeShowTime = marqueeShowTime - animtime;
                            }
                            break;
                        case "ANIM_END":
                            if (marqueeEpisode != null) {
                                // At the end, the budget is replaced by the value the view
                                // reports, not reduced by it.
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

        // Any case that does not show a marquee clears the view and forgets the last channel, so
        // the next match starts fresh.
        if (!marqueeShowing) {
            clearMarquee();
            marqueeLastIndex = -1;
        }
    }

    private boolean prepareMarquee(MarqueueModel.Marqueue marquee) {
        if (globalMarquee == null) {
            globalMarquee = (marquee.getGlobal() != null && !TextUtils.isEmpty(marquee.getGlobal())) ? marquee.getGlobal() : null;
        }

        if (globalMarquee == null) {
            return false;
        }

        // Zero means the time has not been set yet, so it starts at scrollamount minutes. Example:
        // 2 minutes gives 120000 ms. A value at or below -1 means the global marquee is used up.
        if (marqueeShowTime == 0) {
            marqueeShowTime = marquee.getScrollamount() * 1000 * 60;
        } else if (marqueeShowTime <= -1) {
            return false;
        }

        hardErrorMarquee.setShowTime(marqueeShowTime);
        return true;
    }

    private int matchMarqueeChannel(MarqueueModel.Marqueue marquee, int channelId, EpisodeAll.EpisodeInfo episode) {
        List<MarqueueModel.Marqueue.Channels> channels = marquee.getChannels();
        // Without a channel list or an episode, the global marquee is used.
        if (channels == null || episode == null) {
            return tagOneLevel;
        }

        // These are reset before matching, so a channel that is not matched cannot inherit the
        // previous channel's text or episode.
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

        if (matched) {
            marqueeRunning = false;
            // A matched channel whose leftTime is negative gets tagNone and shows nothing. It does
            // not fall back to the global text.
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

    private boolean shouldShowMarquee(String message, int channelId, long showTime) {
        if (message == null || TextUtils.isEmpty(message)) {
            return false;
        }

        if (showTime < 0) {
            return false;
        }

        // The message restarts only when the channel changes, so refocusing the same channel does
        // not reset the scroll.
        if (marqueeLastIndex != channelId) {
            marqueeLastIndex = channelId;
            showMarqueeMessage(message);
        }

        return true;
    }

    private boolean showGlobalMarquee(String message) {
        if (message != null && !TextUtils.isEmpty(message)) {
            if (marqueeShowTime <= -1) {
                return false;
            }
            // While the global marquee is already running it is not restarted. Setting
            // marqueeLastIndex to -1 lets a later channel match restart its own message.
            if (marqueeRunning) {
                return true;
            }
            marqueeLastIndex = -1;
            marqueeRunning = true;
            showMarqueeMessage(message);
            return true;
        }
        return false;
    }


    protected boolean isActivityAliveCheck() {
        // In this class, isActivityAliveCheck reports activation state, and updateAnimState
        // reports login state.
        if (LoginLogic.getInstance().isActivated()) {
            return true;
        }
        return false;
    }

    protected boolean updateAnimState() {
        if (LoginLogic.getInstance().isLogin()) {
            return true;
        }
        return false;
    }

    protected boolean isMenuHidden() {
        //最后定时时间是否为0
        if ("0".equalsIgnoreCase(spUtils.a("SP_FREE_WATCH_DATE"))) {
            showAlertDialog(6, getResources().getString(R.string.str_main_network_type_toast_title), getResources().getString(R.string.str_over_time_text), LiveUIActivity.this, false, getResources().getString(R.string.str_share_i_know));
            return true;
        }
        return false;
    }

    protected boolean checkLoginBeforePlay() {
        boolean isLogin = LoginLogic.getInstance().isLogin();
        e.b("LoginPlay", "播放前有没有登录：" + isLogin);
        String message = null;
        if (!isLogin) {
            // "-1" selects the unlimited free-watch wording; any other value is formatted into the
            // message as the date.
            if ("-1".equalsIgnoreCase(spUtils.a("SP_FREE_WATCH_DATE"))) {
                message = getResources().getString(R.string.string_no_login_free);
            } else {
                message = String.format(getResources().getString(R.string.string_no_login), spUtils.a("SP_FREE_WATCH_DATE"));
            }
            // The login dialog needs rootLayout, but false is returned either way.
            if (rootLayout != null) {
                showAlertDialog(11, getResources().getString(R.string.string_friendly_prompt), message, LiveUIActivity.this, true, getResources().getString(R.string.str_login_iwlogin), getResources().getString(R.string.str_login_idlogin));
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDialogPositive(int dialogID) {
        super.onDialogPositive(dialogID);
        switch (dialogID) {
            case 11:
                // Confirming dialog 11 opens the menu on the user entry. The source popup and top
                // bar are closed first, so the menu appears alone.
                isMenuShowing = true;
                if (sourcePopup != null) {
                    sourcePopup.dismiss();
                }
                topBarShown = false;
                animParentFrame.setVisibility(View.INVISIBLE);
                animationManager.reset();
                animationManager.getLayoutParams().width = (int) getResources().getDimension(R.dimen.channel_parent_size);
                animationManager.requestLayout();
                hideRightArrow();
                showMainInfo(0);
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

    protected void playSource(List<EpisodeAll.EpisodeInfo> channelData, int channelIndex, int sourceIndex, boolean isUpdateUI) {

        e.b("BuRangGuoNeiKan", "mSoLibLinkState2 " + soLibLinked);
        // Nothing plays until the native player library is linked; this returns without touching
        // any state.
        if (!soLibLinked) {
            return;
        }
        isUpdateDirectory = isUpdateUI;
        // The channel index is clamped into the list. When the list is empty it becomes -1, which
        // is why the size check below guards the get.
        if (channelIndex < 0) {
            channelIndex = 0;
        } else if (channelIndex > channelData.size() - 1) {
            channelIndex = channelData.size() - 1;
        }

        if (channelData.size() > 0) {
            currentEpisode = channelData.get(channelIndex);
            e.b("mChannelmChannel", "parse.....url....");
            if (currentEpisode != null && currentEpisode.getLives_address() != null && currentEpisode.getLives_address().size() > 0) {
                List<AddressDetail> sourceData = currentEpisode.getLives_address();

                currentChannelIndex = channelIndex;
                currentSourceIndex = sourceIndex;
                sourceCount = sourceData.size();
                e.b("BuRangGuoNeiKan", "logic6 mCurrentSourceIndex " + currentSourceIndex);
                e.b("BuRangGuoNeiKan", "logic6 mSourceCount " + sourceCount);
                sourcePopup.setSources(this, sourceData, currentSourceIndex);

                // The source index is clamped after setSources has already received the raw index.
                // The popup may therefore mark a different source than the one played.
                if (sourceIndex < 0 || sourceIndex > sourceData.size() - 1) {
                    sourceIndex = 0;
                }

                if (sourceData.size() == 0 || sourceData.get(sourceIndex) == null || TextUtils.isEmpty(sourceData.get(sourceIndex).getSourceAdd())) {
                    e.b("BuRangGuoNeiKan", "播放地址无效");
                    showToastById(R.string.str_prompt_current_playing);
                } else {
                    if (!checkLoginBeforePlay()) {
                        e.b("BeforePlaye", "setupdata");
                        return;
                    }
                    if (isMenuHidden()) {
                        return;
                    }

                    if (isUpdateUI) {
                        // With isUpdateUI, a press on the URL that is already playing is ignored
                        // unless the application's enabled flag forces a replay. That flag is
                        // cleared again after each started play.
                        boolean isTheSameUrl = isSameSourceUrl(channelData, channelIndex, sourceIndex);
                        if (isTheSameUrl && !LiveApplication.getInstance().enabled) {
                            e.b("parsePlayUrl", "URL is same return]]]]]]]]");
                            return;
                        }
                        if (recordOftenEpisode(currentEpisode.getLives_lid())) {
                            // The channel is inserted at the front of the first group's list,
                            // which this code treats as the often-watched group. It happens only
                            // when recordOftenEpisode reports the second play.
                            this.episodeList.get(0).getValue().add(0, currentEpisode);
                        }
                    }

                    // The channel toast appears only for a real channel change made by a direction
                    // key while the menu frame is hidden.
                    if (currentEpisode.getLives_lid() != currentLivesId) {
                        if (animParentFrame.getVisibility() == View.INVISIBLE && fromDirectionKey) {
                            dismissToast();
                            toastWindow = new ProgramToast(this, R.layout.window_toast, currentEpisode, null, null);
                            if (isActivityAlive()) {
                                toastWindow.show();
                            }
                        }
                    }

                    lastPressUrl = sourceData.get(sourceIndex).getSourceAdd();
                    UrlResolver.getInstance().setParam(sourceData.get(sourceIndex).getParam());
                    currentLivesId = currentEpisode.getLives_lid();

                    int circleTag = currentEpisode.getCircleTag();
                    // In this code, circleTag 0 marks an episode as replay-capable and sets
                    // isReplayMode. Any other value means plain live.
                    if (circleTag == 0) {
                        isReplayMode = true;
                    } else {
                        isReplayMode = false;
                    }

                    // A new session id is created and playbackState reset only when the channel id
                    // changes. Switching sources on the same channel keeps the session.
                    if (lastChannelId != currentLivesId) {
                        playSessionId = UUID.randomUUID().toString();
                        playbackState = 0;
                        lastChannelId = currentLivesId;
                        e.b("recordchannelid", "not same " + lastPressUrl + " id " + currentLivesId);
                    } else {
                        e.b("recordchannelid", "same " + lastPressUrl + " id " + currentLivesId);
                    }
                    onPlayRequested(lastPressUrl, currentEpisode.getLives_lid(), isUpdateUI);
                    startSourceCheck();
                    updateReplayButton();
                    e.b("BackGroundTask", "点击了频道 已添加过url center Click " + selectedTypeIndex + "  channelIndex:");
                    //恢复标记
                    LiveApplication.getInstance().enabled = false;
                }
                e.b("autoplaynext", "设置当前观看的分类 频道 节目 数据集合");

            } else {
                sourcePopup.setSources(this, null, currentSourceIndex);
                if (currentEpisode != null) {

                    if (currentEpisode.getProhibitaccess() == 1) {
                        e.b("BuRangGuoNeiKan", "不能播放啊。。。");
                        showTip(8, R.string.str_update_prompt_contact, this);
                    } else {
                        e.b("BuRangGuoNeiKan", "频道不为空你也能播，但是你播不了了。。。因为你的的address不对了。不是为空，就是null了。");
                    }
                } else {
                    e.b("BuRangGuoNeiKan", "频道为空。。。");
                }
            }
        } else {
            sourcePopup.setSources(this, null, currentSourceIndex);
            e.b("BuRangGuoNeiKan", "无可用播放源。。。");
        }
    }

    protected void switchToPrevSource() {

        // The index wraps backwards. Example: with sourceCount 3, index 0 becomes 2. If
        // sourceCount is 0 it becomes -1, and playSource then clamps it to 0.
        currentSourceIndex--;
        if (currentSourceIndex < 0)
            currentSourceIndex = sourceCount - 1;
        currentEpisodeList.clear();
        int mLastPlayTagIndex = spUtils.b("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.b("SPINFOLASTINDEX");
        // The channel list is rebuilt from the saved type and channel index, not from the
        // selection currently on screen. The switch is also done without UI updates (isUpdateUI
        // false), so the same-URL check is skipped.
        loadChannelList(mLastPlayTagIndex, currentEpisodeList);
        playSource(currentEpisodeList, mLastPlayInfoIndex, currentSourceIndex, false);

    }

    protected void onSourceLeft(boolean isSwitch) {
        if (!isMenuShowing) {

            e.b("onKeyDown == ", "isDeviceTouch() = " + isTouchEnabled());
            if (!isTouchEnabled()) {
                dismissToast();
                if (isActivityAlive() && !sourcePopup.isShowing()) {
                    sourcePopup.toggleAtLocation(aboutButton, Gravity.BOTTOM, 0, 20);
                }
            }
            switchToPrevSource();
        } else {
            //也可改变源
            if (isSwitch) {
                e.b("onKeyDown == ", "needSwitch = " + isSwitch);
                switchToPrevSource();
            }
        }
    }

    protected void switchToNextSource() {
        // The index wraps forward. Example: with sourceCount 3, index 2 becomes 0.
        currentSourceIndex++;
        if (currentSourceIndex >= sourceCount)
            currentSourceIndex = 0;
        currentEpisodeList.clear();

        int mLastPlayTagIndex = spUtils.b("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.b("SPINFOLASTINDEX");
        loadChannelList(mLastPlayTagIndex, currentEpisodeList);
        playSource(currentEpisodeList, mLastPlayInfoIndex, currentSourceIndex, false);

    }

    protected void onSourceRight(boolean needSwitch) {
        if (!isMenuShowing) {
            if (!isTouchEnabled()) {
                if (isActivityAlive() && !sourcePopup.isShowing()) {
                    sourcePopup.toggleAtLocation(aboutButton, Gravity.BOTTOM, 0, 20);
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

    private void moveChannelDown() {
        if (!isMenuShowing) {
            setChannelListVisible(true);
            selectedChannelIndex = currentChannelIndex;
            selectedChannelIndex++;
            e.b("MainClassNext", "mChannelLastSelect" + " down " + selectedChannelIndex);
            // Down stops at the last channel rather than wrapping. On an empty list the index
            // becomes -1, and playSource handles that.
            if (selectedChannelIndex > channelList.size() - 1) {
                selectedChannelIndex = channelList.size() - 1;
                e.b("MainClassNext", "end of current episode list ");
            }
            int myTypePos = spUtils.b("SPTAGLASTINDEX");
            // The list is reloaded from the saved type before playing, so a type browsed in the
            // menu but never played does not change what up and down step through.
            loadChannelList(myTypePos, channelList);
            listGroupManager.getChannelGroup().setSelectItem(selectedChannelIndex);
            listGroupManager.getChannelGroup().getAdapter().notifyDataSetChanged();
            playSource(channelList, selectedChannelIndex, 0, true);

            if (updateAnimState()) {
                saveSelectedIndex(R.id.viewGroupChannelType, myTypePos);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                refreshGroupFocus(selectedChannelIndex);
            }
        }
    }

    private void moveChannelUp() {
        if (!isMenuShowing) {
            setChannelListVisible(true);
            selectedChannelIndex = currentChannelIndex;
            selectedChannelIndex--;
            e.b("MainClass", "mChannelLastSelect" + " up " + selectedChannelIndex);
            // Up stops at the first channel rather than wrapping.
            if (selectedChannelIndex < 0) {
                selectedChannelIndex = 0;
            }
            int myTypePos = spUtils.b("SPTAGLASTINDEX");
            loadChannelList(myTypePos, channelList);
            listGroupManager.getChannelGroup().setSelectItem(selectedChannelIndex);
            listGroupManager.getChannelGroup().getAdapter().notifyDataSetChanged();
            playSource(channelList, selectedChannelIndex, 0, true);

            if (updateAnimState()) {
                saveSelectedIndex(R.id.viewGroupChannelType, myTypePos);
                saveSelectedIndex(R.id.viewGroupChannel, selectedChannelIndex);
                refreshGroupFocus(selectedChannelIndex);
            }
        }

    }

    protected void playLastPlayed() {
        if (checkLoginBeforePlay()) {
            if (episodeList.size() > 0) {
                // On a fresh start, missing saved indices default to type 1 and channel 0.
                initialSelectIndex = spUtils.b("SPTAGLASTINDEX", 1);
                initialSubIndex = spUtils.b("SPINFOLASTINDEX", 0);
                e.b("startplay", "<<< BackGroundTask >>> 登录了 开始播放了 mLastPlayTagIndex = " + initialSelectIndex + "  mLastPlayInfoIndex = " + initialSubIndex);
                if (initialSelectIndex < episodeList.size()) {
                    e.b("startplay", "1");
                    if (initialSubIndex < episodeList.get(initialSelectIndex).getValue().size()) {
                        HorseRaceLampController.getInstance().setChannelKey("" + episodeList.get(initialSelectIndex).getValue().get(initialSubIndex).getLives_lid());
                        playEpisodeAt(episodeList.get(initialSelectIndex).getValue(), initialSubIndex);
                        AutoExitTimer.getInstance().reset();
                    }
                }
            }
        }
    }

    protected void ControlSeekBarVisible(boolean isShowing) {
        this.seekBarVisible = isShowing;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are added before the data check, and onDestroy removes them even on that
        // early exit.
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.ModelSuccess, dataListener);
        LiveApplication.getInstance().addListener(LiveApplication.AppEvent.EpisodeSUCC, dataListener);
        setMenuVisible(false, "oncreate");

        // Fewer than two groups is treated as bad data, so the app goes to the choose screen and
        // the rest of setup is skipped.
        if (!hasEnoughEpisodes()) {
            e.b("updateExitLog", "servertime 数据不正常");
            goToChooseActivity();
            return;
        }

        onPostSetup();

        NoticePopup.getInstance().attach(findViewById(R.id.activity_main));

    }

    protected boolean hasEnoughEpisodes() {
        // More than one group is required; a single group counts as not enough.
        return this.episodeList.size() > 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        LiveApplication.getInstance().removeListener(dataListener, 0);
        // Removing the traffic task stops its one-second loop. Removing everything else drops
        // pending hide and parse messages, so none run after destroy.
        messageHandler.removeCallbacks(trafficTask);
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startTrafficMonitor() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastRxTime = System.currentTimeMillis();
        trafficTask.setTick(1);
        messageHandler.postDelayed(trafficTask, 1000);
    }

    @Override
    protected void updateNetState(boolean flag, int type) {
        super.updateNetState(flag, type);
        e.b("netState", "new flag : " + flag);
        if (flag) {
            messageHandler.removeMessages(MessageHandler.MSG_SHOW_WIFI_DIS);
        }
    }

    protected void parseChannelData(int currentTypePos, int needSelectIndex, boolean canCreate, String from) {
        onChannelListChanged(currentTypePos);
        e.b("parseChannelListData", "from " + from);
        if (touchEnabled) {
            e.b("parseEpisodeInfo229", "parse time list and program list !!!  " + needSelectIndex);
            updateProgramList(needSelectIndex);
        }
    }

    protected void loadChannelList(int mTypePos, List<EpisodeAll.EpisodeInfo> dbChannelList) {
        // An out-of-range type leaves the target list unchanged. A matching key replaces the list
        // and starts program-name parsing.
        if (mTypePos >= 0 && mTypePos < focusTagKeys.size()) {
            for (EpisodeAll data : episodeList) {
                if (data.getKey().equalsIgnoreCase(focusTagKeys.get(mTypePos))) {
                    dbChannelList.clear();
                    List<EpisodeAll.EpisodeInfo> tmpData = data.getValue();
                    // tmpData is dereferenced here, before the null check on the next lines.
                    e.b("MainClassSelectSize", "result " + tmpData.size());
                    if (tmpData != null) {
                        dbChannelList.addAll(tmpData);
                        submitEpisodeList(dbChannelList);
                    }
                    break;
                }
            }
        }
    }

    protected void updateCurrentProgramNames(List<EpisodeAll.EpisodeInfo> dbChannelList) {
        if (dbChannelList == null) {
            return;
        }
        // The list is locked while names are resolved, because this runs on the task executor.
        synchronized (dbChannelList) {
            for (EpisodeAll.EpisodeInfo channel : dbChannelList) {
                // Only channels whose first date equals today's server date get a current program
                // name.
                if (channel.getPrograms() != null && channel.getPrograms().size() > 0 && channel.getPrograms().get(0).getDate().equalsIgnoreCase(m.b(LoginLogic.getInstance().getServerTime()))) {
                    List<EpisodeProgramInfo> programList = channel.getPrograms().get(0).getPrograms();
                    if (programList != null && programList.size() > 0) {
                        int playIndex = EpisodeCusGroup.findPlayingIndex(programList, 0, programList.size() - 1, channel.getPrograms().get(0).getDate());
                        if (playIndex >= 0 && playIndex < channel.getPrograms().get(0).getPrograms().size()) {
                            channel.setCurrentProgramName(channel.getPrograms().get(0).getPrograms().get(playIndex).getName());
                        }
                    }
                }
            }
        }
    }

    private void submitEpisodeList(List<EpisodeAll.EpisodeInfo> channelData) {
        episodeParseTask.setEpisodes(channelData);
        AppConfig.taskExecutor.execute(episodeParseTask);
    }

    @Override
    protected void onChannelListChanged(int typeIndex) {
        loadChannelList(typeIndex, channelList);
    }

    @Override
    protected void selectEpisodeIndex(int channelIndex, int dateIndex) {
        programList.clear();
        e.b("PlayNextLogic", "33 clear--- 第三个列表节目单的数据 ABCprogramsize ---=== >>>");

        if (channelList != null && channelList.size() > 0) {
            if (channelIndex >= 0 && channelIndex < channelList.size() && channelList.get(channelIndex) != null && channelList.get(channelIndex).getPrograms() != null) {
                int programSize = channelList.get(channelIndex).getPrograms().size();
                int circleTag = channelList.get(channelIndex).getCircleTag();
                if (programSize > 0 && dateIndex >= 0 && dateIndex < programSize) {
                    List<EpisodeProgramInfo> programInfos = channelList.get(channelIndex).getPrograms().get(dateIndex).getPrograms();
                    String date1 = channelList.get(channelIndex).getPrograms().get(dateIndex).getDate();

                    markCircleTag(programInfos, circleTag);
                    e.b("parseEpisodeListData", "33 programsize date " + date1 + " programInfos " + programInfos + " dateIndex " + dateIndex);
                    programList.addAll(programInfos);
                }
            }

        }
    }

    private void markCircleTag(List<EpisodeProgramInfo> episodePrograms, int circleTag) {
        // Program tags are rewritten only when the first item differs from the channel tag. A list
        // without items would fail at get(0).
        boolean contains = circleTag != episodePrograms.get(0).getCircleTag();
        if (contains) {
            for (EpisodeProgramInfo item : episodePrograms) {
                item.setCircleTag(circleTag);
            }
        }
    }

    @Override
    protected void updateProgramList(int channelIndex) {
        e.b("parseEpisodeInfo22", "p-----解析回看日期与节目单列表，先清空两个列表数据" + m.a());
        dateList.clear();
        programList.clear();
        // The date and program lists are cleared first, so an invalid index leaves them empty
        // rather than stale.
        if (channelIndex < channelList.size()) {
            if (channelList != null && channelList.size() > 0 && channelList.get(channelIndex) != null) {
                if (channelList.get(channelIndex).getPrograms() != null && channelList.get(channelIndex).getPrograms().size() > 0) {
                    for (EpisodeAll.ProgramsDetail program : channelList.get(channelIndex).getPrograms()) {
                        EpisodeDateInfo item = new EpisodeDateInfo();
                        item.setDate(program.getDate());
                        dateList.add(item);
                    }
                    //  保存或更新节目二级列表数据
                    selectEpisodeIndex(channelIndex, spUtils.b(channelList.get(channelIndex).getLives_name(), 0));
                } else {
                    e.b("parseEpisodeInfo22", "end  不能向日期集合添加数据");
                }
            } else {
                e.b("parseEpisodeInfo22", "channelList  = null  ");
            }
        } else {
            e.b("parseEpisodeInfo22", "解析回看日期 与回看节目时传入的Chanelindex 超出 mChannelData...");
        }
    }

    protected void restoreRememberedIndex() {
        //恢复分类和频道列表焦点
        if (selectedTypeIndex < 0 || selectedTypeIndex > listGroupManager.getChannelTypeGroup().getAdapter().getCount() - 1)
            selectedTypeIndex = 0;
        parseChannelData(selectedTypeIndex, 0, false, "remeber");
        if (selectedTypeIndex != 0) {
            spUtils.a("SPTYPEPOS", selectedTypeIndex);
            e.b("hideMenu", "update2");
            listGroupManager.getChannelTypeGroup().setSelectItem(selectedTypeIndex);
            listGroupManager.getChannelTypeGroup().getAdapter().notifyDataSetChanged();

        }

        if (selectedChannelIndex < 0 || selectedChannelIndex > listGroupManager.getChannelGroup().getAdapter().getCount() - 1)
            selectedChannelIndex = 0;
        if (selectedChannelIndex != 0) {
            spUtils.a("SPINFOPOS", selectedChannelIndex);
            listGroupManager.getChannelGroup().setSelectItem(selectedChannelIndex);
            listGroupManager.getChannelGroup().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onInitData() {
        e.b("mTypeLastSelect", "分类Tag  select changeed---- >updateRemeberIndex()");
        // -1 means nothing was remembered, so the first entry is used.
        selectedTypeIndex = (initialSelectIndex == -1 ? 0 : initialSelectIndex);
        if (selectedTypeIndex < 0 || selectedTypeIndex > focusTagKeys.size() - 1) {
            selectedTypeIndex = 0;
            spUtils.a("SPTAGLASTINDEX", selectedTypeIndex);
            e.b("isCurrentType", "》》》》》updateRemeberIndex() 保存分类index" + selectedTypeIndex);
        }
        parseChannelData(selectedTypeIndex, 0, false, "update");

        selectedChannelIndex = (initialSubIndex == -1 ? 0 : initialSubIndex);
        if (selectedChannelIndex < 0 || selectedChannelIndex > channelList.size() - 1) {
            selectedChannelIndex = 0;
            e.b("BackGroundTask", "updateRemeberIndex");
            spUtils.a("SPINFOLASTINDEX", selectedChannelIndex);
        }
        e.b("parseEpisodeInfo229", "sssss...." + selectedChannelIndex + " SIZE " + channelList.size());
        updateProgramList(selectedChannelIndex);
    }


    @Override
    protected void logMenuEvent(boolean isShow, String from) {
        e.b("isSubViewShowing2", "from " + from + " flag " + isShow);
        if (isShow) {
            // Every show restarts a five-second auto-hide timer.
            messageHandler.removeMessages(MessageHandler.MSG_HIDE_POPUP);
            messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_HIDE_POPUP, 5000);
        } else {
            messageHandler.removeMessages(MessageHandler.MSG_HIDE_POPUP);
        }
    }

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

    @Override
    protected void onAction(int actionId) {
        super.onAction(actionId);
        switch (actionId) {
            case 1:
                // The no-network toast is delayed five seconds. updateNetState cancels it if the
                // network returns.
                messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_SHOW_WIFI_DIS, 5000);
                break;
            case 7:
                exitApp();
                break;
        }
    }

    @Override
    protected void onHandleDialogResult(int id) {
        super.onHandleDialogResult(id);
        switch (id) {
            case 7:
                exitApp();
                break;
        }
    }

    protected boolean recordOftenEpisode(int livesId) {
        if (db == null) {
            LiveApplication.getInstance();
            db = LiveApplication.db;
        }
        List list = DbHelper.getInstance().findByWhere(db, EpisodeOften.class, "liveId= " + livesId);
        EpisodeOften often;
        if (list != null && list.size() != 0) {
            often = (EpisodeOften) list.get(0);
        } else {
            often = null;
        }
        // A first play stores a new record and returns false, so one play never lists the channel.
        if (often == null) {
            e.b("setUPOftenDatas", "null model episodeId : " + livesId + " thread " + Thread.currentThread().getName());
            EpisodeOften newOften = new EpisodeOften();
            newOften.setDateStr(System.currentTimeMillis());
            newOften.setLiveId(livesId);
            // The tag id is set only when selectedTypeIndex is within episodeList; otherwise the
            // record is saved without it.
            if (selectedTypeIndex >= 0 && selectedTypeIndex < episodeList.size()) {
                newOften.setTagId(episodeList.get(selectedTypeIndex).getTagId());
            }
            DbHelper.getInstance().save(db, newOften);
        } else {
            int playCount = often.getPlayCount();
            e.b("setUPOftenDatas", "not null episodeId : " + livesId + ",count : " + playCount);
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

    private boolean playCurrentInfo(int sourceIndex) {
        int mLastPlayTagIndex = spUtils.b("SPTAGLASTINDEX");
        int mLastPlayInfoIndex = spUtils.b("SPINFOLASTINDEX");
        e.b("setUpData", "<<< mLastPlayTagIndex -getCurrentInfoDatas >>> = " + mLastPlayTagIndex + "  mLastPlayInfoIndex == " + mLastPlayInfoIndex);
        // Saved indices are clamped into the current data so playback resumes even after the lists
        // shrink.
        if (mLastPlayTagIndex < 0) {
            mLastPlayTagIndex = 0;
        } else if (mLastPlayTagIndex > episodeList.size() - 1) {
            mLastPlayTagIndex = episodeList.size() - 1;
        }
        List<EpisodeAll.EpisodeInfo> infoList = episodeList.get(mLastPlayTagIndex).getValue();
        if (infoList != null && infoList.size() > 0) {
            if (mLastPlayInfoIndex >= infoList.size()) {
                mLastPlayInfoIndex = infoList.size() - 1;
            }
            String currentPlayName = infoList.get(mLastPlayInfoIndex).getLives_name();
            e.b("BackGroundTask", "currentPlayName " + currentPlayName);
            e.b("switchByManul", "手动切源了这是。。。。。。 " + currentPlayName);
            playSource(infoList, mLastPlayInfoIndex, sourceIndex, true);
            return true;
        }
        return false;
    }

    private boolean playFirstChannelInfo() {
        int mLastPlayInfoIndex = spUtils.b("SPINFOLASTINDEX");
        if (channelList != null && channelList.size() > 0) {
            if (mLastPlayInfoIndex >= channelList.size()) {
                mLastPlayInfoIndex = channelList.size() - 1;
            }
            e.b("switchByManul", "手动切源了这是。。。。。。 222 true");
            playSource(channelList, mLastPlayInfoIndex, 0, true);
            return true;
        }
        return false;
    }

    protected void saveSelectedIndex(int viewId, int selectIndex) {
        switch (viewId) {
            case R.id.viewGroupChannel:
                e.b("BackGroundTask", "clickchannel selectIndex " + selectIndex + " mTypeLastSelect " + selectedTypeIndex);
                spUtils.a("SPINFOLASTINDEX", selectIndex);
                spUtils.a(focusTagKeys.get(selectedTypeIndex), selectIndex);
                break;
            case R.id.viewGroupChannelType:
                spUtils.a("SPTAGLASTINDEX", selectIndex);
                e.b("isCurrentType", "》》》》》rememberLastPlayIndexInfo() 保存分类index" + selectIndex);
                break;
            default:
                break;
        }
    }

    protected void showMarqueeMessage(String message) {
        clearMarquee();
        hardErrorMarquee.setContent(message);
        hardErrorMarquee.setPaused(false);
    }

    protected void clearMarquee() {
        hardErrorMarquee.clear();
    }

    protected void dismissToast() {
        if (toastWindow != null) {
            toastWindow.dismiss();
        }
    }

    protected void toggleExitPopup() {
        if (!exitPopup.isShowing() && isActivityAlive()) {
            exitPopup.toggleAtLocation(aboutButton, Gravity.CENTER, 0, 0);
        } else {
            exitPopup.dismiss();
        }
    }

    protected void onPostSetup() {
    }

    @Override
    public void onUpdateNone() {
    }

    @Override
    public void onUpdateAvailable() {
    }

    protected void onUrlChanged(String url) {
    }

    protected void onPlayRequested(String url, int livesId, boolean isUpdateUI) {
    }

    protected void playUrlFromBundle(String catchTime, String playUrl) {
    }

    protected void onStatusChanged(String status) {
    }

    protected void setMenuVisibleInternal(boolean visible) {
    }

    protected void onFullscreenToggled(boolean enabled) {
    }

    protected void onStatusLog(String msg) {
    }

    @Override
    public void showUpdateError(String message) {
    }

    protected void showMarqueeText(String message) {
    }

    protected void onTypeChanged(int type) {
    }

    protected void slideOutRight() {
    }

    /**
     * Runs on the UI thread after a new episode sync. It replaces all groups and keys, restores
     * selection, then resumes the last channel or else the first one.
     */
    private class PlaybackSyncTask implements Runnable {
        public ArrayList<EpisodeAll> episodes;
        public int action;

        @Override
        public void run() {

            switch (action) {
                case 1:
                    e.b("BackTestLog", "线跑0");
                    if (episodes != null && episodes.size() > 0) {
                        episodeList.clear();
                        episodeList.addAll(episodes);
                        focusTagKeys.clear();
                        for (EpisodeAll episode : episodeList) {
                            focusTagKeys.add(episode.getKey());
                        }
                        e.b("BackTestLog", "再跑1");
                        e.b("hideMenu", "update3");
                        listGroupManager.getChannelTypeGroup().getAdapter().notifyDataSetChanged();
                        restoreRememberedIndex();
                        boolean playFlag = playCurrentInfo(currentSourceIndex);
                        e.b("BackTestLog", "再跑2 " + playFlag);
                        if (!playFlag) {
                            boolean testF = playFirstChannelInfo();
                            if (testF) {
                                e.b("BackTestLog", "jiu zhem bo ba");
                            } else {
                                e.b("BackTestLog", "mei fabofang...");
                            }
                        } else {
                            e.b("BackTestLog", "bofang le...不是新同步下来的。。");
                        }
                    }
                    break;
            }
        }
    }

    private class EpisodeParseTask implements Runnable {
        private List<EpisodeAll.EpisodeInfo> episodes;

        public void setEpisodes(List<EpisodeAll.EpisodeInfo> episode) {
            episodes = episode;
        }

        @Override
        public synchronized void run() {
            e.b("handlerparse11", "开启线程解析数据---------------------8");
            updateCurrentProgramNames(episodes);
            // The parse-end message is debounced: repeated parses within 200 ms result in one list
            // refresh.
            messageHandler.removeMessages(MessageHandler.MSG_PROGRAM_PARSE_END);
            messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_PROGRAM_PARSE_END, 200);
        }
    }

    private class DataSourceListener implements NotifyDispatcher.IDataSourceListener<LiveApplication.AppEvent, Object> {
        @Override
        public void onData(LiveApplication.AppEvent id, Object result) {

            switch (id) {

                case ModelSuccess:
                    e.b("USBLogic", "start add in datas and notify changes....");
                    showAlert(3, R.string.str_main_nonet_type_toast_title, R.string.str_save_user_create);
                    break;

                case EpisodeSUCC:
                    ArrayList<EpisodeAll> tmpResult = (ArrayList<EpisodeAll>) result;
                    playbackSyncTask.episodes = tmpResult;
                    playbackSyncTask.action = 1;
                    // The sync result is handed to the UI thread. One shared task holds the latest
                    // list, so a newer sync overwrites an older one that has not run yet.
                    LiveUIActivity.this.runOnUiThread(playbackSyncTask);
                    break;

                default:
                    break;
            }
        }
    }

    private class TrafficRunnable implements Runnable {

        private int tick;

        public void setTick(int tick) {
            this.tick = tick;
        }

        @Override
        public void run() {
            if (tick == 1) {
                if (lastRxBytes != 0 && lastRxTime != 0) {
                    long newRxTime = System.currentTimeMillis();
                    long newRxBytes = TrafficStats.getTotalRxBytes();
                    long trafficIncrease = newRxBytes - lastRxBytes;
                    long rxTimeIncrease = newRxTime - lastRxTime;
                    // A zero byte or time delta sends no message, so the displayed speed keeps its
                    // last value instead of dropping to zero.
                    if (trafficIncrease != 0 && rxTimeIncrease != 0) {
                        // Integer division happens before scaling, so rates below one byte per
                        // millisecond report 0. Example: 512000 bytes over 1000 ms gives 512 /
                        // 1000 = 0, then 0 KB/S, even though the true rate is 500 KB/S.
                        long tmpSpeed = (trafficIncrease / rxTimeIncrease) * 1000 / (1024);
                        String speed = null;
                        // Values up to 999 are shown in KB/S; from 1000 on, the value is divided
                        // by 1024 for MB/S. Example: tmpSpeed 2048 shows as "2MB/S".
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
                    // The baseline always moves forward, even when nothing was sent, so the next
                    // tick measures only the last interval.
                    lastRxBytes = newRxBytes;
                    lastRxTime = newRxTime;
                }
                // The task reschedules itself every second for as long as tick stays 1; onDestroy
                // removes it from the handler to end the loop.
                trafficTask.setTick(1);
                messageHandler.postDelayed(trafficTask, 1000);
            }
        }
    }

    /**
     * This handler receives all activity UI messages. The codes below are the values
     * handleUiMessage switches on.
     */
    protected class MessageHandler extends Handler {

        public static final int MSG_UPDATE_INFO = 1;          // 更新频道 类型

        public static final int MSG_HIDE_POPUP = 2;        // 隐藏菜单

        public static final int MSG_HANDLER_LAY = 3;          // 播放错误码

        public static final int MSG_UPDATE_NET_TYPE_SPEED = 5; // 网速

        public static final int MSG_SHOW_WIFI_DIS = 6;   // 无网络提示

        public static final int MSG_SHOW_MARQUEE = 10;   //显示跑马灯

        public static final int MSG_CLEAR_MARQUEE = 11;  //清除跑马灯

        public static final int MSG_PROGRAM_PARSE_END = 12;  // 节目名解析完成

        public static final int MSG_DELAYED_HIDEPLAYCENTERSTATE = 13; // 隐藏播放状态图片

        public static final int MSG_HANDLER_PALY_RE_CHANNEL = 18;              // 回看播放

        public static final String HANDLER_DATA_KEY_PLAYURL = "HANDLER_DATA_KEY_PLAYURL";
        public static final String HANDLER_DATA_KEY_CATCHTIME = "HANDLER_DATA_KEY_CATCHTIME";


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveUIActivity.this.handleUiMessage(msg);
        }
    }

    private class PopupCallback implements BasePopupWindow.ResultCallback, BaseItemView.OnDataChangedListener {

        @Override
        public void onResult(int flag, Object data) {
            e.b("MainClass", "MainCallBack......");
            switch (flag) {
                case 7:
                    exitApp();
                    break;
                case 1:
                    logMenuEvent(true, "FLAG_POPWINDOW_MEMU");
                    break;
                case 2:
                    // For flag 2, data must be an Integer, and for flag 3 a Boolean; any other
                    // type throws when cast.
                    int type = (int) data;
                    onTypeChanged(type);
                    break;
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
                case 16:
                    String marqueen = (String) data;
                    break;
                case 4:
                    setSoftHardFlag(true, "manue switch decoder");
                    break;
                case 10:
                    e.b("recordlogUserlogss", "FLAG_POPWINDOW_SOFT2HARD");
                    onFullscreenToggled(true);
                    break;
                case 9:
                    int index = (int) data;
                    boolean sourceFlag = playCurrentInfo(index);
                    e.b("BackTestLog", "test pop play Flag playFlag " + sourceFlag);
                    if (!sourceFlag) {
                        boolean testF = playFirstChannelInfo();
                        e.b("BackTestLog", "test pop play Flag testF " + testF);
                    }
                    break;
                case 11:
                    // The resolver session is closed before exiting, if one is open.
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

    private class ChangeSourceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Pressing the source button closes the menu and toast, then toggles the source popup.
            if (id == R.id.btn_changesource) {
                dismissToast();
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
