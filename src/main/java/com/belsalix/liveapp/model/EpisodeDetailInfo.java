/*
 * Gson target for one category: its id under the JSON key ID, a name, a tag list and a channel
 * list. Each list element is built as an EpisodeTagsInfo or an EpisodeChannelInfo.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodeDetailInfo {

    @SerializedName("ID")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("tags")
    private List<EpisodeTagsInfo> tags;

    @SerializedName("channels")
    private List<EpisodeChannelInfo> channels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EpisodeTagsInfo> getTags() {
        return tags;
    }

    public void setTags(List<EpisodeTagsInfo> tags) {
        this.tags = tags;
    }

    public List<EpisodeChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<EpisodeChannelInfo> channels) {
        this.channels = channels;
    }

    /**
     * Prints both lists through their own toString, which calls each element's toString, so the
     * text grows with the number of tags and channels.
     */
    @Override
    public String toString() {
        return "EpisodeDetailInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tags=" + tags +
                ", channels=" + channels +
                '}';
    }
}
