package com.belsalix.liveapp.widget.cusHorseRaceLampView.model;

/**
 * One banner item. start and end are "yyyy-MM-dd HH:mm:ss"; showTime arrives in minutes (-1 =
 * unlimited) and the controller turns it into ms.
 */
public class HorseRaceLampModel {
    private String uuid;
    private String content;
    private String start;
    private String end;
    /**
     * The same field holds minutes as received and ms after conversion, so it must be converted
     * only once. For example, 2 becomes 120000.
     */
    private long showTime;

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
