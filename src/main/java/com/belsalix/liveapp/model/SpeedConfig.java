/*
 * Holds tuning values as JSON-mapped public fields with defaults: receive window size 170, cache
 * length 100, a crypt type, a key, a mode, and four ints epgDelay, logDelay, tokenDelay and heart,
 * each 10 by default. The first five JSON keys are capitalized (RecvWndSize, CacheLen, Crypt, Key,
 * Mode) while the last four keep camel case, so each tag must match the sender exactly.
 */
package com.belsalix.liveapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The class has only the implicit no-argument constructor, so Gson builds it through that
 * constructor and the field defaults survive for any key missing from the JSON; for example, a
 * payload holding only a Mode key still leaves windSize at 170 and heart at 10.
 */
public class SpeedConfig {
    @SerializedName("RecvWndSize")
    public int windSize = 170;
    @SerializedName("CacheLen")
    public int cacheLength = 100;
    @SerializedName("Crypt")
    public String cryptType = "aes-128";
    @SerializedName("Key")
    public String secret = "YOUR_KEY";
    @SerializedName("Mode")
    public String mode = "fast3";
    @SerializedName("epgDelay")
    public int epgDelay = 10;
    @SerializedName("logDelay")
    public int logDelay = 10;
    @SerializedName("tokenDelay")
    public int tokenDelay = 10;
    @SerializedName("heart")
    public int heart = 10;

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getHeart() {
        return heart;
    }

    public int getWindSize() {
        return windSize;
    }

    public void setWindSize(int windSize) {
        this.windSize = windSize;
    }

    public int getCacheLength() {
        return cacheLength;
    }

    public void setCacheLength(int cacheLength) {
        this.cacheLength = cacheLength;
    }

    public String getCryptType() {
        return cryptType;
    }

    public void setCryptType(String cryptType) {
        this.cryptType = cryptType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getEpgDelay() {
        return epgDelay;
    }

    public void setEpgDelay(int epgDelay) {
        this.epgDelay = epgDelay;
    }

    public int getLogDelay() {
        return logDelay;
    }

    public void setLogDelay(int logDelay) {
        this.logDelay = logDelay;
    }

    public int getTokenDelay() {
        return tokenDelay;
    }

    public void setTokenDelay(int tokenDelay) {
        this.tokenDelay = tokenDelay;
    }

    /**
     * The label printed is LwbConfigMo, not the class name.
     */
    @Override
    public String toString() {
        return "LwbConfigMo{" +
                "windSize=" + windSize +
                ", cacheLength=" + cacheLength +
                ", cryptType='" + cryptType + '\'' +
                ", secret='" + secret + '\'' +
                ", mode='" + mode + '\'' +
                ", epgDelay=" + epgDelay +
                ", logDelay=" + logDelay +
                ", tokenDelay=" + tokenDelay +
                ", heart=" + heart +
                '}';
    }
}
