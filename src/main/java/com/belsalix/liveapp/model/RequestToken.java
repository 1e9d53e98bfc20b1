/*
 * Carries a signed token for one user id together with the IP, the current time and the expiry
 * time, all times kept as plain strings. The @SerializedName tags bind the capitalized JSON keys
 * Ip, NowTime, UserId, SignToken and ExpireTime to these camel-case fields. A field can therefore
 * be renamed without touching the JSON, while changing a tag changes the keys read and written.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

public class RequestToken {
    @SerializedName("Ip")
    private String ipAddress;
    @SerializedName("NowTime")
    private String nowTime;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("SignToken")
    private String signToken;
    @SerializedName("ExpireTime")
    private String expireTime;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * ipAddress is left out of this text.
     */
    @Override
    public String toString() {
        return "RequestToken{" +
                "userId=" + userId +
                ", signToken='" + signToken + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", nowTime='" + nowTime + '\'' +
                '}';
    }
}
