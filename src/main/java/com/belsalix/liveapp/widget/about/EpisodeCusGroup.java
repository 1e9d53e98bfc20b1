/*
 * Builds a four-column TV program menu (channel categories, channels, programs and dates), styling
 * each row by focus, selection and the stored "now playing" state. The setters fill the four data
 * lists and the preset selections, and bindViews then wires each list into its
 * AnimCusListViewGroup with an adapter. Every group reports back through the same three listener
 * objects, which route by group id to onItemFocused, onItemUnfocused or the external listeners. A
 * row is painted white with its indicator when the group holds focus, in the
 * read_channel_type_name color when it matches the indexes in storage, and plain white otherwise.
 * All text scrolling shares the single currentAnimator, so starting one marquee cancels the one
 * before it.
 */
package com.belsalix.liveapp.widget.about;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeDateInfo;
import com.belsalix.liveapp.model.EpisodeProgramInfo;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimCusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusGroupWidget.ItemFrameLayout;
import com.belsalix.liveapp.widget.cusGroupWidget.ListCallbacks;

import java.util.Date;
import java.util.List;

/**
 * Relies on inherited members (storage, groups, topItems, bottomItems, animationManager, container
 * and the focus, select and index listeners), which this class fills or reads but does not
 * declare.
 */
public class EpisodeCusGroup extends BaseItemView {

    /**
     * Frames around each list column; updateVisibleFrames sorts them into topItems and bottomItems
     * to decide which columns the animation manager shows.
     */
    private ItemFrameLayout channelClassFrame;
    private ItemFrameLayout channelFrame;

    /**
     * Data for the four columns. They must be set before bindViews, and the adapters' getView
     * methods also read channelTypes, channels and programs directly through these fields.
     */
    private List<EpisodeAll> channelTypes;
    private List<EpisodeAll.EpisodeInfo> channels;
    private List<EpisodeProgramInfo> programs;
    private List<EpisodeDateInfo> dates;

    /**
     * Column groups in menu order. Each is null until bindViews runs, so any method that touches
     * them must run after binding.
     */
    private AnimCusListViewGroup channelTypeGroup;
    private AnimCusListViewGroup channelGroup;
    private AnimCusListViewGroup episodeGroup;
    private AnimCusListViewGroup episodeTimeGroup;
    /**
     * Preset selections applied once in bindViews through setSelectItem; changing them later has
     * no effect on an already bound group.
     */
    private int channelTypeSelect;
    private int channelSelect;

    /**
     * Position of the category in focus, written by onItemFocused and by
     * ChannelTypeAdapter.getView, and compared with the stored SPTAGLASTINDEX in
     * isCurrentTypeSelected.
     */
    int typeIndex;
    /**
     * True between show and hide; exposed through isChannelShowed.
     */
    boolean channelShowed = false;
    private ItemFrameLayout episodeFrame;
    private ItemFrameLayout episodeTimeFrame;
    private AnimCusListViewGroup parentGroup;
    private final String logTag = "EpisdeoCusGroup";
    /**
     * The one marquee animator shared by all rows and columns. createMarquee cancels and replaces
     * it, and hide cancels it.
     */
    private ObjectAnimator currentAnimator = null;
    /**
     * Single listener instances shared by all four groups; each callback tells the groups apart by
     * the group id it receives.
     */
    private ItemSelectListener itemSelectListener = new ItemSelectListener();
    private TouchListener touchListener = new TouchListener();
    private ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Keeps its own reference to parentGroup besides handing it to the base class.
     */
    public EpisodeCusGroup(View contentView, FocusViewManager container, AnimationManager animationManager, AnimCusListViewGroup parentGroup) {
        super(contentView, container, animationManager,parentGroup);
        this.parentGroup = parentGroup;
    }

