/*
 * Handles touch input and item clicks on the channel, episode, date and settings panels, turning
 * them into selection updates. setMenuVisible reaches the superclass only when
 * ShowHelper.isEnabled() is true, and stores panelHidden as the inverse of the requested state so
 * that the next tap reverses it. A finger-up event either toggles the seek bar layout or the menu.
 * When touch is enabled, onPageItemClick goes through onItemClick, which tags the call
 * "phoneclick" and passes it to onEpisodeChanged; that method updates the panel group matching the
 * view id, then hands the id on to onChannelItemSelected and the superclass.
 */
package com.belsalix.liveapp.activity;

import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;

public class UIOperationActivity extends AnalyticsActivity {
    @Override
    protected void setMenuVisible(boolean isShow, String openMethod) {
        // When the helper reports disabled, the request is dropped: neither panelHidden nor the
        // superclass menu state changes.
        boolean flag = ShowHelper.isEnabled();
        LogUtils.debug("ShowOrNot", "22flag " + flag);

        if (flag) {
            LogUtils.debug("ShowOrNot", "4flag " + isShow);
            // Toggle trace: setMenuVisible(true) stores false; a later tap calls
            // setMenuVisible(false), which hides the menu and stores true.
            panelHidden = !isShow;
            super.setMenuVisible(isShow, openMethod);
        } else {
            LogUtils.debug("ShowOrNot", "33flag " + flag);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        handleTouchAction(action);
        return super.onTouchEvent(event);
    }

    protected void handleTouchAction(int action) {
        // Only ACTION_UP is acted on; down and move events reach the superclass untouched.
        switch (action) {
            case MotionEvent.ACTION_UP:
                // With touch enabled and no menu showing, a tap flips the seek bar; in every other
                // case it flips the menu using the stored panelHidden.
                if (touchEnabled) {
                    if (!isMenuShowing) {
                        if (seekBarShown) {
                            showSeekBarLayout(false);
                        } else {
                            showSeekBarLayout(true);
                        }
                    } else {
                        setMenuVisible(panelHidden, "touch");
                    }
                } else {
                    setMenuVisible(panelHidden, "touch");
                }
                break;
        }
    }

    protected void onLayoutReady() {

    }

    protected void onDataReady() {
    }

    @Override
    public void onItemSelect(int viewId, View currentView, int currentPosition) {
        super.onItemSelect(viewId, currentView, currentPosition);
    }

    @Override
    protected void onItemClick(int id, View view, int position) {
        // Every call through here counts as a phone click, so onEpisodeChanged sets phoneClick to
        // true.
        onEpisodeChanged(id, view, position, "phoneclick");
    }

    @Override
    protected void onEpisodeChanged(int id, View view, int position, String openMethod) {
        // keepFocus is cleared only for channel or episode clicks made by phone; other open
        // methods reset phoneClick but leave keepFocus unchanged.
        if (openMethod.equalsIgnoreCase("phoneclick")) {
            phoneClick = true;
            switch (id) {
                case R.id.viewGroupChannel:
                case R.id.viewGroupEpisode:
                    keepFocus = false;
                    break;
                default:
                    break;
            }
        } else {
            phoneClick = false;
        }

        statsHelper.setTracking(true);

        switch (id) {
            case R.id.viewGroupChannel:
                setChannelListVisible(true);
                // When updateAnimState returns false, the channel list is still shown, but the
                // recorded channel, selectedChannelIndex and the group highlight keep their old
                // values.
                boolean canSelectChannel = updateAnimState();

                if (canSelectChannel) {
                    recordLastChannel(position);
                    selectedChannelIndex = position;
                    episodePanel.getChannelGroup().setSelectItem(selectedChannelIndex);
                    episodePanel.getChannelGroup().refresh();
                    LogUtils.debug("onclickchannel", "手机点击了频道 setSelectItem ：" + currentIndex());


                }

                LogUtils.debug("onclickchannel", "手机点击了频道 是否保存index ：" + currentIndex());


                break;
            case R.id.viewGroupEpisode:
                setChannelListVisible(false);
                lastProgramIndex = position;
                episodePanel.getEpisodeGroup().setSelectItem(lastProgramIndex);
                episodePanel.getEpisodeGroup().refresh();
                break;
            case R.id.viewGroupChannelType:
                selectedTypeIndex = position;
                episodePanel.getChannelTypeGroup().setSelectItem(selectedTypeIndex);
                LogUtils.debug("itemview", "itemview " + view);
                episodePanel.getChannelTypeGroup().refresh();
                break;
            case R.id.viewGroupEpTime:
                selectedDateIndex = position;
                episodePanel.getDateGroup().setSelectItem(selectedDateIndex);
                episodePanel.getDateGroup().refresh();
                break;

            case R.id.viewGroupSetting:
                // The settings menu refreshes its highlight through the adapter and then passes
                // the position to showMenu; the item group below only refreshes its highlight.
                sidePanel.getMenuGroup().setSelectItem(position);
                sidePanel.getMenuGroup().getAdapter().notifyDataSetChanged();
                sidePanel.showMenu(position);
                break;
            case R.id.viewGroupSettingItem:
                sidePanel.getItemGroup().setSelectItem(position);
                sidePanel.getItemGroup().getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }

        // Every id reaches this call, including ids that matched no case above.
        onChannelItemSelected(id, position);

        super.onPageItemClick(id, view, position);
    }

    @Override
    public void onPageItemClick(int id, View view, int position) {

        // With touch disabled, the superclass handles the click directly and the phoneclick path
        // is skipped.
        if (isTouchEnabled()) {
            onItemClick(id, view, position);
        } else {
            super.onPageItemClick(id, view, position);
        }
    }
}
