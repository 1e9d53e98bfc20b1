/*
 * One scheduled program: id, name, start text, url, a live-state number, a UrlParam and display
 * flags. Only PlayType is renamed for Gson, into circleTag. programTime is overwritten with the
 * enclosing date by EpisodeAll.ProgramsDetail.getPrograms the first time that list is read.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

public class EpisodeProgramInfo {
    private String id;
    private String name;
    /**
     * Gson's default naming binds this to a JSON key spelled Start. setStart assigns it without
     * this because its parameter differs only in case.
     */
    private String Start;
    private String url;
    private String programTime;
    /**
     * Plain int defaulting to 0; its values come from callers and are not derived here.
     */
    private int liveState;
    /**
     * Has an accessor pair but is not touched by the stamping in ProgramsDetail, which writes only
     * programTime.
     */
    private String programOTime;
    @SerializedName("PlayType")
    private int circleTag;

    private UrlParam param;

    private String is_show;
    private String label;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return Start;
    }

    public UrlParam getParam() {
        return param;
    }

    public void setParam(UrlParam param) {
        this.param = param;
    }

    public String getProgramTime() {
        return programTime;
    }

    public void setProgramTime(String programTime) {
        this.programTime = programTime;
    }

    public String getProgramOTime() {
        return programOTime;
    }

    public void setProgramOTime(String programOTime) {
        this.programOTime = programOTime;
    }

    /**
     * Prints only id, name and Start.
     */
    @Override
    public String toString() {
        return "EpisodeProgramInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", Start='" + Start + '\'' +
                '}';
    }
}
