package com.belsalix.liveapp.model;

/**
 * One often-watched channel (afinal table, key id). dateStr is the last play time in ms; a new
 * row counts as its first play.
 */
public class EpisodeOften {
    private int id;
    private int liveId;
    private int tagId;
    /**
     * Starts at 1 because creating the row already counts as the first play.
     */
    private int playCount = 1;
    /**
     * Despite the name, dateStr is a long holding ms, not a string.
     */
    private long dateStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getDateStr() {
        return dateStr;
    }

    public void setDateStr(long dateStr) {
        this.dateStr = dateStr;
    }
}
