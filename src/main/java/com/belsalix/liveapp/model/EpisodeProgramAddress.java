/*
 * Holds a numeric code, a message, an address string and a UrlParam. It is Java-serializable with
 * a fixed serialVersionUID of 2. Serializing an instance whose param is non-null succeeds only if
 * UrlParam is itself serializable; otherwise NotSerializableException is thrown.
 */
package com.belsalix.liveapp.model;

import java.io.Serializable;

public class EpisodeProgramAddress implements Serializable {

    private static final long serialVersionUID = 2L;

    private UrlParam param;

    private String msg;
    private String address;
    private int code;

    public String getMsg() {
        return msg;
    }

    public String getAddress() {
        return address;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UrlParam getParam() {
        return param;
    }

    public void setParam(UrlParam param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "EpisodeProgramAddress{" +
                "code=" + code +
                ", param=" + param +
                ", msg='" + msg + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
