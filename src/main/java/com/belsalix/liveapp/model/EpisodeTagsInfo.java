/*
 * One category tag as listed in EpisodeDetailInfo's tag list: keyword, sequence, hot and show
 * flags, label and ids. It reads the same Keyword and Sequence keys that EpisodeAll maps. It is
 * Java-serializable with serialVersionUID 1, which the static getSerialVersionUID exposes.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeTagsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Keyword")
    private String keyWord;

    @SerializedName("Sequence")
    private int seQuence;

    /**
     * Has a setter but no getter; it appears only in toString.
     */
    @SerializedName("is_hot")
    private String is_hot;

    @SerializedName("is_show")
    private String is_show;

    @SerializedName("label")
    private String label;

    /**
     * id, channeltag_id and circleTag carry no annotation, so Gson binds them by name. circleTag
     * therefore does not pick up a PlayType key the way EpisodeAll's circleTag does.
     */
    private int id;

    private int channeltag_id;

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

    public int getChanneltag_id() {
        return channeltag_id;
    }

    public void setChanneltag_id(int channeltag_id) {
        this.channeltag_id = channeltag_id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getSeQuence() {
        return seQuence;
    }

    public void setSeQuence(int seQuence) {
        this.seQuence = seQuence;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EpisodeTagsInfo{" +
                "id=" + id +
                ", channeltag_id=" + channeltag_id +
                ", keyWord='" + keyWord + '\'' +
                ", seQuence=" + seQuence +
                ", is_hot='" + is_hot + '\'' +
                ", is_show='" + is_show + '\'' +
                ", label='" + label + '\'' +
                '}';
    }

    /**
     * Returns the constant 1, the value Java serialization compares when reading a stored instance
     * back.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
