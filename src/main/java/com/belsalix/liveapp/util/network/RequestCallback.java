package com.belsalix.liveapp.util.network;

/**
 * Base callback with no-op hooks; the code set by RetrofitClient.request is passed back to each
 * hook so one callback can tell requests apart.
 */
public class RequestCallback {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void onStart(int code) {
    }

    public void onSuccess(String result, int code) {
    }

    public void onError2(Exception e, int code) {
    }
}
