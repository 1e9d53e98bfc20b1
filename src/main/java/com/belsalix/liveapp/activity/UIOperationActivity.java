package com.belsalix.liveapp.activity;

import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;

public class UIOperationActivity extends AnalyticsActivity {
    @Override
    protected void onPanelToggle(boolean isShow, String openMethod) {
        boolean flag = ShowHelper.isEnabled();
        LogUtils.debug("ShowOrNot", "22flag " + flag);

        if (flag) {
            LogUtils.debug("ShowOrNot", "4flag " + isShow);
            panelHidden = !isShow;
            super.onPanelToggle(isShow, openMethod);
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
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (touchPanelEnabled) {
                    if (!panelLocked) {
                        if (panelOpen) {
                            setPanelVisible(false);
                        } else {
                            setPanelVisible(true);
                        }
                    } else {
                        onPanelToggle(panelHidden, "touch");
                    }
                } else {
                    onPanelToggle(panelHidden, "touch");
                }
                break;
        }
    }

    protected void onLayoutReady() {

    }

    protected void onDataReady() {
    }

    @Override
    public void onItemFocused(int viewId, View currentView, int currentPosition) {
        super.onItemFocused(viewId, currentView, currentPosition);
    }

    @Override
    protected void onItemClick(int id, View view, int position) {
        handleItemSelect(id, view, position, "phoneclick");
    }

    @Override
    protected void handleItemSelect(int id, View view, int position, String openMethod) {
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
                setListFocus(true);
                boolean canSelectChannel = canSelectChannel();

                if (canSelectChannel) {
                    applyChannelIndex(position);
                    channelIndex = position;
                    listManager.getChannelList().setSelectItem(channelIndex);
                    listManager.getChannelList().refresh();
                    LogUtils.debug("onclickchannel", "手机点击了频道 setSelectItem ：" + currentIndex());


                }

                LogUtils.debug("onclickchannel", "手机点击了频道 是否保存index ：" + currentIndex());


                break;
            case R.id.viewGroupEpisode:
                setListFocus(false);
                episodeIndex = position;
                listManager.getEpisodeList().setSelectItem(episodeIndex);
                listManager.getEpisodeList().refresh();
                break;
            case R.id.viewGroupChannelType:
                channelTypeIndex = position;
                listManager.getChannelTypeList().setSelectItem(channelTypeIndex);
                LogUtils.debug("itemview", "itemview " + view);
                listManager.getChannelTypeList().refresh();
                break;
            case R.id.viewGroupEpTime:
                epTimeIndex = position;
                listManager.getEpTimeList().setSelectItem(epTimeIndex);
                listManager.getEpTimeList().refresh();
                break;

            case R.id.viewGroupSetting:
                settingManager.getSettingList().setSelectItem(position);
                settingManager.getSettingList().getAdapter().notifyDataSetChanged();
                settingManager.handleSettingSelect(position);
                break;
            case R.id.viewGroupSettingItem:
                settingManager.getSettingItemList().setSelectItem(position);
                settingManager.getSettingItemList().getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }

        onSelectPosition(id, position);

        super.dispatchItemClick(id, view, position);
    }

    @Override
    public void dispatchItemClick(int id, View view, int position) {

        if (isTouchEnabled()) {
            onItemClick(id, view, position);
        } else {
            super.dispatchItemClick(id, view, position);
        }
    }
}