    /**
     * Must run after the setters, because each adapter is given its list and each group its preset
     * selection here. Each group is set up the same way: layout, item height, adapter, listeners,
     * then refresh to draw the rows.
     */
    public void bindViews(View root) {
        channelClassFrame = (ItemFrameLayout) root.findViewById(R.id.itemFrameChannelClass);
        channelFrame = (ItemFrameLayout) root.findViewById(R.id.itemFrameChannel);
        episodeFrame = (ItemFrameLayout) root.findViewById(R.id.itemFrameEpisode);
        episodeTimeFrame = (ItemFrameLayout) root.findViewById(R.id.itemFrameEpisodeTime);
        channelTypeGroup = (AnimCusListViewGroup) root.findViewById(R.id.viewGroupChannelType);
        channelTypeGroup.setLayoutId(R.layout.layout_custome_item_channel_type);
        channelTypeGroup.setItemHeight(R.dimen.dp_50);
        ChannelTypeAdapter channelTypeAdapter = new ChannelTypeAdapter();
        channelTypeAdapter.setItems(channelTypes);
        channelTypeGroup.setAdapter(channelTypeAdapter);
        // Applies the preset category selection before refresh, so the first drawing of
        // ChannelTypeAdapter already sees the right selected row.
        channelTypeGroup.setSelectItem(channelTypeSelect);
        channelTypeGroup.setOnItemSelectListener(itemSelectListener);
        channelTypeGroup.setOnItemClickListener(itemClickListener);
        channelTypeGroup.setOnTouchListener(touchListener);
        channelTypeGroup.refresh();

        channelGroup = (AnimCusListViewGroup) root.findViewById(R.id.viewGroupChannel);
        channelGroup.setLayoutId(R.layout.layout_custome_item_channel);
        channelGroup.setItemHeight(R.dimen.dp_50);
        ChannelAdapter channelAdapter = new ChannelAdapter();
        channelAdapter.index=3;
        channelAdapter.setItems(channels);
        channelGroup.setAdapter(channelAdapter);
        channelGroup.setSelectItem(channelSelect);
        channelGroup.setOnItemSelectListener(itemSelectListener);
        channelGroup.setOnItemClickListener(itemClickListener);
        channelGroup.setOnTouchListener(touchListener);
        channelGroup.refresh();

        episodeGroup = (AnimCusListViewGroup) root.findViewById(R.id.viewGroupEpisode);
        episodeGroup.setLayoutId(R.layout.layout_custome_program_item);
        episodeGroup.setItemHeight(R.dimen.dp_50);
        ProgramAdapter programAdapter = new ProgramAdapter();
        programAdapter.setItems(programs);
        episodeGroup.setAdapter(programAdapter);
        // The program and date groups receive no preset selection here, unlike the category and
        // channel groups.
        episodeGroup.setOnItemSelectListener(itemSelectListener);
        episodeGroup.setOnItemClickListener(itemClickListener);
        episodeGroup.setOnTouchListener(touchListener);
        episodeGroup.refresh();


        episodeTimeGroup = (AnimCusListViewGroup) root.findViewById(R.id.viewGroupEpTime);
        episodeTimeGroup.setLayoutId(R.layout.layout_custome_date_item);
        episodeTimeGroup.setItemHeight(R.dimen.dp_50);
        DateAdapter dateAdapter = new DateAdapter();
        dateAdapter.setItems(dates);
        episodeTimeGroup.setAdapter(dateAdapter);
        episodeTimeGroup.setOnItemSelectListener(itemSelectListener);
        episodeTimeGroup.setOnItemClickListener(itemClickListener);
        episodeTimeGroup.setOnTouchListener(touchListener);
        episodeTimeGroup.refresh();

        // Stores the groups in menu order for the base class; the order matches the left-to-right
        // columns.
        groups = new AnimCusListViewGroup[]{channelTypeGroup, channelGroup, episodeGroup,episodeTimeGroup};

    }
    /**
     * True when the channel selected in channelGroup has the same live id as the one stored under
     * SP_CURRENT_CHANNEL_ID, that is, the user is looking at the channel that is playing.
     */
    private boolean isCurrentChannelSelected(){
        int postion = channelGroup.getSelectItem();
        int curChanne = storage.getInt("SP_CURRENT_CHANNEL_ID");
        // A selection at or past the end of channels, for example on an empty list, counts as not
        // current instead of throwing.
        if(postion<channels.size()){
            return channels.get(postion).getLives_lid()==curChanne;
        }
        return false;
    }
    /**
     * Compares the focused category index with the stored one; the branches that draw the
     * highlight color use it so that a channel or program is only highlighted under the category
     * it was chosen in.
     */
    private boolean isCurrentTypeSelected(){
        boolean shouldShow = typeIndex == storage.getInt("SPTAGLASTINDEX");
        LogUtils.debug("isCurrentType"," isCurrentType=="+shouldShow+" typeIndex:"+typeIndex+"  sp="+storage.getInt("SPTAGLASTINDEX"));
        return shouldShow;
    }
    /**
     * Without a date group the position is taken as 0. A position that is not below the date
     * count gives false.
     */
    private boolean isCurrentDateSelected(){
        // Position 0 is compared with the stored index when the date group is not bound yet; dates
        // must already be non-null because its size is read below.
        int postion=0;
        if(episodeTimeGroup!=null){
            postion= episodeTimeGroup.getSelectItem();
        }
        if(postion<dates.size()){
            return postion==storage.getInt("SPDATELASTINDEX");
        }
        return false;
    }
    /**
     * Rebuilds both frame lists from the adapters' item counts. The category and channel frames
     * are always on top. For example, with 5 channels and 0 programs the program frame goes on top
     * and the date frame to the bottom; with 5 channels and 12 programs both go on top; with 0
     * channels and 0 programs only the first two frames are listed.
     */
    public void updateVisibleFrames() {
        bottomItems.clear();
        topItems.clear();
        topItems.add(channelClassFrame);
        topItems.add(channelFrame);
        // Covers the case where channels are loaded but their programs are not, so the program
        // column is shown while the date column stays in the bottom list.
        if(channelGroup.getAdapter().getCount()!=0&&episodeGroup.getAdapter().getCount()==0){
            topItems.add(episodeFrame);
            bottomItems.add(episodeTimeFrame);
        }
        // Once programs exist the date frame joins topItems too; this check is separate from the
        // one above, whose second clause excludes it.
        if(episodeGroup.getAdapter().getCount()!=0){
            topItems.add(episodeFrame);
            topItems.add(episodeTimeFrame);
        }
    }

    /**
     * Recomputes the frame lists and hands only topItems to the animation manager as the visible
     * views.
     */
    public void refreshFrames() {
        updateVisibleFrames();
        animationManager.setVisibledViews(topItems);
    }
    /**
     * Forwards to the animation manager, which decides whether sub-views animate.
     */
    public void setNeedAnim(boolean needAnim){
        animationManager.setSubViewNeedAnim(needAnim);
    }
    @Override
    public void show() {
        // The frame lists are rebuilt before super.show so the base class shows the columns that
        // match the current data.
        channelShowed = true;
        updateVisibleFrames();
        super.show();
    }

    @Override
    public void hide() {
        channelShowed = false;
        resetGroup(channelTypeGroup);
        // Setting the group's tag to false makes ChannelTypeAdapter and ChannelAdapter draw the
        // selected row without the focus indicator the next time they draw.
        channelTypeGroup.setTag(channelTypeGroup.getId(), false);
        resetGroup(channelGroup);
        channelGroup.setTag(channelGroup.getId(), false);
        Log.i(logTag, "setUnvisible");
        // Stops any running marquee so no text keeps scrolling while the menu is hidden.
        if(currentAnimator != null)currentAnimator.cancel();
        super.hide();
    }

    /**
     * Clears the animation manager's state first, then reapplies the visible frames from the
     * current data.
     */
    public void resetAndRefresh() {
        animationManager.resetState();
        refreshFrames();
    }


