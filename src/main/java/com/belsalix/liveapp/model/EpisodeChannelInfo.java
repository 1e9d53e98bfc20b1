/*
 * Flat description of one channel as listed under a category: id, name, a single address string, a
 * programs string, a sort number, tags and display flags. It has no @SerializedName, so when Gson
 * fills it from EpisodeDetailInfo's channels list, each field binds to a JSON key of the same
 * name. Absent keys leave ints at 0 and strings null.
 */
package com.belsalix.liveapp.model;

public class EpisodeChannelInfo {
    private int channel_id;
    private String channel_name;
    /**
     * A single String here, whereas EpisodeAll.EpisodeInfo reads channel_address as a list of
     * AddressDetail.
     */
    private String channel_address;
    /**
     * Held as raw text; nothing here splits or parses it.
     */
    private String programs;
    private int channel_sort;
    private String tags;
    private int id;
    /**
     * Has a setter but no getter, and toString does not print it.
     */
    private String is_hot;
    private String is_show;
    private String label;
    private int prohibitaccess;
    private int circleTag;

    public int getCircleTag() {
        return circleTag;
    }

    public void setCircleTag(int circleTag) {
        this.circleTag = circleTag;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getLabel() {
        return label;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProhibitaccess(int prohibitaccess) {
        this.prohibitaccess = prohibitaccess;
    }

    public int getProhibitaccess() {
        return prohibitaccess;
    }


    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_address() {
        return channel_address;
    }

    public void setChannel_address(String channel_address) {
        this.channel_address = channel_address;
    }

    public void setPrograms(String programs) {
        this.programs = programs;
    }

    public String getPrograms() {
        return programs;
    }

    public int getChannel_sort() {
        return channel_sort;
    }

    public void setChannel_sort(int channel_sort) {
        this.channel_sort = channel_sort;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prints the channel id, name, address, programs, sort, tags and id. is_hot, is_show, label,
     * prohibitaccess and circleTag are left out.
     */
    @Override
    public String toString() {
        return "EpisodeChannelInfo{" +
                "channel_id=" + channel_id +
                ", channel_name='" + channel_name + '\'' +
                ", channel_address='" + channel_address + '\'' +
                ", programs='" + programs + '\'' +
                ", channel_sort=" + channel_sort +
                ", tags='" + tags + '\'' +
                ", id=" + id +
                '}';
    }
}
