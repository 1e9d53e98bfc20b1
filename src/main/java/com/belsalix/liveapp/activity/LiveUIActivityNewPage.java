/*
 * Builds a TV-style live-playback screen with two parts: a left navigation menu (channel,
 * settings, about, and, when login is required, user and share) and an episode panel whose columns
 * (channel type, channel, program, date) slide sideways under AnimationManager. Key focus moves
 * only across the groups last handed to FocusViewManager through setScrollGroups, so each menu
 * page or slide rebuilds that list. The last chosen type, channel, date and program are kept in
 * SPUtils, under fixed keys and under per-channel-name and per-date keys. The in-memory indexes
 * are checked against those saved values when the menu resets or switches. The right arrow's tag,
 * 0 or 4, records whether another slide to the right may show it, and canAnimate blocks input
 * while a slide runs.
 */
package com.belsalix.liveapp.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeDateInfo;
import com.belsalix.liveapp.model.EpisodeProgramInfo;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.widget.about.AboutItemView;
import com.belsalix.liveapp.widget.about.BaseItemView;
import com.belsalix.liveapp.widget.about.EpisodeCusGroup;
import com.belsalix.liveapp.widget.about.SettingPanel;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimCusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusGroupWidget.ItemFrameLayout;
import com.belsalix.liveapp.widget.cusGroupWidget.ListCallbacks;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginView;
import com.belsalix.liveapp.widget.pagestack.PageNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveUIActivityNewPage extends BaseActivity {
    /**
     * Created at the end of initViews; initListeners and onCreate use it afterwards, so both need
     * initViews to have run first.
     */
    protected FocusViewManager groupManager;
    protected AnimCusListViewGroup menuListGroup;
    /**
     * Created lazily by getEpisodePanel; code that reads this field directly relies on initData
     * having called getEpisodePanel first.
     */
    protected EpisodeCusGroup episodePanel;
    /**
     * Created lazily by getSidePanel; setupSettingGroups reads the field directly, so it is only
     * called after getSidePanel().show().
     */
    protected SettingPanel sidePanel;
    private ItemFrameLayout itemFrameMenu;
    protected RelativeLayout rootLayout;
    protected FrameLayout animParentFrame;
    private TextView leftArrowText, rightArrowText;
    protected AnimationManager animationManager;
    protected ImageButton menuButton;
    private FrameLayout leftBtnFrame, rightBtnFrame;
    private CusButtonServiceCusList rightInnerButton, leftInnerButton;
    protected FrameLayout seekbarTopFrame, seekbarLeftFrame,seekbarFrame;
    protected Button changeSourceButton;
    protected ImageButton startButton;
    protected TextView startTimeText, endTimeText, programNameText, keycodeText;
    protected FrameLayout playStateCenterLayout;
    protected ImageView playStateCenterIcon;

    protected SeekBar seekBar;
    protected LoginView loginView;

    protected View volumeBrightnessView;
    protected TextView volumeText;
    protected ImageView operationBg;
    protected ImageView operationPercent;
    /**
     * Not read anywhere in this class; the log calls pass their own literal tags.
     */
    private String logTag = "LiveUIActivityNewPage";
    /**
     * Set false by onAnimStart and true by onAnimEnd; slideInLeft, slideOutRight and menu clicks
     * do nothing while a slide is running.
     */
    private boolean canAnimate = true;

    private AboutItemView aboutPanel;
    protected List<String> menuItems = new ArrayList<>();
    protected ArrayList<EpisodeAll> episodeList = new ArrayList<>();
    protected List<String> focusTagKeys = new ArrayList<>();
    /**
     * Indexed by selectedChannelIndex; each read in this class first checks that the index is
     * below size().
     */
    protected List<EpisodeAll.EpisodeInfo> channelList = new CopyOnWriteArrayList<>();
    protected List<EpisodeProgramInfo> programList = new ArrayList<>();
    /**
     * The edge flags are kept up to date by the AnimStateListener callbacks; onAnimEnd reads
     * isRightmostList to choose between showing the menu and focusing the panel.
     */
    protected boolean isLeftmostList = false, isRightmostList = false, isPlaying = true;
    /**
     * Positions in the type, channel, program and date columns; refreshSelectionFromPrefs and
     * refreshSelectedIndexes bring the type, channel and date ones back in line with the saved
     * preferences.
     */
    protected int selectedTypeIndex = 0, selectedChannelIndex = 0, lastProgramIndex = 0, selectedDateIndex = 0, pendingIndex = 0;
    protected List<EpisodeDateInfo> dateList = new ArrayList<>();
    protected List<CusListViewGroup> scrollGroups = new ArrayList<>();

    protected boolean isMenuShowing = false, isVisibleDefault = true;
    protected int currentLivesId = 0;
    /**
     * showDateList controls whether slideOutRight may scroll on to the date page; onPageSelected
     * sets it per page.
     */
    protected boolean showDateList = true, errorDialogDue = true;
    /**
     * Positions of each entry in the menu list; the defaults match the three-item layout, and
     * initData reassigns them according to the login requirement.
     */
    private int menuChannelIndex = 0, menuSettingIndex = 1, menuAboutIndex = 2;
    protected int menuUserIndex = 3;
    private int menuShareIndex = 4;
    protected boolean isDialogShowing = false;
    private ItemSelectListener itemSelectListener = new ItemSelectListener();
    private LiveUIActivityNewPage.ItemClickListener itemClickListener = new LiveUIActivityNewPage.ItemClickListener();
    protected SPUtils spUtils;
    /**
     * Written by checkProgramTimeStatus and kept between calls, so a call whose index is past the
     * program list compares against the previous start time.
     */
    String startTimeStr;
    /**
     * Position of the last menu page switched to; selecting or clicking that same position again
     * does not reload the page.
     */
    protected int lastMenuIndex = 0, initialSelectIndex, initialSubIndex;
    protected boolean hasPendingRefresh,isReplayMode;
    protected boolean  seekBarShown;


    @Override
    protected void initData() {
        // Setup UI from loaded data
        getEpisodePanel();
        // Hook that fills episodeList, channelList, programList and dateList; bindEpisodeData
        // below passes these same lists to the panel.
        onInitData();
        bindEpisodeData();
        getEpisodePanel().setChannelTypeSelect(initialSelectIndex);
        getEpisodePanel().setChannelSelect(initialSubIndex);
        getEpisodePanel().bindViews(animationManager);
        getEpisodePanel().show();

        // Resets the saved per-channel and per-date focus indexes, keeping only the channel index
        // for the selected type.
        clearAllFocusTags();
        LogUtils.debug("needfocus", "setUpData()--------------!");
        // Without login there are three entries, channel 0, setting 1, about 2; with login there
        // are five, channel 0, user 1, share 2, setting 3, about 4. In the three-item case user
        // and share keep positions 3 and 4, which no row reaches.
        if (!LoginLogic.getInstance().isNeedLogin()) {
            for (int i = 0; i < 3; i++) {
                menuChannelIndex = 0;
                menuSettingIndex = 1;
                menuAboutIndex = 2;
                menuUserIndex = 3;
                menuShareIndex = 4;
                // The items only supply the row count; MenuAdapter picks each icon from the row
                // position, not from this string.
                menuItems.add(i + "");
            }
        } else {
            for (int i = 0; i < 5; i++) {
                menuChannelIndex = 0;
                menuSettingIndex = 3;
                menuAboutIndex = 4;
                menuUserIndex = 1;
                menuShareIndex = 2;
                menuItems.add(i + "");
            }
        }

        menuListGroup.setLayoutId(R.layout.layout_custome_item_menu);
        menuListGroup.setItemHeight(R.dimen.menu_width);
        MenuAdapter menuAdapter = new MenuAdapter();
        menuAdapter.menuMode = 1;
        menuAdapter.setItems(menuItems);
        menuListGroup.setAdapter(menuAdapter);
        // Rebuilds the menu rows now that the adapter and item layout are set.
        menuListGroup.refresh();
    }

    /**
     * Empty hook, run from initData before the lists are bound to the episode panel.
     */
    protected void onInitData() {
    }

    /**
     * Returns null here; setLoginBackgroundVisible calls show() or hide() on the result, so the
     * user page needs a non-null view.
     */
    protected LoginView getLoginView() {
        return null;
    }

    /**
     * Returns null here; resetState, switchMenuPage and setBackgroundVisible(false) call show() or
     * hide() on the result without a null check.
     */
    protected PageNavigator getOverlayPanel() {
        return null;
    }

    @Override
    protected void initListeners() {
        // The outer left frame and the inner left button do the same thing, and the right pair
        // likewise, so either view responds to a click.
        leftBtnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("FocusSideClick", "mLeftBtnFrame");
                slideInLeft();
            }
        });
        rightBtnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("FocusSideClick", "mRightBtnFrame");
                slideOutRight();
            }
        });
        leftInnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("FocusSideClick", "mLeftInnerBtn");
                slideInLeft();
            }
        });
        rightInnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("FocusSideClick", "mRightInnerBtn");
                slideOutRight();
            }
        });
        animationManager.setAnimListener(new AnimationManager.AnimListener() {
            @Override
            public void onAnimStart() {
                canAnimate = false;
                LogUtils.debug("PopDialog", "anim start");
            }

            @Override
            public void onAnimEnd() {
                canAnimate = true;
                LogUtils.debug("PopDialog", "anim end " + isRightmostList);
                if (isRightmostList) {
                    setMenuVisible(View.VISIBLE);
                    refreshMenuGroups(true, true);
                } else {
                    focusNeedFocusGroup();
                }
            }
        });
        animationManager.setAnimStateListener(new AnimationManager.AnimStateListener() {
            @Override
            public void onLeftBlocked() {
                LogUtils.debug("canDismissMenuGroup", "animCantLeft");
            }

            // When the pager cannot move right, the menu is shown again with focus on its first
            // item, and the list is marked rightmost.
            @Override
            public void onRightBlocked() {
                LogUtils.debug("canDismissMenuGroup", "animCantRight");
                setMenuVisible(View.VISIBLE);
                refreshMenuGroups(true, false);
                isRightmostList = true;
            }

            // At this edge no further right slide is offered, so the arrow is hidden with tag 4.
            @Override
            public void onLastPageReached() {
                LogUtils.debug("canDismissMenuGroup", "animLeftest");
                isLeftmostList = true;
                isRightmostList = false;
                hideRightArrow();
            }

            @Override
            public void onFirstPageReached() {
                isRightmostList = true;
                LogUtils.debug("canDismissMenuGroup", "animRightest");
                isLeftmostList = false;
            }

            @Override
            public void onLeftMoved() {
                isLeftmostList = false;
                isRightmostList = false;
                LogUtils.debug("canDismissMenuGroup", "left content ");
            }

            @Override
            public void onRightMoved() {
                // Leaving an edge clears both flags, then recomputes the arrow from the selected
                // channel's programs.
                LogUtils.debug("canDismissMenuGroup", "right content");
                isLeftmostList = false;
                isRightmostList = false;
                updateRightArrowVisibility("animRightContent");
            }
        });
        animationManager.setPageSelector(new AnimationManager.PageSelectListener() {
            @Override
            public void onPageSelected(int selectedPage, int direction) {
                LogUtils.debug("showrightarrown", "pageindex " + selectedPage);
                // selectedPage is the page that just became current. Its arrow labels and
                // showDateList decide whether another slide right, to the dates, is allowed.
                switch (selectedPage) {
                    case 0:
                        showDateList = true;
                        updateRightArrowText();
                        rightBtnFrame.setTag(0);
                        rightBtnFrame.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        showDateList = true;

                        leftArrowText.setText(R.string.str_arrow_channel_type);
                        rightArrowText.setText(R.string.str_arrow_replay_date);
                        break;
                    // On the program page, when dates exist, the first channel's circleTag
                    // decides: 0 turns off the date page and hides the right arrow. With no dates,
                    // showDateList keeps its earlier value; channelList must not be empty when
                    // dateList is not.
                    case 2:
                        leftArrowText.setText(R.string.str_arrow_channel_type);
                        rightArrowText.setText(R.string.str_arrow_replay_date);
                        if(dateList.size() > 0) {
                            showDateList = channelList.get(0).getCircleTag() == 0 ? false : true;
                        }
                        if(!showDateList) {

                            rightBtnFrame.setTag(4);
                            rightBtnFrame.setVisibility(View.INVISIBLE);
                            LogUtils.debug("showrightarrown", "222>> 不显示日期列 showDate ==" + showDateList);
                        }

                        break;
                    case 3:
                        showDateList = true;
                        leftArrowText.setText(R.string.str_arrow_channel_list);
                        break;
                }
                // Direction 1 arriving at page 2 focuses a program, and at page 3 redraws the
                // dates; direction 2 only ends the focus hand-off. Every handled case clears the
                // group manager's next-focus flag.
                switch (direction) {
                    case 1:
                        switch (selectedPage) {
                            case 2:
                                // The value saved under the channel's name is the date index for
                                // that channel, the same key refreshSelectedIndexes reads into
                                // selectedDateIndex. For example, a saved 2 calls
                                // focusEpisodeItem(2), and an out-of-range channel gives 0.
                                int nextIndexProgram = selectedChannelIndex < channelList.size()?spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0):0;
                                focusEpisodeItem(nextIndexProgram);
                                groupManager.setHasNextFocus(false);
                                break;
                            case 3:
                                episodePanel.getDateGroup().getAdapter().notifyDataSetChanged();
                                groupManager.setHasNextFocus(false);
                                break;
                        }
                        break;
                    case 2:
                        groupManager.setHasNextFocus(false);
                        LogUtils.debug("LiveNeed", "right ---> already update episode... ");
                        break;
                }
            }
        });
        groupManager.setSideListener(new FocusViewManager.OnFocusSideListener() {
            @Override
            public void onFocusSide(int side) {
                // Side 1 slides back to the left and side 2 slides on to the right; other values
                // are ignored.
                switch (side) {
                    case 1:
                        slideInLeft();
                        break;
                    case 2:
                        slideOutRight();
                        break;
                }
            }
        });
        menuListGroup.setOnItemSelectListener(itemSelectListener);
        menuListGroup.setOnItemClickListener(itemClickListener);
        // Any touch on the menu counts as activity and goes through the same hook as touches on
        // the panel.
        menuListGroup.setOnTouchListener(new ListCallbacks.OnGroupTouchListener() {
            @Override
            public void onTouch(int action) {
                onPageItemTouch();
            }
        });
    }

    protected void updateRightArrowText() {
        // A type with circleTag 0 labels the right arrow for circle programs and any other value
        // labels it for replay programs; an out-of-range type index leaves the text unchanged.
        if (selectedTypeIndex < episodeList.size()) {
            if (episodeList.get(selectedTypeIndex).getCircleTag() == 0) {
                rightArrowText.setText(R.string.str_arrow_circle_programs);
            } else {
                rightArrowText.setText(R.string.str_arrow_replay_programs);
            }
        }
    }

    /**
     * Check if there are programs in the currently selected channel
     */
    protected boolean hasProgramsInChannel() {
        LogUtils.debug("canDismissMenuGroup", " mChannelLastSelect "
                + selectedChannelIndex + " mChannelData " + channelList);
            // True only when the index is in range and the channel has a non-null, non-empty
            // program list; an empty channelList gives false.
            if (selectedChannelIndex < channelList.size() && channelList.get(selectedChannelIndex).getPrograms() != null && channelList.get(selectedChannelIndex).getPrograms().size() > 0) {
                return true;
            }

        return false;
    }

    /**
     * With the menu hidden it scrolls one page right, when allowed. With the menu showing it first
     * hides the menu, but only if the channel has programs, then calls itself once. The hidden
     * menu makes that second call take the scroll branch, which stops the recursion.
     */
    private void slideOutRight() {
        onPageItemTouch();
        if (isMenuHidden()) {
            if(!episodePanel.isChannelShowed()) {
                return;
            }
            // A scroll starts only when no slide is running, the pager says the sub-views can
            // animate, and the date page is allowed.
            if (canAnimate && animationManager.isSubViewNeedAnim() ) {
                if(showDateList)
                    animationManager.scrollPage(1);
            }
            LogUtils.debug("focusManagerSideLeftLogic",  "向右滑出节目单》》》》》canStartAnim ："+ isMenuHidden());

        } else {
            if(!episodePanel.isChannelShowed()) {
                return;
            }
            //check the selected channel has programs
            boolean isProgramValid = hasProgramsInChannel();

            if (isProgramValid) {
                // Hiding the menu frame makes isMenuHidden true for the recursive call and also
                // turns on the panel animation through updateAnimState.
                setMenuVisible(View.GONE);
                groupManager.setHasNextFocus(false);
                episodePanel.resetAndRefresh();
                getEpisodePanel().refreshUsefulButtons();
                refreshGroupFocus(0);
                // In key mode the focus is moved to the next item by hand; in touch mode focus is
                // not requested.
                if (!isTouchEnabled()) {
                    groupManager.focusNextItem();
                }
                //多滑动一次
                slideOutRight();
            }
            LogUtils.debug("focusManagerSideLeftLogic",  "向右滑出节目单》》》》》canStartAnim ："+ isMenuHidden());

        }
    }

    /**
     * Unlike slideOutRight it does not check the menu or showDateList; the only gates are the
     * running slide and the pager's animation flag.
     */
    private void slideInLeft() {
        onPageItemTouch();
        LogUtils.debug("PageSelector1", "focusManagerSideRightLogic");
        if (canAnimate && animationManager.isSubViewNeedAnim()) {
            animationManager.scrollPage(2);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_custom_main);
        itemFrameMenu = (ItemFrameLayout) findViewById(R.id.itemFrameMenu);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        animationManager = (AnimationManager) findViewById(R.id.groups);
        leftBtnFrame = (FrameLayout) findViewById(R.id.frame_left_btn_p);
        rightBtnFrame = (FrameLayout) findViewById(R.id.frame_right_btn_p);
        leftArrowText = (TextView) findViewById(R.id.left_arrow);
        rightArrowText = (TextView) findViewById(R.id.right_arrow);
        rightInnerButton = (CusButtonServiceCusList) rightBtnFrame.findViewById(R.id.testButton);
        leftInnerButton = (CusButtonServiceCusList) leftBtnFrame.findViewById(R.id.mAnimLeftBtn);
        menuListGroup = (AnimCusListViewGroup) findViewById(R.id.viewGroup_);
        animParentFrame = (FrameLayout) findViewById(R.id.frame_animparent);
        volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
        volumeText = (TextView) findViewById(R.id.volume);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        operationPercent = (ImageView) findViewById(R.id.operation_percent);

        // The controller layout comes from a ViewStub, so its children are looked up on the
        // inflated layout; a stub inflates only once, so initViews must not run twice.
        ViewStub stubVideoController = (ViewStub) findViewById(R.id.stub_video_controller);
        RelativeLayout videoController = (RelativeLayout) stubVideoController.inflate();
        seekbarTopFrame = (FrameLayout) videoController.findViewById(R.id.layout_seekbar_top);
        seekbarLeftFrame = (FrameLayout) videoController.findViewById(R.id.layout_seekbar_left);
        seekbarFrame = (FrameLayout) videoController.findViewById(R.id.layout_seekbar);
        menuButton = (ImageButton) videoController.findViewById(R.id.menu_btn);
        programNameText = (TextView) videoController.findViewById(R.id.program_name);
        seekBar = (SeekBar) videoController.findViewById(R.id.seekbar);
        startTimeText = (TextView) videoController.findViewById(R.id.start_time);
        endTimeText = (TextView) videoController.findViewById(R.id.end_time);
        startButton = (ImageButton) videoController.findViewById(R.id.start_btn);
        keycodeText = (TextView) videoController.findViewById(R.id.keycode_text);

        // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
        keycodeText.setText(Html.fromHtml(getResources().getString(R.string.str_keycode_text)));

        playStateCenterLayout = (FrameLayout) videoController.findViewById(R.id.play_state_center_layout);
        playStateCenterIcon = (ImageView) videoController.findViewById(R.id.play_state_center_icon);
        groupManager = new FocusViewManager();
    }

    private boolean refreshSelectionFromPrefs() {
        // The comparisons use the same defaults as the assignments (type 1, channel 0).
        if (selectedTypeIndex != spUtils.getInt("SPTAGLASTINDEX", 1)) {
            onChannelListChanged(spUtils.getInt("SPTAGLASTINDEX", 1));
            LogUtils.debug("hideMenu", "分类Tag变更 刷新当前的分类channeldata mTypeLastSelect Tag:" + selectedTypeIndex + "---播放tag：" + spUtils.getInt("SPTAGLASTINDEX"));
            selectedTypeIndex = spUtils.getInt("SPTAGLASTINDEX", 1);
            return true;
        } else if (selectedChannelIndex != spUtils.getInt("SPINFOLASTINDEX", 0)) {
            selectedChannelIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
            LogUtils.debug("hideMenu", "变更了频道选择" + selectedChannelIndex);
            getEpisodePanel().getChannelGroup().setSelectItem(spUtils.getInt("SPINFOLASTINDEX", 0));
            getEpisodePanel().getChannelGroup().getAdapter().notifyDataSetChanged();
        }
        LogUtils.debug("hideMenu", "没切换分类tag ：mTypeLastSelect = mSpUtils.getInt(Commons.SPTAGLASTINDEX) ");
        return false;
    }

    protected void resetState() {
        // Puts the screen back to its closed state: every panel, background and arrow is hidden,
        // the pager's translation is reset, and the selections are synced with the saved
        // preferences. Passing true to applyMenuVisibility hides the left arrow frame together
        // with the menu and skips updateAnimState.
        showDateList = true;
        isMenuShowing = false;
        lastMenuIndex = 0;
        isLeftmostList = false;
        getOverlayPanel().hide();
        getSidePanel().hide();
        getAboutPanel().hide();
        setLoginBackgroundVisible(false);
        setBackgroundVisible(false);
        hideRightArrow();
        applyMenuVisibility(View.GONE, true);
        getEpisodePanel().hide();
        animParentFrame.setVisibility(View.INVISIBLE);
        animationManager.resetChildTranslation();
        refreshSelectedIndexes();
        leftArrowText.setText(R.string.str_arrow_channel_type);
        updateRightArrowText();
        LogUtils.debug("hideMenu", "gone 背景图----");
    }

    /**
     * Opens the menu over the episode panel and focuses the last of the three groups built by
     * refreshMenuGroups.
     */
    protected void showMenu() {
        isMenuShowing = true;
        isLeftmostList = false;
        animParentFrame.setVisibility(View.VISIBLE);
        //显示 节目单
        getEpisodePanel().show();
        setMenuVisible(View.VISIBLE); //default show nav frame
        setLoginBackgroundVisible(false);
        refreshMenuGroups(true, true);
        updateRightArrowVisibility("showmenu");
        //Set channel parent width;
        animationManager.getLayoutParams().width= (int) this.getResources().getDimension(R.dimen.channel_parent_size);
        animationManager.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate, which must already have bound rightInnerButton and created
        // groupManager, because both are used right away.
        super.onCreate(savedInstanceState);

        List<CusButtonServiceCusList> sList = new ArrayList<>();
        // Only the inner right button is registered as a service list with the focus manager.
        sList.add(rightInnerButton);
        groupManager.setServiceLists(sList);
        refreshMenuGroups(true, false);
        updateRightArrowVisibility("oncreate");
        // Panel clicks, focus changes and index changes go to onPageItemClick, onItemSelect and
        // onPageItemTouch, so each can be overridden in one place.
        getEpisodePanel().setSelectListener(new BaseItemView.OnItemClickListener() {
            @Override
            public void onItemClick(int columnIndex, View view, int index) {
                onPageItemClick(columnIndex, view, index);
            }
        });
        getEpisodePanel().setFocusListener(new BaseItemView.OnItemFocusListener() {
            @Override
            public void onItemFocus(int columnIndex, View view, int index) {
                LogUtils.debug("MainClassSelect", "episodeSeletect " + columnIndex);
                onItemSelect(columnIndex, view, index);
            }
        });
        getEpisodePanel().setIndexListener(new BaseItemView.OnIndexSelectedListener() {
            @Override
            public void onIndexChanged(int position) {
                onPageItemTouch();
            }
        });
    }

    private void updateRightArrowVisibility(String reason) {
        //check program List has data ?
        boolean haveProgramData = hasProgramsInChannel() && !isLeftmostList;
        LogUtils.debug("canDismissMenuGroup", "是否有第三列数据 "+ haveProgramData + " mListLeftest ==  " + isLeftmostList);
        if(haveProgramData){
            if(showDateList)
            {
                rightBtnFrame.setTag(0);
                rightBtnFrame.setVisibility(View.VISIBLE);
                LogUtils.debug("showrightarrown", "promram 有数据显示右向剪头");
            }else{
                LogUtils.debug("showrightarrown", "promram 显不显示。。。。显示右向剪头");
            }
        }
        else {
            rightBtnFrame.setTag(4);
            rightBtnFrame.setVisibility(View.INVISIBLE);
            LogUtils.debug("showrightarrown", "program 没有数据隐藏右向剪头");
        }
    }



    private void refreshMenuGroups(boolean enableScroll, boolean enableFocusLast) {
        // Focus order is menu, channel type, channel. The menu selection is reset to row 0 and
        // redrawn. In key mode it either focuses the last group, for example setSelectIndex(2) for
        // these three, and then calls focusNextItem, or it focuses menu row 0.
        List<CusListViewGroup> groups = new ArrayList<>();
        groups.add(menuListGroup);
        groups.add(episodePanel.getChannelTypeGroup());
        groups.add(episodePanel.getChannelGroup());
        setScrollGroups(groups, enableScroll);
        menuListGroup.setSelectItem(0);
        menuListGroup.getAdapter().notifyDataSetChanged();
        if (!isTouchEnabled()) {
            if (enableFocusLast) {
                groupManager.setSelectIndex(groupManager.getCusLists().size() - 1);
                groupManager.focusNextItem();
            } else {
                menuListGroup.requestFocusAt(0);
            }
        }
    }

    private void refreshSelectedIndexes() {
        // After a type change both columns are reselected from the saved indexes, the channel's
        // saved date is read and the programs are reloaded. With no type change and the same
        // channel, a saved date that differs from selectedDateIndex reloads the programs and moves
        // the date selection.
        boolean isChanged = refreshSelectionFromPrefs();
        LogUtils.debug("由channel", "needNotifyType " + isChanged);
        if (isChanged) {
            getEpisodePanel().getChannelTypeGroup().setSelectItem(spUtils.getInt("SPTAGLASTINDEX", 1));
            getEpisodePanel().getChannelTypeGroup().getAdapter().notifyDataSetChanged();
            getEpisodePanel().getChannelGroup().setSelectItem(spUtils.getInt("SPINFOLASTINDEX", 0));
            getEpisodePanel().getChannelGroup().getAdapter().notifyDataSetChanged();

            selectedChannelIndex = spUtils.getInt("SPINFOLASTINDEX", 0);
            if (selectedChannelIndex < channelList.size())
                selectedDateIndex = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);
            LogUtils.debug("parseEpisodeInfo229", "aaaaa");

            // The program list is reloaded for the saved channel, after selectedDateIndex has been
            // read for it.
            updateProgramList(spUtils.getInt("SPINFOLASTINDEX", 0));
        }
        if (dateList.size() > 0) {
            LogUtils.debug("hidemenu", "0-----隐藏menu时看是否需要更新 日期，节目 item 焦点变更");
            if (selectedDateIndex < dateList.size() && selectedChannelIndex < channelList.size()) {
                if (!isChanged && selectedChannelIndex == spUtils.getInt("SPINFOLASTINDEX", 0)) {
                    if (selectedDateIndex != spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0)) {
                        LogUtils.debug("parseEpisodeInfo229", "bbbbb");
                        updateProgramList(spUtils.getInt("SPINFOLASTINDEX", 0));
                        selectedDateIndex = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);
                        episodePanel.getDateGroup().setSelectItem(selectedDateIndex);
                        getEpisodePanel().getDateGroup().getAdapter().notifyDataSetChanged();
                        LogUtils.debug("hidemenu", "1-----隐藏menu时日期tem焦点变更，需要notify");
                    }

                }
            }
        }
    }

    private void setupSettingGroups() {
        // Focus order for the settings page is menu, settings categories, settings items.
        List<CusListViewGroup> groups = new ArrayList<>();
        groups.add(menuListGroup);
        groups.add(sidePanel.getMenuGroup());
        groups.add(sidePanel.getItemGroup());
        setScrollGroups(groups, true);
    }

    /**
     * Only the menu takes focus, for pages that have no lists of their own.
     */
    protected void setupMenuOnlyGroups() {
        List<CusListViewGroup> groups = new ArrayList<>();
        groups.add(menuListGroup);
        setScrollGroups(groups, true);
    }

    protected void focusCreatedGroups() {
        // Nothing happens unless the channel column is shown. The focus list is replaced only when
        // the pager reports focusable groups, so an empty result keeps the old list. The arrow is
        // recomputed on every call that gets past the first check.
        if (!episodePanel.isChannelShowed()) {
            LogUtils.debug("MainClassSelect11", "MainClassSelect11 setUnvisible no l 不用进行下面的操作");
            return;
        }
        if (animationManager.isSubViewNeedAnim()) {
            episodePanel.refreshFrames();

            List<CusListViewGroup> customViewGroups = animationManager.getNeedHasFocusView();
            for(CusListViewGroup customViewGroup: customViewGroups)
            {

            }
            if (customViewGroups.size() != 0) {
                LogUtils.debug("MainClassSelect11", "可以set");
                setScrollGroups(customViewGroups, false);
            } else {
                LogUtils.debug("MainClassSelect11", "不可以set");
            }
        } else {
            LogUtils.debug("MainClassSelect11", "isSubViewNeddAnim...end ..");
        }
        updateRightArrowVisibility("createCanAnimListAndFocusList");
    }

    private void bindEpisodeData() {
        // Passes the same list objects that onInitData filled, so it must run after that hook.
        episodePanel.setChannelTypes(episodeList);
        episodePanel.setChannels(channelList);
        episodePanel.setPrograms(programList);
        episodePanel.setDates(dateList);
    }

    private EpisodeCusGroup getEpisodePanel() {
        if (episodePanel == null) {
            // Called first in initData, so the field is set before any direct use.
            episodePanel = new EpisodeCusGroup(animationManager, groupManager, animationManager, menuListGroup);
        }

        return episodePanel;
    }

    protected SettingPanel getSidePanel() {
        if (sidePanel == null) {
            sidePanel = new SettingPanel(rootLayout, groupManager, animationManager, menuListGroup);
            sidePanel.initViews(rootLayout);
        }
        return sidePanel;
    }

    private BaseItemView getAboutPanel() {
        // The panel is built once, with the app version and the login username; the index listener
        // below is set again on every call.
        if (aboutPanel == null) {
            aboutPanel = new AboutItemView(rootLayout, groupManager, animationManager, menuListGroup);
            aboutPanel.setVersion(LiveApplication.getInstance().getVersionName());
            aboutPanel.setServiceCode(String.valueOf(LoginLogic.getInstance().getUsername()));
            aboutPanel.bindViews(rootLayout);
        }
        aboutPanel.setIndexListener(new BaseItemView.OnIndexSelectedListener() {
            @Override
            public void onIndexChanged(int position) {
                onPageItemTouch();
            }
        });
        return aboutPanel;
    }




    private void setScrollGroups(List<CusListViewGroup> groups, boolean enableMove) {
        // Refills the single shared scrollGroups list and hands it to the focus manager; null
        // leaves the focus list empty.
        scrollGroups.clear();
        if (groups != null) {
            scrollGroups.addAll(groups);
            LogUtils.debug("visibleqq1", "   ----clear scroolview-  add all");
        } else LogUtils.debug("visibleqq1", "   ----clear scroolview-  null view  need add");
        groupManager.setCusLists(scrollGroups, enableMove);
    }


    private void refreshGroupFocus(int index) {
        // The index argument is not used; the groups come from the pager.
        List<CusListViewGroup> customViewGroups = animationManager.getNeedHasFocusView();
        setScrollGroups(customViewGroups, true);
    }

    private void focusNeedFocusGroup() {
        // In key mode this focuses the selected item of the first group, so the pager must report
        // at least one group or get(0) throws.
        List<CusListViewGroup> customViewGroups = animationManager.getNeedHasFocusView();
        setScrollGroups(customViewGroups, true);
        if (!isTouchEnabled()) {
            int selectItem = customViewGroups.get(0).getSelectItem();
            customViewGroups.get(0).requestFocusAt(selectItem);
        }
    }

    protected void switchMenuPage(int viewGroup, int index) {
        // The position is stored first so repeated selections are ignored later. The branch is
        // chosen by comparing with the menu index fields, which depend on the login mode. Each
        // branch hides the other panels and sets its own focus groups; channel, setting and about
        // pass true to scheduleMenuHide, while user and share pass false.
        lastMenuIndex = index;
        if (viewGroup == R.id.viewGroup_) {
            if (index == menuChannelIndex) {
                scheduleMenuHide(true, "channel");
                // Restores the arrow from its tag first; updateRightArrowVisibility below then
                // recomputes it for the current channel.
                showRightArrowIfTagged();
                getSidePanel().hide();
                getAboutPanel().hide();
                animParentFrame.setVisibility(View.VISIBLE);
                getEpisodePanel().show();
                LogUtils.debug("visibleqq", "0    getEpisodeGroups().setVisible()");
                refreshMenuGroups(true, false);
                updateRightArrowVisibility("index0");
                setLoginBackgroundVisible(false);
                setBackgroundVisible(false);
                getOverlayPanel().hide();
            } else if (index == menuUserIndex) {

                // Selections are synced with the preferences before the episode panel is hidden,
                // so it is up to date when the channel page returns.
                refreshSelectedIndexes();
                scheduleMenuHide(false, "user");
                hideRightArrow();
                animParentFrame.setVisibility(View.GONE);
                getEpisodePanel().hide();
                getAboutPanel().hide();
                getSidePanel().hide();
                setLoginBackgroundVisible(true);
                setupMenuOnlyGroups();
                getOverlayPanel().hide();
            } else if (index == menuShareIndex) {
                //判断是否第一次进入分享
                int entryFirstTime = spUtils.getInt("SPFIRST_ENTRY_APP");
                // Storing 1 makes MenuAdapter and ItemSelectListener show the ordinary share icon
                // from then on.
                if (entryFirstTime < 1) {
                    spUtils.putInt("SPFIRST_ENTRY_APP", 1);
                    LogUtils.debug("notifyMenu", "首次选中分享图标后，隐藏小黄点");
                }

                scheduleMenuHide(false, "share");
                hideRightArrow();
                animParentFrame.setVisibility(View.GONE);
                getEpisodePanel().hide();
                getAboutPanel().hide();
                getSidePanel().hide();
                setLoginBackgroundVisible(false);
                setupMenuOnlyGroups();
                setBackgroundVisible(true);
                getOverlayPanel().show();
            } else if (index == menuSettingIndex) {
                scheduleMenuHide(true, "setting");
                hideRightArrow();
                animParentFrame.setVisibility(View.GONE);
                getEpisodePanel().hide();
                getAboutPanel().hide();
                LogUtils.debug("visibleqq", "1    getEpisodeGroups().setUnvisible()");
                getSidePanel().show();
                setupSettingGroups();
                setLoginBackgroundVisible(false);
                setBackgroundVisible(false);
                getOverlayPanel().hide();
            } else if (index == menuAboutIndex) {
                scheduleMenuHide(true, "about");
                hideRightArrow();
                // changeSourceButton is not assigned in initViews, so it has to be set elsewhere
                // before this branch runs.
                changeSourceButton.setVisibility(View.INVISIBLE);
                getSidePanel().hide();
                animParentFrame.setVisibility(View.GONE);
                getEpisodePanel().hide();
                LogUtils.debug("visibleqq", "2    getEpisodeGroups().setUnvisible()");
                getAboutPanel().show();
                setupMenuOnlyGroups();
                setLoginBackgroundVisible(false);

                getOverlayPanel().hide();
            }

        }
    }

    /**
     * Uses the same img_login_bg view as setLoginBackgroundVisible. Showing loads the screen image
     * stretched to fill; hiding also hides the overlay panel.
     */
    protected void setBackgroundVisible(boolean isVisible) {
        ImageView login = ((ImageView) findViewById(R.id.img_login_bg));
        login.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isVisible) {
            login.setVisibility(View.VISIBLE);
            String screenImageUri = ResourceUtils.getScreenImageUri(login.getContext());
            ImageLoader.getInstance().displayImage(screenImageUri, login, LiveApplication.getInstance().getImageOptions(ImageScaleType.EXACTLY_STRETCHED), null);
        } else {
            login.setVisibility(View.GONE);
            getOverlayPanel().hide();
        }
        LogUtils.debug("hideMenu", " 背景图 是否显示：：：" + (login.getVisibility() == View.VISIBLE));
    }

    protected void setLoginBackgroundVisible(boolean isVisible) {
        // Hiding returns early when the loginView field is null, so the background image then
        // keeps its current visibility.
        ImageView login = ((ImageView) findViewById(R.id.img_login_bg));
        login.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isVisible) {
            login.setVisibility(View.VISIBLE);
            String screenImageUri = ResourceUtils.getScreenImageUri(login.getContext());
            ImageLoader.getInstance().displayImage(screenImageUri, login, LiveApplication.getInstance().getImageOptions(ImageScaleType.EXACTLY_STRETCHED), null);
            getLoginView().show();
        } else {
            if (loginView == null)
                return;
            getLoginView().hide();
            login.setVisibility(View.GONE);
        }
        LogUtils.debug("hideMenu", "showLoginView() 背景图 是否显示：：：" + (login.getVisibility() == View.VISIBLE));
    }

    protected void showRightArrowIfTagged() {
        // Tag 0 equals View.VISIBLE and tag 4 equals View.INVISIBLE; the tag must already hold an
        // Integer, which onCreate ensures by calling updateRightArrowVisibility.
        if ((int) rightBtnFrame.getTag() == 0) {
            rightBtnFrame.setVisibility(View.VISIBLE);
        }
    }

    protected void hideRightArrow() {
        rightBtnFrame.setTag(4);
        rightBtnFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Default behaviour for panel clicks: only asks scheduleMenuHide to schedule a hide.
     */
    protected void onPageItemClick(int columnIndex, View view, int index) {
        scheduleMenuHide(true, "pitemClick");
    }

    protected void onPageItemTouch() {
        scheduleMenuHide(true, "pitemtouch");
    }

    protected void onItemSelect(int groupId, View view, int index) {
        // Focus in a panel column only schedules a hide. Focus in the menu switches pages only
        // when the position differs from lastMenuIndex, so moving back onto the open page does not
        // reload it.
        if (groupId != R.id.viewGroup_) {
            scheduleMenuHide(true, "pitemSelect");
        } else {
            LogUtils.debug("ItemSelects", "viewGroup_ index " + index + " lastSelect " + lastMenuIndex);
            if (lastMenuIndex == index) {
                LogUtils.debug("ItemSelects", "相同不select");
            } else {
                LogUtils.debug("ItemSelects", "不相同select");
                switchMenuPage(groupId, index);
            }
        }

    }

    /**
     * Empty here; every call passes a label of where it came from.
     */
    protected void scheduleMenuHide(boolean schedule, String via) {
    }

    private void updateAnimState() {
        // When the channel column is shown, the panel animates only while the menu is hidden;
        // otherwise the flag is left alone.
        if (episodePanel.isChannelShowed()) {
            if (isMenuHidden()) {
                episodePanel.setNeedAnim(true);
            } else {
                episodePanel.setNeedAnim(false);
            }
        }
    }

    private boolean isMenuHidden() {
        // GONE and INVISIBLE both count as hidden.
        return itemFrameMenu.getVisibility() != View.VISIBLE;
    }

    public void applyMenuVisibility(int visibility, boolean onlyLeft) {
        // With onlyLeft false the left arrow frame takes the opposite state, for example VISIBLE
        // gives GONE, and GONE or INVISIBLE give VISIBLE, then the animation flag is updated. With
        // onlyLeft true the frame copies the given visibility.
        int leftVisibilityResult;
        if (visibility == View.VISIBLE) leftVisibilityResult = View.GONE;
        else leftVisibilityResult = View.VISIBLE;
        itemFrameMenu.setVisibility(visibility);
        if (!onlyLeft) {
            leftBtnFrame.setVisibility(leftVisibilityResult);
            updateAnimState();
        } else {
            leftBtnFrame.setVisibility(visibility);
        }
    }

    public void setMenuVisible(int visibility) {
        applyMenuVisibility(visibility, false);
    }

    protected void clearRightFocusTags() {
        // Each type key in focusTagKeys is reset to 0.
        for (String key : focusTagKeys) {
            spUtils.putInt(key, 0);
        }
        LogUtils.debug("needfocus", "clear tag's right need focus index!");
    }

    protected void clearChannelFocusTags() {
        // Channel-name keys hold a date index and date keys hold a program index, the same keys
        // focusEpisodeItem reads.
        for (EpisodeAll.EpisodeInfo ec : channelList) {
            spUtils.putInt(ec.getLives_name(), 0);
        }

        for (EpisodeDateInfo ec : dateList) {
            spUtils.putInt(ec.getDate(), 0);
        }
        LogUtils.debug("needfocus", "clear channel's and date's right need focus index!");
    }

    protected void saveProgramFocusIndex() {
        // Stores the selected channel index under the selected type's key, skipped when the type
        // index is out of range.
        if (selectedTypeIndex < focusTagKeys.size())
            spUtils.putInt(focusTagKeys.get(selectedTypeIndex), selectedChannelIndex);
    }

    protected void clearAllFocusTags() {
        // Saving sits between the two clears, so the selected type's key keeps its channel index
        // and every channel and date key ends at 0.
        clearRightFocusTags();
        saveProgramFocusIndex();
        clearChannelFocusTags();
    }

    protected boolean[] checkProgramTimeStatus(String targetDate, int currentIndex, char ch, List<EpisodeProgramInfo> programs) {
        // Returns null unless targetDate equals today's server date, or when the end time is
        // empty. Otherwise it returns {started, notEnded}. Example: starts 10:00 and 11:00 with
        // index 0 give start D 10:00:00 and end D 11:00:00, and a server time of D 10:30 gives
        // {true, true}.
        if (targetDate == null || !targetDate.equals(TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime())))
            return null;

        LogUtils.debug("replaydate", "[][]观看节目日期：" + targetDate);

        //start time
        if (currentIndex < programs.size()) {
            startTimeStr = targetDate + " " + programs.get(currentIndex).getStart() + ":00";
        }

        //end time
        String startTimeNext = currentIndex < programs.size() - 1 ? programs.get(currentIndex + 1).getStart() : "2050-12-30 23:00";

        if (startTimeNext != null && !TextUtils.isEmpty(startTimeNext)) {
            // The last program's far-future end already holds its date.
            String endTime = (currentIndex < programs.size() - 1 ? targetDate + " " : "") + startTimeNext + ":00";
            String now = TimeUtils.millis2String(LoginLogic.getInstance().getServerTime());
            boolean started = false;
            if (now != null && !TextUtils.isEmpty(now) && startTimeStr != null && !TextUtils.isEmpty(startTimeStr)) {
                // started is isAfterOrEqual(now, start) and notEnded is isAfterOrEqual(end, now);
                // each stays false when one of its strings is empty.
                started = TimeUtils.isAfterOrEqual(now, startTimeStr);
            }
            boolean notEnded = false;
            if (now != null && !TextUtils.isEmpty(now) && endTime != null && !TextUtils.isEmpty(endTime)) {
                notEnded = TimeUtils.isAfterOrEqual(endTime, now);
            }

            LogUtils.debug("timeBefore:", "开始时间晚于当前时间：预约:" + started + "—————— 结束时间早于当前时间：回看" + notEnded);

            LogUtils.debug("timeBefore:", "startTime :" + startTimeStr + "mow ==" + TimeUtils.getNowString() + "—————— 结束时间startTimeNext" + endTime);

            return new boolean[]{started, notEnded};
        }
        return null;
    }


    /**
     * Rows count as many as menuItems. Each icon is chosen by comparing the position with the menu
     * index fields, so one adapter serves both the three-item and the five-item layout.
     */
    private class MenuAdapter extends BaseAdapter {

        public int menuMode;
        List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CusListViewGroup menuGroup = (CusListViewGroup) parent;
            LogUtils.debug("notifyMenu", "2。开始刷新menu，，，，");

            // Views are read from convertView, so the group must pass in an already inflated row.
            ImageView imgMenuOrigin = (ImageView) convertView.findViewById(R.id.img_menu_origin);
            ImageView imgMenuIndicater = (ImageView) convertView.findViewById(R.id.img_menu_indicate);
            if (position == menuChannelIndex) {
                imgMenuOrigin.setBackgroundResource(R.drawable.nav_channel_default);

            } else if (position == menuUserIndex) {

                imgMenuOrigin.setBackgroundResource(R.drawable.nav_user_default);
            } else if (position == menuShareIndex) {
                int entryFirstTime = spUtils.getInt("SPFIRST_ENTRY_APP");
                // Until the first-entry flag is stored as 1, the share row uses its first-time
                // icon.
                if (entryFirstTime < 1) {
                    imgMenuOrigin.setBackgroundResource(R.drawable.nav_share_default_first);
                    LogUtils.debug("notifyMenu", "3.1首次分享图标，显示小黄点");
                } else {
                    imgMenuOrigin.setBackgroundResource(R.drawable.nav_share_default);
                    LogUtils.debug("notifyMenu", "3.2不是首次分享图标，隐藏小黄点");
                }
            } else if (position == menuSettingIndex) {

                imgMenuOrigin.setBackgroundResource(R.drawable.nav_set_default);
            } else if (position == menuAboutIndex) {

                imgMenuOrigin.setBackgroundResource(R.drawable.nav_about_default);
            }
            // The indicator shows only on the row the group reports as selected.
            int selectItem = menuGroup.getSelectItem();
            if (selectItem == position) {
                imgMenuIndicater.setVisibility(View.VISIBLE);
                LogUtils.debug("shareselect", "getSelectItem()= " + menuGroup.getSelectItem() + "  position:" + position);
            } else {
                imgMenuIndicater.setVisibility(View.GONE);
                LogUtils.debug("menugone", "边界 background gone *** ---");
            }

            return null;
        }
    }

    /**
     * Empty hook, called with the saved channel index when programs need reloading.
     */
    protected void updateProgramList(int index) {
    }

    /**
     * Empty hook, called with the newly saved type index before selectedTypeIndex changes.
     */
    protected void onChannelListChanged(int index) {
    }

    /**
     * Empty hook, not called anywhere in this class.
     */
    protected void selectEpisodeIndex(int position,int dataLen) {
    }

    /**
     * datePosition is a date index. In replay mode on the
     * playing channel it restores the saved date and program; today jumps to the live program;
     * other dates select the first program.
     */
    protected void focusEpisodeItem(int datePosition) {
        // With no programs the program column is only redrawn, and no selection is made.
        if(programList.size() == 0)
        {
            episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();
            return;
        }
        if (selectedChannelIndex < channelList.size() && datePosition < dateList.size()) {

            // livelid相同，
            if (currentLivesId == channelList.get(selectedChannelIndex).getLives_lid() && isReplayMode) {
                if (channelList != null && selectedChannelIndex < channelList.size() && datePosition >= 0) {
                    if (datePosition == spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0)) {

                        if (episodePanel.getDateGroup() != null) {
                            int lastIndexShow = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);
                            selectedDateIndex = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);
                            episodePanel.getDateGroup().setSelectItem(selectedDateIndex);
                            // The restored date is also saved as the last date index, so the rest
                            // of the screen sees the replay date.
                            spUtils.putInt("SPDATELASTINDEX", lastIndexShow);

                        }
                        if (selectedDateIndex < dateList.size() && episodePanel.getEpisodeGroup() != null) {
                            int dateIndex = spUtils.getInt(channelList.get(selectedChannelIndex).getLives_name(), 0);
                            if (dateIndex < dateList.size()) {
                                episodePanel.getEpisodeGroup()
                                        .setSelectItem(spUtils.getInt(dateList.get(dateIndex).getDate(), 0));
                                if (currentLivesId == channelList.get(selectedChannelIndex).getLives_lid())
                                    spUtils.putInt(
                                            "SPPROGRAMLASTINDEX",
                                            spUtils.getInt(dateList.get(dateIndex).getDate(), 0));
                            }

                            LogUtils.debug("adapterProgram", "getNeedShowProgramIndex（） adapter 要更新 =" + spUtils.getInt("SPPROGRAMLASTINDEX"));
                            episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();
                        }

                        LogUtils.debug("adaptergetview", "需要获取焦点的节目 标红要显示的回看节目");
                    } else if (dateList.get(datePosition).getDate().equalsIgnoreCase(TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime()))) {
                        focusTodayProgram();
                        LogUtils.debug("adaptergetview", "需要获取焦点的节目 标红要显示的直播节目else");
                    } else {
                        focusFirstProgram();
                    }
                }
                LogUtils.debug("needfocus", "》》》当前播放节目==焦点选中节目 且是回看状态 dateIndex :" + datePosition);

            } else if (selectedDateIndex == 0) {
                //获取当前频道的 播放的节目，根据url识别节目并获取焦点
                if (channelList.get(selectedChannelIndex).getCircleTag() == 0) {
                    if (channelList.get(selectedChannelIndex).getLives_address().size() > 0) {
                        String url = channelList.get(selectedChannelIndex).getLives_address().get(0).getSourceAddress();

                        int nextIndexProgram = findProgramIndexByUrl(url);
                        LogUtils.debug("needfocus", "ABC获取到该频道 轮播的节目 index = " + nextIndexProgram);

                    }
                } else {
                    focusTodayProgram();
                    LogUtils.debug("adaptergetview", "需要获取焦点 获取到该频道 直播的节目 index");
                }

            } else {
                // 回看，非今天，焦点第一个节目
                focusFirstProgram();
                LogUtils.debug("adaptergetview", "获取到非今天 的节目 index 》》》1 ");
            }
        }

    }



    protected int findProgramIndexByUrl(String url) {
        // Case-insensitive, and the first match wins: it saves, selects and redraws that program.
        // With no match, an empty list or a null URL it returns 0, just like a match at 0.
        if (programList.size() > 0 && url != null) {
            LogUtils.debug("adaptergetview", "获取到该频道 轮播的节目 " + programList);
            for (int i = 0; i < programList.size(); i++) {
                if (url.equalsIgnoreCase(programList.get(i).getUrl())) {
                    spUtils.putInt("SPPROGRAMLASTINDEX", i);
                    episodePanel.getChannelGroup().refreshViews();
                    episodePanel.getEpisodeGroup().setSelectItem(i);
                    episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();
                    return i;
                }
            }

        }
        return 0;
    }

    protected int focusTodayProgram() {
        // Works only when the first date is today's server date. The program index comes from
        // EpisodeCusGroup.binarySearchProgramIndex over the whole list; a negative result selects
        // nothing and returns 0. If the first date is another day, both columns are set to 0 and 0
        // is returned.
        int indexProgramLast = 0;
        if (dateList.size() > 0) {
            if (dateList.get(0).getDate().equalsIgnoreCase(TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime()))) {
                indexProgramLast = EpisodeCusGroup.binarySearchProgramIndex(programList, 0, programList.size() - 1, dateList.get(0).getDate());
                LogUtils.debug("parseEpisodeInfo3", "NextPrograms2 1 设置需要 notify 的节目index：" + indexProgramLast);
                if (episodePanel.getEpisodeGroup() != null && indexProgramLast >= 0) {
                    LogUtils.debug("adaptergetview", " NextPrograms2 getLiveProgramIndex()   adapter 更新 节目列位置 playIndex = " + indexProgramLast);

                    lastProgramIndex = 0;
                    episodePanel.getEpisodeGroup().setSelectItem(indexProgramLast);
                    episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();
                    // The program index is saved only for the channel that is playing;
                    // selectedChannelIndex must be in range, which focusEpisodeItem checks before
                    // calling.
                    if (currentLivesId == channelList.get(selectedChannelIndex).getLives_lid())
                        spUtils.putInt("SPPROGRAMLASTINDEX", indexProgramLast);

                    LogUtils.debug("adaptergetview", "live需要获取焦点的节目index ：" + indexProgramLast);
                    LogUtils.debug("adaptergetview", "2 设置需要 notify 的节目index：");
                } else {
                    indexProgramLast = 0;
                }
                if (episodePanel.getDateGroup() != null) {

                    episodePanel.getDateGroup().setSelectItem(0);
                    // In replay mode the saved date index is left alone, so the replay date
                    // survives.
                    if (!isReplayMode)
                        spUtils.putInt("SPDATELASTINDEX", 0);
                    LogUtils.debug("parseEpisodeInfo3", "date set select-------");


                }

            } else {
                LogUtils.debug("adaptergetview", "2 else --- getLiveProgramIndex()   adapter 更新 节目列位置");
                episodePanel.getEpisodeGroup().setSelectItem(0);
                episodePanel.getDateGroup().setSelectItem(0);

                episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();
            }
        }
        return indexProgramLast;
    }

    protected void focusFirstProgram() {
        // Selects the first program of the date and redraws; a null program group is skipped.
        if (episodePanel.getEpisodeGroup() != null) {
            episodePanel.getEpisodeGroup().setSelectItem(0);
            LogUtils.debug("adaptergetview", "getFirstProgramIndexByDate");

            LogUtils.debug("adaptergetview", "getfirstProgramIndex()   adapter 更新 节目列位置");
            episodePanel.getEpisodeGroup().getAdapter().notifyDataSetChanged();

            LogUtils.debug("adaptergetview", "日期变更，设置这天的第一条节目");

        }
    }

    private class ItemSelectListener implements ListCallbacks.OnItemSelectListener {
        @Override
        public void onItemSelected(int ids, View contentView, int position, boolean isLast) {
            if (isLast) {
                onItemSelect(ids, contentView, position);
                ImageView imgMenuOrigin = (ImageView) contentView.findViewById(R.id.img_menu_origin);
                ImageView imgMenuIndicater = (ImageView) contentView.findViewById(R.id.img_menu_indicate);
                imgMenuIndicater.setVisibility(View.VISIBLE);
                int entryFirstTime = spUtils.getInt("SPFIRST_ENTRY_APP");
                if (entryFirstTime > 0 && position == menuShareIndex) {
                    imgMenuOrigin.setBackgroundResource(R.drawable.nav_share_default);
                    LogUtils.debug("onItemSelectListener", " 菜单选中share 隐藏小黄点");
                }
                imgMenuIndicater.setBackgroundResource(R.drawable.liveui_menu_indicate);
                Log.i("CheckTheSameList1", "set visible " + position);
            } else {
                LogUtils.debug("CheckTheSameList1", "step...");
                CusListViewGroup current = groupManager.getFocusedGroup("nofocus");

                LogUtils.debug("LFocus", "current... " + current + " menu " + menuListGroup);
                Log.i("CheckTheSameList1", "current.getId() " + current.getId() + " ids " + ids + " index " + position);
                if (current.getId() == ids && contentView != null)

                {
                    ImageView imgMenuIndicater = (ImageView) contentView.findViewById(R.id.img_menu_indicate);
                    imgMenuIndicater.setVisibility(View.GONE);
                    LogUtils.debug("menugone", "边界 background gone---" + (current.getId() == ids) + "  contentView=" + contentView);

                } else {
                    Log.i("CheckTheSameList1", "not the same same");
                }
                Log.i("CheckTheSameList1", "set unvisible " + position);
            }
        }
    }

    private class ItemClickListener implements ListCallbacks.OnItemClickListener {
        @Override
        public void onItemClick(View contentView, int ids, int position) {
            //添加选中状态，优先展示选中背景在跳转
            if (isTouchEnabled()) {
                menuListGroup.setSelectItem(position);
                menuListGroup.getAdapter().notifyDataSetChanged();
            }
            if (!canAnimate)
                return;
            if (ids != R.id.viewGroup_) {
                scheduleMenuHide(true, "ItemClicks");
            } else {
                LogUtils.debug("ItemClicks", "viewGroup_ index " + position + " lastSelect " + lastMenuIndex);

                // Clicking the open page again only logs, so the page is not rebuilt.
                if (lastMenuIndex == (position))
                    LogUtils.debug("ItemClicks", "相同不select");
                else {
                    LogUtils.debug("ItemClicks", "不相同select");
                    switchMenuPage(ids, position);
                }


            }
        }
    }

    @Override
    protected void onDialogPositive(int requestCode) {
        super.onDialogPositive(requestCode);
    }
}
