/*
 * Holds four string settings, proxy, service type, balance and live type, with no defaults, so
 * each one is null until it is set.
 */
package com.belsalix.liveapp.model;

public class UrlParam {
    private String proxy;
    private String serviceType;
    private String balance;
    private String liveType;

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    /**
     * Each value is wrapped in single quotes, so an unset field prints as proxy='null' rather than
     * being left out.
     */
    @Override
    public String toString() {
        return "UrlParam{" +
                "proxy='" + proxy + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", balance='" + balance + '\'' +
                ", liveType='" + liveType + '\'' +
                '}';
    }
}
