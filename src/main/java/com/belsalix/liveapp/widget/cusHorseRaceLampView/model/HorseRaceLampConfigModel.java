package com.belsalix.liveapp.widget.cusHorseRaceLampView.model;

/**
 * Banner settings: intervals is the pause between items in ms, scrollSpeed the view's speed.
 */
public class HorseRaceLampConfigModel {
    /**
     * Both are 0 when the reply leaves them out, since they are ints.
     */
    private int intervals;
    private int scrollSpeed;

    public int getIntervals() {
        return intervals;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }
}
