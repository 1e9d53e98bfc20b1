/*
 * Plain holder of three code strings and an untyped result, all public and mutable. The code
 * fields start as NONE, which is null, and toString prints all four fields.
 */
package com.belsalix.liveapp.newModel;

public class ResultModel {
    public static final String NONE = null;
    public String nextCode = NONE;
    public String errorCode = NONE;
    public String successCode = NONE;
    public Object result;

    @Override
    public String toString() {
        return "ResultModel{" +
                "nextCode=" + nextCode +
                ", errorCode=" + errorCode +
                ", successCode=" + successCode +
                ", result=" + result +
                '}';
    }
}
