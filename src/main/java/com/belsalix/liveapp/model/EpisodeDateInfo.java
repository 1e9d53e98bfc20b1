/*
 * Carries a date string, an id and a play-type int. id has no accessor, so only reflection can set
 * it; otherwise it stays null and appears only in toString.
 */
package com.belsalix.liveapp.model;

public class EpisodeDateInfo {

    private String date;

    private String id;

    public String getDate() {
        return date;
    }

    private int circleTag;

    public int getCircleTag() {
        return circleTag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCircleTag(int circleTag) {
        this.circleTag = circleTag;
    }

    @Override
    public String toString() {
        return "EpisodeDateInfo{" +
                "id='" + id + '\'' +
                ", date='" + date + '\'' +
                ", circleTag=" + circleTag +
                '}';
    }
}
