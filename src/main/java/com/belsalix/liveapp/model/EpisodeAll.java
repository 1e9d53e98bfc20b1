/*
 * Gson-mapped data for one channel tag: the outer object carries the tag's id, keyword, order,
 * play type and display fields plus a list of channels. Each channel carries its address list and
 * a list of per-date program schedules. @SerializedName binds fields to differently named JSON
 * keys, and unannotated fields bind by their own name. The two nested types are inner (non-static)
 * classes, so code outside Gson must create them through an EpisodeAll instance.
 * ProgramsDetail.getPrograms copies its date into each program the first time the list is read.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAll {
    /**
     * JSON channeltag_id arrives here; EpisodeTagsInfo reads the same key by name into its
     * channeltag_id field.
     */
    @SerializedName("channeltag_id")
    private int tagId;

    /**
     * The JSON array "data" fills this list; it stays null when the key is absent, and toString
     * leaves it out.
     */
    @SerializedName("data")
    private List<EpisodeInfo> value;

    @SerializedName("Keyword")
    private String key;

    @SerializedName("Sequence")
    private int sequence;

    /**
     * PlayType is kept as an int named circleTag; EpisodeInfo and EpisodeProgramInfo read the same
     * key into their own circleTag.
     */
    @SerializedName("PlayType")
    private int circleTag;

    private String is_show;
    private String label;
    private String logo;

    /**
     * Two setValue overloads exist. An argument whose static type is ArrayList picks the ArrayList
     * one, and any other List picks this one. Both store the reference as given.
     */
    public void setValue(List<EpisodeInfo> value) {
        this.value = value;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public List<EpisodeInfo> getValue() {
        return value;
    }

    public void setValue(ArrayList<EpisodeInfo> value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Prints the scalar fields only; the channel list in value never appears in the output.
     */
    @Override
    public String toString() {
        return "EpisodeAll{" +
                "tagId=" + tagId +
                ", key='" + key + '\'' +
                ", sequence=" + sequence +
                ", is_show='" + is_show + '\'' +
                ", label='" + label + '\'' +
                ", circleTag=" + circleTag +
                ", logo='" + logo + '\'' +
                '}';
    }

    /**
     * Inner class: constructing one outside Gson needs an enclosing instance, as in outer.new
     * EpisodeInfo().
     */
    public class EpisodeInfo {

        @SerializedName("channel_id")
        private int lives_lid;

        @SerializedName("channel_name")
        private String lives_name;

        /**
         * channel_sort lands here as a String, whereas EpisodeChannelInfo reads the same key as an
         * int.
         */
        @SerializedName("channel_sort")
        private String lives_rel;

        @SerializedName("channel_address")
        private List<AddressDetail> lives_address;

        /**
         * The JSON key is spelled programes; each element pairs a date with that date's programs.
         */
        @SerializedName("programes")
        private List<ProgramsDetail> programs;

        @SerializedName("PlayType")
        private int circleTag;

        private int playCount;
        private int prohibitaccess;
        private String is_show;
        private String label;
        private boolean circleType;
        private String currentProgramName;
        private boolean isUserCreate;
        private long leftTime;

        public long getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public boolean getCircleType() {
            return circleType;
        }

        public void setCircleType(boolean circleType) {
            this.circleType = circleType;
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

        public void setCurrentProgramName(String currentProgramName) {
            this.currentProgramName = currentProgramName;
        }

        public String getCurrentProgramName() {
            return currentProgramName;
        }

        public void setProhibitaccess(int prohibitaccess) {
            this.prohibitaccess = prohibitaccess;
        }

        public int getProhibitaccess() {
            return prohibitaccess;
        }

        public boolean isUserCreate() {
            return isUserCreate;
        }

        public void setIsUserCreate(boolean userCreate) {
            isUserCreate = userCreate;
        }

        public String getLives_name() {
            return lives_name;
        }

        public void setLives_name(String lives_name) {
            this.lives_name = lives_name;
        }

        public int getLives_lid() {
            return lives_lid;
        }

        public void setLives_lid(int lives_lid) {
            this.lives_lid = lives_lid;
        }

        public List<AddressDetail> getLives_address() {
            return lives_address;
        }

        public void setLives_address(List<AddressDetail> lives_address) {
            this.lives_address = lives_address;
        }

        public String getLives_rel() {
            return lives_rel;
        }

        public void setLives_rel(String lives_rel) {
            this.lives_rel = lives_rel;
        }

        public List<ProgramsDetail> getPrograms() {
            return programs;
        }

        /**
         * Accepts only ArrayList, although the field and getter are typed as List.
         */
        public void setPrograms(ArrayList<ProgramsDetail> programs) {
            this.programs = programs;
        }

        public int getPlayCount() {
            return playCount;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        /**
         * Prints only the name, id and leftTime; the address and program lists are omitted.
         */
        @Override
        public String toString() {
            return "EpisodeInfo{" +
                    ", lives_name='" + lives_name + '\'' +
                    ", lives_lid=" + lives_lid +
                    ", leftTime=" + leftTime +
                    '}';
        }
    }

    /**
     * Inner class like EpisodeInfo; its getPrograms changes the contained programs on first
     * access.
     */
    public class ProgramsDetail {

        private String date;

        @SerializedName("programs")
        private List<EpisodeProgramInfo> programs;

        /**
         * Guards the one-time stamping in getPrograms; neither setDate nor setPrograms resets it.
         */
        boolean converted = false;

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrograms(List<EpisodeProgramInfo> programs) {
            this.programs = programs;
        }

        public String getDate() {
            return date;
        }

        /**
         * The first call with a non-null list sets every program's programTime to this date and
         * marks converted; later calls return the list untouched. With date D and three programs,
         * the first call writes D into all three, and they keep D even if date changes afterwards.
         * A list passed to setPrograms after that first call is returned unstamped. A null list
         * leaves converted false, so a list set later is still stamped on its next read.
         */
        public List<EpisodeProgramInfo> getPrograms() {
            if (!converted && programs != null) {
                converted = true;
                for (EpisodeProgramInfo episodeProgramInfo : programs) {
                    episodeProgramInfo.setProgramTime(date);
                }
            }
            return programs;
        }

        @Override
        public String toString() {
            // Shows only the date, not the program list.
            return "ProgramsDetail{" +
                    "date='" + date + '\'' +
                    '}';
        }

        private String oDate;
    }

}
