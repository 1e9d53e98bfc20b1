/*
 * Base callback with empty hooks; RetrofitClient sets code and tag before a request, then calls
 * onStart, onSuccess or onError on the main thread, passing the stored code back.
 */
package com.belsalix.liveapp.util.network;

public class RequestCallback {

    private int code;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void onStart(int code) {
    }

    public void onSuccess(String result, int code) {
    }

    public void onError(Exception e, int code) {
    }
}
