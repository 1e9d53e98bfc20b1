package com.belsalix.liveapp.model;

/**
 * The user a scan login returns: {"id","nickname","headimgurl"}; id is used as the openId.
 */
public class OtherLoginUserInfo {
    /**
     * The field names must match the reply's keys exactly, including the all-lower-case
     * headimgurl.
     */
    private String id;
    private String nickname;
    private String headimgurl;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return "OtherLoginUserInfo{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
