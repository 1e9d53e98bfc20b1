/*
 * Holds one third-party login: its type, the account's open id, nickname and avatar URL. It is a
 * plain bean with a getter and setter for each field, with no checks or defaults, so an unset
 * field stays null.
 */
package com.belsalix.liveapp.model;

/**
 * The third-party login kept as JSON in prefs under SPNAME_RECORD_OTHERLOGININFO.
 */
public class OtherLoginInfo {
    private String iconUrl;
    private String loginType;
    private String nickName;
    private String openId;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