    /**
     * Restores a row that has lost focus, chosen by the group id; it marks the row in the
     * highlight color when it matches the stored playing state and hides its focus indicator.
     */
    public void onItemUnfocused(int id, View contentView, int position) {
        LogUtils.debug("adaptertype","][  ][focus itemNoFocusSelect ");
        switch (id){
            case R.id.viewGroupChannelType:
                Log.i(logTag, "adapternofocus " + position+" isChannelShowed "+channelShowed+"上下键切换分类");
                // The category case hides the indicator and colors the stored category; other
                // categories keep whatever text color they already had.
                ImageView indicateimg = ((ImageView)contentView.findViewById(R.id.img_item_channel_type_indicate));
                indicateimg.setVisibility(View.INVISIBLE);
                if(storage.getInt("SPTAGLASTINDEX") == position) {
                    TextView channel_type_name = ((TextView) contentView.findViewById(R.id.text_item_channel_type_name));
                    ImageView icon = ((ImageView) contentView.findViewById(R.id.item_icon));
                    channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                }
                break;
            case R.id.viewGroupChannel:
                LogUtils.debug("adapternofocus","上下键切换 channnel - 频道没有获取焦点");
                ImageView indicateimg1 = ((ImageView) contentView.findViewById(R.id.img_item_channel_indicate));
                TextView channel_name = (TextView) contentView.findViewById(R.id.text_item_channel_name);
                TextView channel_episod = (TextView) contentView.findViewById(R.id.text_item_channel_episodeName);
                indicateimg1.setVisibility(View.INVISIBLE);
                // Translation is reset to 0 so a scrolled name snaps back when focus leaves the
                // row.
                channel_name.setTranslationX(0);
                channel_episod.setTranslationX(0);
                // A channel gets the highlight color only when its live id is the playing one and
                // the focused category is the stored one; otherwise both labels go white.
                if (position<channels.size()&&channels.get(position).getLives_lid() == storage.getInt("SP_CURRENT_CHANNEL_ID")&&isCurrentTypeSelected()) {
                    channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    channel_episod.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                }else{
                    channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    channel_episod.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                }
                break;
            case R.id.viewGroupEpTime:
                Log.i("adapternofocus","no focus episode "+position+"  = SP "+storage.getInt("SPDATELASTINDEX"));
                ImageView time_indicate = (ImageView)contentView.findViewById(R.id.img_item_date_indicate);
                TextView time_item_date = (TextView)contentView.findViewById(R.id.text_item);
                TextView time_item_time = (TextView)contentView.findViewById(R.id.time_item);
                // A date is highlighted when it is the stored date index and the selected channel
                // is the playing one; the text views are null-checked because the date layout may
                // lack them.
                if(position == storage.getInt("SPDATELASTINDEX")&&isCurrentChannelSelected()){
                    if(time_item_date!=null){
                        time_item_date.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    }
                    if(time_item_time!=null){
                        time_item_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    }
                }else {
                    if(time_item_date!=null){
                        time_item_date.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                    if(time_item_time!=null){
                        time_item_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                }
                time_indicate.setVisibility(View.INVISIBLE);
                break;
            case R.id.viewGroupEpisode:
                Log.i(logTag, "no focus episode "+position);
                ImageView episodeImg = (ImageView) contentView.findViewById(R.id.img_item_episode_indicate);
                TextView episodeName = (TextView) contentView.findViewById(R.id.text_item);
                TextView episodeTime = (TextView) contentView.findViewById(R.id.time_item);
                TextView episodeTag = (TextView) contentView.findViewById(R.id.play_tag);
                episodeImg.setVisibility(View.INVISIBLE);
                episodeName.setTranslationX(0);
                // A program is highlighted only when all four stored indexes agree: program
                // position, channel, date and category.
                if(position==storage.getInt("SPPROGRAMLASTINDEX")&&isCurrentChannelSelected()&&isCurrentDateSelected()&&isCurrentTypeSelected()){
                    if(episodeName!=null){
                        episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    }
                    if(episodeTag!=null){
                        episodeTag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    }
                    if(episodeTime!=null){
                        episodeTime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                    }
                }else {
                    if(episodeName!=null){
                        episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                    if(episodeTag!=null){
                        episodeTag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                    if(episodeTime!=null){
                        episodeTime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                }
                break;
        }
    }

    /**
     * Styles a row that gained focus. Before that, the base methods tagGroupBackground and
     * switchList run with the group id, as they do on click.
     */
    public void onItemFocused(int id, View contentView, int position) {
        tagGroupBackground(id);
        switchList(id);
        switch (id){
            case R.id.viewGroupChannelType:
                LogUtils.debug("itemFocusSelect","has focus channel 分类获取焦点");
                TextView channel_type_name = ((TextView)contentView.findViewById(R.id.text_item_channel_type_name));
                ImageView icon = ((ImageView)contentView.findViewById(R.id.item_icon));
                channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), android.R.color.white));
                ((ImageView)contentView.findViewById(R.id.img_item_channel_type_indicate)).setVisibility(View.VISIBLE);
                // Records the focused category so isCurrentTypeSelected can compare it with the
                // stored one.
                typeIndex = position;
                // A marquee started in the channel column is stopped when focus moves back to the
                // categories.
                if(currentAnimator != null) {
                    currentAnimator.cancel();
                    LogUtils.debug("itemFocusSelect","has focus channel 停止频道文字滚动");
                }
                break;
            case R.id.viewGroupChannel:
                Log.i(logTag, "has focus channel " + position);
                ImageView channelImgView1 = (ImageView) contentView.findViewById(R.id.img_item_channel_indicate);
                TextView programNameView = (TextView)contentView.findViewById(R.id.text_item_channel_episodeName);
                TextView channelNameView = (TextView)contentView.findViewById(R.id.text_item_channel_name);
                programNameView.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                channelNameView.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                if(position < channels.size()){
                    // A circle tag of 0 marks a loop channel, whose row shows only the channel
                    // name, so that name is the one that scrolls.
                    if(channels.get(position).getCircleTag() == 0){//循环频道时滚动频道名
                        LogUtils.debug("itemFocusSelect","has focus channel 是轮播频道");
                        // Only names longer than 7 characters scroll; a shorter name cancels any
                        // running marquee so that text from another row stops moving.
                        if(channelNameView.length() > 7) {
                            currentAnimator = createMarquee(channelNameView);
                            if(currentAnimator != null) currentAnimator.start();
                        }else {
                            if(currentAnimator != null) currentAnimator.cancel();
                        }
                    }else{
                        LogUtils.debug("itemFocusSelect","has focus channel 不是轮播频道");
                        // For regular channels the current program name scrolls instead, with a
                        // threshold of 8 characters.
                        if(programNameView.length() > 8) {
                            currentAnimator = createMarquee(programNameView);
                            if(currentAnimator != null) currentAnimator.start();
                        }else {
                            if(currentAnimator != null) currentAnimator.cancel();
                        }
                    }
                }

                channelImgView1.setVisibility(View.VISIBLE);
                break;
            case R.id.viewGroupEpisode:
                Log.i(logTag, "has focus episode "+position);
                ImageView episodeImg = (ImageView) contentView.findViewById(R.id.img_item_episode_indicate);
                TextView episodeName = (TextView) contentView.findViewById(R.id.text_item);
                TextView episodeTime = (TextView) contentView.findViewById(R.id.time_item);
                TextView episodeTag = (TextView) contentView.findViewById(R.id.play_tag);
                // Program names longer than 8 characters scroll; createMarquee also cancels the
                // shared animator before returning a new one.
                if(episodeName.length() > 8){
                   if(createMarquee(episodeName) != null)createMarquee(episodeName).start();
                }else {
                   if(createMarquee(episodeName) != null)createMarquee(episodeName).cancel();
                }
                // The program row's views are not null-checked here, unlike in onItemUnfocused, so
                // the program layout must contain all four views.
                episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                episodeTag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                episodeTime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                episodeImg.setVisibility(View.VISIBLE);
                break;
            case R.id.viewGroupEpTime:
                ImageView time_indicate = (ImageView) contentView.findViewById(R.id.img_item_date_indicate);
                TextView time_item_date = (TextView)contentView.findViewById(R.id.text_item);
                TextView time_item_time = (TextView)contentView.findViewById(R.id.time_item);
                time_indicate.setVisibility(View.VISIBLE);
                time_item_date.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                time_item_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                break;
        }
    }

    /**
     * Only stores the list; call before bindViews so the adapter receives it, because
     * ChannelTypeAdapter.getView reads this field for each row.
     */
    public void setChannelTypes(List<EpisodeAll> channelTypes) {
        this.channelTypes = channelTypes;
    }

    /**
     * Only stores the list; isCurrentChannelSelected and ChannelAdapter.getView read this field
     * for each check.
     */
    public void setChannels(List<EpisodeAll.EpisodeInfo> channels) {
        this.channels = channels;
    }

    /**
     * Only stores the list; ProgramAdapter reads this field for times, the loop check and live
     * state.
     */
    public void setPrograms(List<EpisodeProgramInfo> programs) {
        this.programs = programs;
    }

    /**
     * Only stores the list; isCurrentDateSelected reads its size, so it must not be null when that
     * check runs.
     */
    public void setDates(List<EpisodeDateInfo> dates) {
        this.dates = dates;
    }

    /**
     * Forwards a touch on any group to the external index listener with that group's id, if one is
     * set.
     */
    private class TouchListener implements ListCallbacks.OnGroupTouchListener {

        @Override
        public void onTouch(int id) {
            if(indexListener!=null){
                indexListener.onIndexChanged(id);
            }
        }
    }

    /**
     * Central select callback for all four groups, splitting focus gained from focus lost.
     */
    private class ItemSelectListener implements ListCallbacks.OnItemSelectListener {

        @Override
        public void onItemSelected(int id, View contentView, int position, boolean hasFocus) {
            LogUtils.debug("adapternofocus","onItemSelectListener channnel - 频道没有获取焦点");
            // On focus the external listener is told first, then the row is restyled locally.
            if(hasFocus){
                if(focusListener!=null){
                    focusListener.onItemFocus(id, contentView, position);
                }
                onItemFocused(id,contentView,position);
            }else {
                // For a lost focus, the group that now holds focus decides the handling; without a
                // content view or a focused group nothing is restyled.
                CusListViewGroup focusedGroup = container.getFocusedGroup("ep nofucs");
                if(contentView==null||focusedGroup == null){
                    Log.i(logTag, "contentView "+contentView);
                    return;
                }
                boolean canGetFocus = animationManager.isInteractive();
                // The full unfocus styling runs only when the focused group is the one reporting
                // and the animation manager is interactive. Otherwise only the category and
                // channel rows get the lighter treatment below.
                if(focusedGroup.getId()==id&&canGetFocus){
                    onItemUnfocused(id,contentView,position);
                }else{
                    Log.i(logTag, "not the same same");
                    // Hides the category indicator and highlights the stored category; the text
                    // color of other categories is left as it is.
                    if(id == R.id.viewGroupChannelType) {
                        Log.i(logTag, "no focus channelclass "+position);
                        ImageView indicateimg = ((ImageView)contentView.findViewById(R.id.img_item_channel_type_indicate));
                        TextView tv_channel_type = ((TextView)contentView.findViewById(R.id.text_item_channel_type_name));
                        ImageView icon = ((ImageView)contentView.findViewById(R.id.item_icon));
                        if(storage.getInt("SPTAGLASTINDEX") == position) {
                            tv_channel_type.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                        }
                        indicateimg.setVisibility(View.INVISIBLE);
                    }
                    if(id == R.id.viewGroupChannel){
                        ImageView indicateimg = (ImageView) contentView.findViewById(R.id.img_item_channel_indicate);
                        TextView channel_name = (TextView) contentView.findViewById(R.id.text_item_channel_name);
                        TextView channel_episodeName = (TextView) contentView.findViewById(R.id.text_item_channel_episodeName);
                        // Unlike onItemUnfocused, this only checks the channel id, not the
                        // category, and leaves non-matching rows' colors unchanged.
                        if (position<channels.size()&&channels.get(position).getLives_lid() == storage.getInt("SP_CURRENT_CHANNEL_ID")) {
                            channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                        }
                    }
                }
            }
        }
    }

    /**
     * A click does the same tagGroupBackground and switchList as a focus change, then passes the
     * click to the external select listener with the group id and position.
     */
    private class ItemClickListener implements ListCallbacks.OnItemClickListener {
        @Override
        public void onItemClick(View v, int id, int po) {
            tagGroupBackground(id);
            switchList(id);
            if(selectListener!=null){
                selectListener.onItemClick(id, v, po);
            }
        }
    }

    /**
     * Draws category rows from EpisodeAll entries, using each entry's key as the label.
     */
    private class ChannelTypeAdapter extends ListCallbacks.ListDataAdapter<EpisodeAll> {

        @Override
        public Object getItem(int i) {
            return getTypeKey(i);
        }

        public String getTypeKey(int i) {
            if (i < items.size()) {
                LogUtils.debug("isCurrentType", " getItem  ----  ==" + i);
                return items.get(i).getKey();
            }
            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LogUtils.debug("hideMenu","1");
            TextView tv_channel_type_name = ((TextView)view.findViewById(R.id.text_item_channel_type_name));
            ImageView icon = ((ImageView)view.findViewById(R.id.item_icon));
            ImageView indicator_icon = ((ImageView)view.findViewById(R.id.img_item_channel_type_indicate));
            // Reads the outer channelTypes field, not the adapter's items, so both must refer to
            // the same data for labels to match.
            if (i < channelTypes.size()) {
                LogUtils.debug("hideMenu","2");
                EpisodeAll episodeAll = channelTypes.get(i);
                tv_channel_type_name.setText(channelTypes.get(i).getKey());
                // A label image is loaded only when is_show is "1" and the label is non-empty; the
                // icon is first resized relative to the item height.
                if("1".equalsIgnoreCase(episodeAll.getIs_show())
                        && episodeAll.getLabel() != null && !TextUtils.isEmpty(episodeAll.getLabel())){
                    resizeItemIcon(icon);
                        ImageLoader.getInstance().displayImage(episodeAll.getLabel(),icon, LiveApplication.getInstance().getDefaultImageOptions(),null);
                }

            }else{
                LogUtils.debug("hideMenu","5");
                // Positions past the end of the list get a placeholder name built from a string
                // resource plus the index.
                tv_channel_type_name.setText(channelGroup.getContext().getString(R.string.str_item_tag_name)+i);
            }

            // The group's tag stored under its own id serves as a selected flag; a missing tag
            // counts as false, and hide sets it to false.
            boolean isChannelTypeSelected = (Boolean) (channelTypeGroup.getTag(channelTypeGroup.getId())==null?false:channelTypeGroup.getTag(channelTypeGroup.getId()));
            LogUtils.debug("hideMenu","6"+isChannelTypeSelected);
            CusListViewGroup group = (CusListViewGroup) viewGroup;
            // The selected row shows the indicator and white text when the flag is set, and the
            // highlight color when it is not. Other rows are always white and hide the indicator
            // only while the flag is set.
            if(group.getSelectItem() == i){
                LogUtils.debug("hideMenu","7"+isChannelTypeSelected);
                if(isChannelTypeSelected) {
                    indicator_icon.setVisibility(View.VISIBLE);
                    tv_channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(),android.R.color.white));
                }else {
                    tv_channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                }
            }else{
                LogUtils.debug("hideMenu","8"+isChannelTypeSelected);
                if(isChannelTypeSelected) {
                    indicator_icon.setVisibility(View.INVISIBLE);
                    tv_channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(),android.R.color.white));
                }else{
                    tv_channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), android.R.color.white));
                }
            }
            // Each row drawn also resets typeIndex to the group's selected position, which
            // isCurrentTypeSelected then uses.
            typeIndex = group.getSelectItem();
            return super.getView(i, view, viewGroup);
        }



    }

    /**
     * Makes the icon square at 70% of the dp_50 item height; for example, if dp_50 resolves to 75
     * px, both sides become (int) 52.5 = 52 px.
     */
    private void resizeItemIcon(View icon) {//图标按条目高度缩放
        int width = (int)(icon.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50)*0.7);
        icon.getLayoutParams().width = width;
        icon.getLayoutParams().height = width;
        icon.requestLayout();
    }

    /**
     * Draws channel rows with number, name, current program and an optional label icon, and colors
     * them by focus flag and playing channel.
     */
    private class ChannelAdapter extends ListCallbacks.ListDataAdapter<EpisodeAll.EpisodeInfo> {

        @Override
        public Object getItem(int i) {
            return getChannelName(i);
        }

        /**
         * The item for a position is the channel name, or null past the end.
         */
        public String getChannelName(int i) {
            if (i < items.size()) {
                    return items.get(i).getLives_name();
            }
            return null;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LogUtils.debug("isCurrentType","getview ....");
            TextView tv_channel_index = ((TextView)view.findViewById(R.id.img_item_channel_index));
            TextView tv_channel_name = ((TextView)view.findViewById(R.id.text_item_channel_name));
            TextView tv_channel_episodeName = ((TextView)view.findViewById(R.id.text_item_channel_episodeName));
            final ImageView indicateImg = (ImageView) view.findViewById(R.id.img_item_channel_indicate);
            final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
            // The program line is made visible first because loop channels set it to GONE below
            // and rows are reused.
            tv_channel_episodeName.setVisibility(View.VISIBLE);

            if (i < channels.size()) {
                tv_channel_index.setText(channels.get(i).getLives_rel());
                tv_channel_name.setText(channels.get(i).getLives_name());
                EpisodeAll.EpisodeInfo episodeInfo = channels.get(i);
                if("1".equalsIgnoreCase(episodeInfo.getIs_show())
                        && episodeInfo.getLabel() != null && !TextUtils.isEmpty(episodeInfo.getLabel())) {
                    resizeItemIcon(icon);
                    ImageLoader.getInstance().displayImage(episodeInfo.getLabel(),icon,
                            LiveApplication.getInstance().getDefaultImageOptions(),null);
                }
                // A loop channel (circle tag 0) hides the program line and shows the channel
                // number. Other channels show the current program name, or a "no program" string
                // when it is null.
                if(channels.get(i).getCircleTag() == 0){//判断是否为循环频道
                    tv_channel_episodeName.setVisibility(View.GONE);
                    tv_channel_index.setVisibility(View.VISIBLE);
                    tv_channel_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.text_size_px_17));
                }else if(channels.get(i).getCurrentProgramName()!=null){
                    tv_channel_episodeName.setText(channels.get(i).getCurrentProgramName());
                }else {
                    tv_channel_episodeName.setText(R.string.str_item_no_program_infor);
                }
            }else{
                tv_channel_episodeName.setText(R.string.str_item_no_program_infor);
            }
            // Same selected-flag convention as the category adapter: the tag under the group's id,
            // with null read as false.
            boolean isChannelSelected = (Boolean) (channelGroup.getTag(channelGroup.getId())==null?false:channelGroup.getTag(channelGroup.getId()));
            CusListViewGroup group = (CusListViewGroup) viewGroup;
            if(group.getSelectItem() == i){
                if(isChannelSelected){
                    indicateImg.setVisibility(View.VISIBLE);
                    tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    // On the selected and flagged row the marquee threshold is 8 characters for
                    // both label types, while onItemFocused uses 7 for loop channel names.
                    if(i<channels.size()&&channels.get(i).getCircleTag() == 0){//循环频道时滚动频道名
                        if(tv_channel_name.length() > 8){
                            currentAnimator = createMarquee(tv_channel_name);
                            if(currentAnimator != null) currentAnimator.start();
                        }else {
                            if(currentAnimator != null) currentAnimator.cancel();
                        }
                    }else {
                        if(tv_channel_episodeName.length() > 8){
                            currentAnimator = createMarquee(tv_channel_episodeName);
                            if(currentAnimator != null) {
                                currentAnimator.start();
                            }
                            LogUtils.debug("AdapterChannel","showBGchannel program 平移动画开始：：");
                        }else {
                            if(currentAnimator != null) currentAnimator.cancel();
                        }
                    }

                    LogUtils.debug("channeladapternotify","显示红色背景，白色字体");
                }else{
                    // Two color checks run one after the other and the second one decides, because
                    // it always sets a color. Here i equals the selected position, so both compare
                    // the same channel.
                    if(i<channels.size()){
                        LogUtils.debug("channeladapternotify","不显示红色背景，白色字体");
                        if(isCurrentChannelSelected()&&isCurrentTypeSelected()){
                            tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            LogUtils.debug("channeladapternotify","显示红色字体 isShowColor:"+isCurrentChannelSelected());
                            LogUtils.debug("setcolor","AdapterChannel() 1.-- channel item 文字标红"+isCurrentTypeSelected());
                        }else {
                            LogUtils.debug("channeladapternotify","isShowColor :"+isCurrentChannelSelected()+" isCurrentType():"+isCurrentTypeSelected());
                        }
                        // Highlights the playing channel under the stored category, otherwise
                        // white; this check overrides the colors set just above.
                        if(channels.get(i).getLives_lid() == storage.getInt("SP_CURRENT_CHANNEL_ID")&&isCurrentTypeSelected()){
                            tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            LogUtils.debug("setcolor","AdapterChannel() 2.-- channel item 文字标红"+isCurrentTypeSelected());
                        }else{
                            tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                            tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        }
                    }
                }
            }else{
                // Rows that are not selected lose the indicator and any scroll offset left over
                // from a marquee on a reused view.
                indicateImg.setVisibility(View.INVISIBLE);
                tv_channel_name.setTranslationX(0);
                tv_channel_episodeName.setTranslationX(0);
                LogUtils.debug("animatorstart","频道 节目名 滚动动画恢复0");
                LogUtils.debug("channeladapternotif--no","parentGroup.getSelectItem() != position");
                if(i < channels.size()) {
                    if(channels.get(i).getLives_lid()==storage.getInt("SP_CURRENT_CHANNEL_ID")&&isCurrentTypeSelected()){
                        tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                        tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                        LogUtils.debug("setcolor","AdapterChannel() 3.-- channel item 文字标红");
                    }else {
                        tv_channel_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        tv_channel_episodeName.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    }
                }
            }
            return super.getView(i, view, viewGroup);
        }
    }

    /**
     * Draws program rows with time range, live tag and label icon, and writes each program's live
     * state back into the list.
     */
    private class ProgramAdapter extends ListCallbacks.ListDataAdapter<EpisodeProgramInfo> {

        /**
         * The whole list counts as a loop program list when its first entry has circle tag 0; a
         * null or empty list is not a loop list.
         */
        private boolean isLoopProgram(){
            boolean isLoop = false;
            if(programs!=null&&programs.size()>0){
                isLoop = programs.get(0).getCircleTag() == 0;
            }
            return isLoop;
        }

        @Override
        public Object getItem(int i) {
            // Returns the program name, or null past the end of the list.
            String name = "";
            if (i < items.size()) {
                    name = items.get(i).getName();
            }
            return i<items.size()?name:null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LogUtils.debug("adapterProgram","节目单adapter 刷新了");
            TextView play_name = (TextView) view.findViewById(R.id.text_item);
            ImageView indicateImg = (ImageView) view.findViewById(R.id.img_item_episode_indicate);
            TextView play_time = (TextView) view.findViewById(R.id.time_item);
            TextView play_tag = (TextView) view.findViewById(R.id.play_tag);
            ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
            ImageView playIcon = (ImageView)view.findViewById(R.id.circle_play_icon);
            String endTime =null;
            int size = programs.size();
            // A program's end time is the next program's start, so the last program has no end
            // time. For starts 08:00 and 09:30, row 0 shows "08:00-09:30" and row 1 only "09:30".
            if(i<size-1){
                endTime = programs.get(i+1).getStart();
            }
            String startTime = null;
            if(i<programs.size()){
                startTime = programs.get(i).getStart();
                EpisodeProgramInfo episodeProgramInfo = programs.get(i);
                play_name.setText(programs.get(i).getName());
                if("1".equalsIgnoreCase(episodeProgramInfo.getIs_show())
                        && episodeProgramInfo.getLabel() != null && !TextUtils.isEmpty(episodeProgramInfo.getLabel())) {
                    resizeItemIcon(icon);
                    ImageLoader.getInstance().displayImage(episodeProgramInfo.getLabel(),icon,
                            LiveApplication.getInstance().getDefaultImageOptions(),null);
                }
            }else{
                play_name.setText(R.string.str_item_no_program_infor);
            }
            // Loop lists show no time for the last row; rows past the end of the list get a fixed
            // zero time text.
            if(endTime==null) {//endTime 为空是最后一个时间
                if(i<programs.size()){//只显示开始时间
                    if(!isLoopProgram()){
                        play_time.setText(startTime);
                        LogUtils.debug("AdapterEpisode", "非 轮播显示时间view");
                    }
                }else{
                    play_time.setText("00："+"00");
                }
            }else{
                if(i<programs.size()){
                    // For loop lists the time view is hidden instead of filled.
                    if(isLoopProgram()){
                        play_time.setVisibility(View.GONE);
                        LogUtils.debug("AdapterEpisode", "轮播不显示时间view");
                    }else{
                        play_time.setText(startTime+"-"+endTime);
                        LogUtils.debug("AdapterEpisode", "非 轮播显示时间view");
                    }
                }else{
                    play_time.setText("00："+"00");
                }
            }
            // Live state is written back into the program model as a side effect of drawing. For a
            // program dated on the server's current day it is 2 before its start, 1 between its
            // start and the next program's start, and 0 with the replay tag once that has passed.
            // Programs on any other day get 0 together with the replay tag.
            if(programs!=null&&programs.size()>0&&i<programs.size()){
                // Live state is only decided when the program's date string equals the server's
                // current date formatted by millis2DateString.
                String nowTime = TimeUtils.millis2DateString(LoginLogic.getInstance().getServerTime());
                String currentDate = programs.get(i).getProgramTime();
                if(currentDate.equals(nowTime)){//节目日期为服务器当天
                    if(i<programs.size()){
                        String start = programs.get(i).getStart();
                        // Builds comparable timestamps from the program date and HH:mm start, for
                        // example "<date> 08:00:00", in the form that isTimeReached compares.
                        String epStartTime = currentDate+" "+start+":00";
                        // The last program has no next start, so a fixed literal end time is used
                        // in its place.
                        String epEndTime ="2050-11-11 22:12:1";
                        if(endTime!=null){
                            epEndTime = currentDate+" "+programs.get(i+1).getStart()+":00";
                        }
                        // The checks run in order: start not reached gives the appointment tag,
                        // end not reached gives the live tag, and otherwise the replay tag.
                        if(!isTimeReached(epStartTime)){
                            play_tag.setText(R.string.str_item_make_an_appointment);
                            programs.get(i).setLiveState(2);
                        }else if(!isTimeReached(epEndTime)){
                            play_tag.setText(R.string.str_item_tag_live);
                            programs.get(i).setLiveState(1);
                        }else{
                            play_tag.setText(R.string.str_item_tag_replay);
                            programs.get(i).setLiveState(0);
                        }
                    }else{
                        play_tag.setText(R.string.str_item_tag_state);
                    }
                }else{
                    // Programs on any other date get the replay tag and live state 0 without a
                    // time check.
                    play_tag.setText(R.string.str_item_tag_replay);
                    if(i<programs.size()) {
                        programs.get(i).setLiveState(0);
                    }
                }
                // Loop lists swap the tag and time for a play icon and resize the name text; other
                // lists restore all three, which matters because rows are reused.
                if(i<programs.size()&&isLoopProgram()){
                    play_tag.setVisibility(View.GONE);
                    playIcon.setVisibility(View.VISIBLE);
                    play_time.setVisibility(View.GONE);
                    int dimension = viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.text_size_px_17);
                    LogUtils.debug("AdapterEpisode", "轮播不显示时间view dimension== "+dimension);
                    play_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,dimension);
                }else{
                    play_tag.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    play_time.setVisibility(View.VISIBLE);
                }
                CusListViewGroup group = (CusListViewGroup) viewGroup;
                int postion = group.getSelectItem();
                // The selected row uses the program group's selected flag (tag under its id, null
                // as false) to choose between focus styling and playing-state styling.
                if (postion == i) {
                    boolean shouldShowColor = (Boolean) (episodeGroup.getTag(episodeGroup.getId())==null?false:episodeGroup.getTag(episodeGroup.getId()));
                    if(shouldShowColor) {
                        LogUtils.debug("AdapterEpisode", "PlayNextLogic1 show bg");
                        indicateImg.setVisibility(View.VISIBLE);
                        // Names longer than 8 characters get the shared marquee; shorter ones stop
                        // whatever marquee is running.
                        if(play_name.length() > 8) {
                            LogUtils.debug("AdapterEpisode","program'length >8 start marque...");
                            currentAnimator = createMarquee(play_name);
                            if(currentAnimator != null) {
                                currentAnimator.start();
                                LogUtils.debug("AdapterEpisode","节目滚动动画开始");
                            }
                            LogUtils.debug("AdapterEpisode", "showBGchannel << program >>  now start  !! ");
                        }else {
                            if(currentAnimator != null) currentAnimator.cancel();
                        }
                        play_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        play_tag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        play_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        // In a loop list the selected row shows the tag with a fixed playing label
                        // instead of the play icon.
                        if(isLoopProgram()){
                            playIcon.setVisibility(View.GONE);
                            play_tag.setVisibility(View.VISIBLE);
                            play_tag.setText("播放中");
                        }
                    }else{
                        indicateImg.setVisibility(View.INVISIBLE);
                        LogUtils.debug("AdapterEpisode","PlayNextLogic1 ^^^^^^刷新 节目列位置=  getSelectItem = " + postion+" sp:"+storage.getInt("SPPROGRAMLASTINDEX",0)+" == position :"+i+" 当前频道 "+isCurrentChannelSelected());
                        // Without focus, the selected row is highlighted only when channel, stored
                        // program index, category and date all match; otherwise its colors are
                        // left as they were.
                        if (isCurrentChannelSelected()&&i == storage.getInt("SPPROGRAMLASTINDEX")&&isCurrentTypeSelected()&&isCurrentDateSelected()) {
                            LogUtils.debug("AdapterEpisode", "PlayNextLogic1 节目单adapter 刷新了");
                            play_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            play_tag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            play_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            if(isLoopProgram()){
                                playIcon.setVisibility(View.GONE);
                                play_tag.setVisibility(View.VISIBLE);
                                play_tag.setText("播放中");
                            }
                        }else{
                            LogUtils.debug("AdapterEpisode", "节目单adapter 不刷新"+"isShowColor : "+isCurrentChannelSelected()+ " position:" + i + "  =  " + storage.getInt("SPPROGRAMLASTINDEX"));
                        }
                    }
                } else {
                    // Rows that are not selected are reset to white with no scroll offset and no
                    // indicator.
                    play_name.setTranslationX(0);
                    LogUtils.debug("AdapterEpisode", "节目滚动动画恢复0");
                    indicateImg.setVisibility(View.INVISIBLE);
                    play_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    play_tag.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    play_time.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                }
            }

            return super.getView(i, view, viewGroup);
        }
    }
    /**
     * 二分查找服务器当前时间所在的节目下标
     */
    public static int binarySearchProgramIndex(List<EpisodeProgramInfo> programs,int low,int end,String date) {
        // Searches the index range low..end of programs, in ascending start order, for the program
        // running at the current server time, using date as the day prefix for each start.
        while (low <= end) {
            // The midpoint is computed as low plus half the distance, which avoids overflowing low
            // + end.
            int mid= (end-low)/2+low;
            String start = date+" "+programs.get(mid).getStart()+":00";
            String nextStart = null;
            // The end of a program is the next program's start; the last program is paired with a
            // fixed literal end time.
            if(mid<programs.size()-1){
                nextStart = date+" "+programs.get(mid+1).getStart()+":00";
            }else if(mid == programs.size()-1){
                nextStart ="2050-01-11 12:00:00";
            }
            LogUtils.debug("binarySearch1","二分查找一次-----------*-- start "+start+" next : "+nextStart);
                    // Both start and end reached means the program is already over, so the search
                    // continues to the right. For starts 08:00, 10:00 and 12:00 at server time
                    // 11:00, mid 1 has 10:00 reached and 12:00 not, so 1 is returned.
                    if(isTimeReached(start)&&isTimeReached(nextStart)){
                        low = mid+1;
                    }else if(isTimeReached(start)||isTimeReached(nextStart)){
                        return mid;
                    }
                    else {
                        // Neither time reached means the program is still ahead. At 07:00 in the
                        // example above, mid 1 and then mid 0 go left until end drops below low.
                        end= mid-1;
                    }
        }
        // When no program matches, index 0 is returned, the same as a match on the first program.
        return 0;
    }

    public static boolean isTimeReached(String start) {
        // Formats the server time with TimeUtils and compares it to start, which callers build as
        // "<date> HH:mm:00"; without a formatted time the result is false.
        String currentTime = TimeUtils.millis2String(LoginLogic.getInstance().getServerTime(), null);
        if (currentTime != null) {
            return TimeUtils.isAfterOrEqual(currentTime, start);
        }
        return false;
    }

    public AnimCusListViewGroup getEpisodeGroup() {
        return episodeGroup;
    }

    public AnimCusListViewGroup getDateGroup() {
        return episodeTimeGroup;
    }

    public AnimCusListViewGroup getChannelTypeGroup() {
        return channelTypeGroup;
    }

    public AnimCusListViewGroup getChannelGroup() {
        return channelGroup;
    }


    /**
     * Stored only; bindViews applies it through setSelectItem, so set it before binding.
     */
    public void setChannelSelect(int channelSelect) {
        this.channelSelect = channelSelect;
    }

    /**
     * Stored only; bindViews applies it to the category group before its first refresh.
     */
    public void setChannelTypeSelect(int channelTypeSelect) {
        this.channelTypeSelect = channelTypeSelect;
    }

    public boolean isChannelShowed() {
        return channelShowed;
    }
    /**
     * 文字平移滚动动画
     * @param view
     * @return
     */
    private ObjectAnimator createMarquee(final TextView view) {
        // Cancelling here first means at most one marquee runs at a time in the whole menu.
        if(currentAnimator != null) currentAnimator.cancel();
         currentAnimator = null;
        // Slides the text left from 0 to the negative of the dp_65 dimension, read through
        // channelGroup's resources, so this must run after bindViews.
        currentAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -channelGroup.getResources().getDimension(R.dimen.dp_65));
        currentAnimator.setDuration(4000);
        currentAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is returned but not started; callers start it, and some also keep it in
        // currentAnimator.
        return  currentAnimator;
    }

    @Override
    protected void onGroupReset(AnimCusListViewGroup group) {
        int tagIndex = 0;
        // If the selected row has no focus view (for example it is not laid out), the group is
        // left untouched.
        View contentView = group.getFocusView(group.getSelectItem());
        switch (group.getId()){
            case R.id.viewGroupChannelType:
                if (contentView != null) {
                    LogUtils.debug("adapterreview","reverViews()  viewGroupChannelType");
                TextView channel_type_name = ((TextView)contentView.findViewById(R.id.text_item_channel_type_name));
                ImageView icon = ((ImageView)contentView.findViewById(R.id.item_icon));
                ImageView indicator_icon = ((ImageView)contentView.findViewById(R.id.img_item_channel_type_indicate));
                    if(channel_type_name!=null){
                        tagIndex = group.getSelectItem();
                        int typeLastIndex = storage.getInt("SPTAGLASTINDEX");
                        // The category row keeps the highlight color only when it is the stored
                        // category.
                        if(typeLastIndex==tagIndex){
                            channel_type_name.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }else{
                            channel_type_name.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        }
                    }
                    if(indicator_icon!=null){
                        LogUtils.debug("adapterreview","《--1。返回上一级列表，本级背景色隐藏");
                        indicator_icon.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.viewGroupChannel:
                if (contentView != null) {
                    ImageView channel_indicate_img = ((ImageView) contentView.findViewById(R.id.img_item_channel_indicate));
                    TextView channel_episodeName = ((TextView) contentView.findViewById(R.id.text_item_channel_episodeName));
                    TextView channel_name = ((TextView) contentView.findViewById(R.id.text_item_channel_name));
                    int channelPlaying = storage.getInt("SP_CURRENT_CHANNEL_ID");
                    // The channel row is highlighted when its live id is the playing one under the
                    // stored category; an out-of-range selection falls to white.
                    if(group.getSelectItem()<channels.size()&&channels.get(group.getSelectItem()).getLives_lid() == channelPlaying&&isCurrentTypeSelected()){
                        if(channel_name!=null){
                            channel_name.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                            LogUtils.debug("setcolor","reverViews() channel item 文字标红");
                        }
                        if(channel_episodeName!=null){
                            channel_episodeName.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                    }else{
                        if(channel_name!=null){
                            channel_name.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                        if(channel_episodeName!=null){
                            channel_episodeName.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                    }
                    // Scroll offsets are reset only when the indicator view exists, and the two
                    // labels are then used without null checks.
                    if(channel_indicate_img!=null){
                        channel_name.setTranslationX(0);
                        channel_episodeName.setTranslationX(0);
                        LogUtils.debug("adapterreview","《--2。返回上一级列表，本级背景色隐藏"+isCurrentTypeSelected());
                        channel_indicate_img.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.viewGroupEpTime:
                if(contentView!=null){
                    TextView dateitem = (TextView)contentView.findViewById(R.id.text_item);
                    TextView dateitemtime = (TextView)contentView.findViewById(R.id.time_item);
                    ImageView time_indicate = (ImageView)contentView.findViewById(R.id.img_item_date_indicate);
                    // The date row is highlighted when it is the stored date and the selected
                    // channel is playing.
                    if(group.getSelectItem() == storage.getInt("SPDATELASTINDEX")&&isCurrentChannelSelected()){
                        if (dateitem != null) {
                            dateitem.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                        if(dateitemtime!=null){
                            dateitemtime.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                    }else{
                        if (dateitem != null) {
                            dateitem.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                        if(dateitemtime!=null){
                            dateitemtime.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                    }
                    if(time_indicate!=null){
                        LogUtils.debug("adapterreview","《--4。返回上一级列表，本级背景色隐藏");
                        time_indicate.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.viewGroupEpisode:
                if(contentView!=null){
                    ImageView episodeImg = (ImageView) contentView.findViewById(R.id.img_item_episode_indicate);
                    TextView episodeName = (TextView) contentView.findViewById(R.id.text_item);
                    TextView episodeTime = (TextView) contentView.findViewById(R.id.time_item);
                    TextView episodeTag = (TextView) contentView.findViewById(R.id.play_tag);
                    if(episodeImg!=null){
                        episodeImg.setVisibility(View.INVISIBLE);
                    }
                    int currentSelected = group.getSelectItem();
                    int selectedPogramTag = storage.getInt("SPPROGRAMLASTINDEX");
                    // The program row needs all four stored indexes to match before it keeps the
                    // highlight color.
                    if(currentSelected == selectedPogramTag&&isCurrentChannelSelected()&&isCurrentDateSelected()&&isCurrentTypeSelected()){
                        if (episodeName != null) {
                            episodeName.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                        LogUtils.debug("setcolor","reverViews() program item 文字标红");
                        if(episodeTag!=null){
                                episodeTag.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                        if(episodeTime!=null){
                            episodeTime.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.read_channel_type_name));
                        }
                    }else{
                        if (episodeName != null) {
                            episodeName.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                        if(episodeTag!=null){
                            episodeTag.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                        if(episodeTime!=null){
                            episodeTime.setTextColor(ResourceUtils.getColor(group.getContext(),R.color.white));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Draws date rows as a date label and a weekday label, parsed from each entry's date string.
     */
    private class DateAdapter extends ListCallbacks.ListDataAdapter<EpisodeDateInfo>{
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
                TextView dateitem = (TextView)view.findViewById(R.id.text_item);
                TextView dateitemtime = (TextView)view.findViewById(R.id.time_item);
                ImageView time_indicate = (ImageView)view.findViewById(R.id.img_item_date_indicate);
            Date date = null;
                // Each date string is parsed with TimeUtils.string2Date; positions past the end
                // parse a fixed literal date instead.
                if(i<items.size()){
                     date = TimeUtils.string2Date(items.get(i).getDate());
                }else{
                    date = TimeUtils.string2Date("2050-11-11");
                }
                // A date that fails to parse shows "---" in both labels.
                dateitem.setText(date!=null?TimeUtils.getDateLabel(date):"---");
                dateitemtime.setText(date!=null?TimeUtils.getWeekLabel(date):"---");
                // The selected flag follows the same tag convention as the other adapters, with
                // null read as false.
                boolean shouldShowColor = (Boolean) (episodeTimeGroup.getTag(episodeTimeGroup.getId())==null?false:episodeTimeGroup.getTag(episodeTimeGroup.getId()));
                CusListViewGroup group = (CusListViewGroup) viewGroup;
                int postion = group.getSelectItem();
                if(postion == i){
                    if(shouldShowColor){
                        time_indicate.setVisibility(View.VISIBLE);
                        dateitem.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                        dateitemtime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
            }else{
                        time_indicate.setVisibility(View.INVISIBLE);
                        // The selected row without focus is highlighted only when the selected
                        // channel is playing; otherwise its colors are left as they were.
                        if(isCurrentChannelSelected()) {
                            dateitem.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                            dateitemtime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.read_channel_type_name));
                        }

                    }
            }else{
                    // Rows that are not selected always lose the indicator and go white.
                    time_indicate.setVisibility(View.INVISIBLE);
                    dateitem.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                    dateitemtime.setTextColor(ResourceUtils.getColor(channelClassFrame.getContext(), R.color.white));
                }
            return super.getView(i, view, viewGroup);
        }
    }
}
