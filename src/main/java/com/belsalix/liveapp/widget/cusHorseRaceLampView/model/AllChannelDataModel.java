package com.belsalix.liveapp.widget.cusHorseRaceLampView.model;

import java.util.List;

/**
 * The banner items of one key: "global" or a channel id.
 */
public class AllChannelDataModel {
    /**
     * key is "global" for the shared list or a channel id; channelList holds that key's items.
     */
    private String key;
    private List<HorseRaceLampModel> channelList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<HorseRaceLampModel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<HorseRaceLampModel> channelList) {
        this.channelList = channelList;
    }
}
