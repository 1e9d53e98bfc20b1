/*
 * Plain data holder for one device's base log: hardware and OS, app version and origin, screen,
 * carrier, network type, IP address, logged-in user and a timestamp. It has no logic of its own.
 * Callers fill it through the setters, and it is read back through the getters or directly from
 * its fields.
 */
package com.belsalix.liveapp.model;

/**
 * The device's base log row (afinal table, key _id, always "1"). Its Gson JSON is sent as
 * "baselog" at register and is the first line of an ErrorLog file.
 */
public class BaseLogInfo {
    /**
     * Gson writes each field under its declared name, so renaming any field here changes a key in
     * the baselog JSON.
     */
    private String _id;
    private String mobileOperator;
    private String deviceModel;
    private String deviceName;
    private String deviceVersion;
    private String cpuInfo;
    private String appVersion;
    private String screenInfo;
    /**
     * netType, deviceType and devicePlatform are int codes whose values are chosen by the code
     * that fills this object; an unset one stays 0.
     */
    private int netType;
    private String userName;
    private int deviceType;
    private String appFrom;
    private String appName;
    /**
     * Like the int fields, it stays 0 until set; every String field stays null until its setter is
     * called.
     */
    private long operatorTime;
    /**
     * Stored as given; no format is checked.
     */
    private String ipAddress;
    private int devicePlatform;

    public String get_id() {
        return _id;
    }

    /**
     * No value is checked or defaulted here, so the caller must set the key before the row is
     * stored.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMobileOperator() {
        return mobileOperator;
    }

    public void setMobileOperator(String mobileOperator) {
        this.mobileOperator = mobileOperator;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(String screenInfo) {
        this.screenInfo = screenInfo;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public void setAppFrom(String appFrom) {
        this.appFrom = appFrom;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(long operatorTime) {
        this.operatorTime = operatorTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(int devicePlatform) {
        this.devicePlatform = devicePlatform;
    }
}
