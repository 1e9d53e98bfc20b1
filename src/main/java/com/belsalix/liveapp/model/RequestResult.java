/*
 * Wraps a status code, an info text and a RequestToken payload. With no @SerializedName here,
 * Gson's default naming would map the keys StatusCode, Info and Data straight to these capitalized
 * field names.
 */
package com.belsalix.liveapp.model;

public class RequestResult {
    private int StatusCode;
    private String Info;
    private RequestToken Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public RequestToken getData() {
        return Data;
    }

    public void setData(RequestToken data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "RequestResult{" +
                "StatusCode=" + StatusCode +
                ", Info='" + Info + '\'' +
                ", Data=" + Data +
                '}';
    }
}
