package com.belsalix.liveapp.model;

/**
 * Reply of the login-side requests: {"status":1001..1004,"msg","data"}. data is a string: a short
 * link, or JSON that the caller parses again.
 */
public class InterfaceBack {
    private int status;
    /**
     * Kept as a string even when it holds JSON; callers parse it a second time.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
