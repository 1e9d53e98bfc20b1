/*
 * Groups a user's login details: an int user id plus token, user name, device id, cus id, MAC
 * address and password strings, all in public fields that callers can read either directly or
 * through the accessors.
 */
package com.belsalix.liveapp.model;

import java.io.Serializable;

public class LoginLogInfo implements Serializable {
    public int mUserId;
    public String mToken;
    public String mUserName;
    public String mDeviceID;
    public String mCusID;
    public String mMacAddress;
    /**
     * mPassWord has no getter or setter, so it is only reachable through this public field.
     */
    public String mPassWord;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String mDeviceID) {
        this.mDeviceID = mDeviceID;
    }

    public String getCusID() {
        return mCusID;
    }

    public void setCusID(String mCusID) {
        this.mCusID = mCusID;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }
}
