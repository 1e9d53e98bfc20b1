package com.belsalix.liveapp.model;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.belsalix.liveapp.application.LiveApplication;

/**
 * Field names userid, logid and serviceid are the JSON keys written by save, so renaming them
 * changes the stored format and older saved values stop matching.
 */
public class LoginIds {
    private int userid;
    private int logid;
    private String serviceid;

    public String getServiceId() {
        return serviceid;
    }

    public void setServiceId(String serviceId) {
        this.serviceid = serviceId;
    }

    public int getUserId() {
        return userid;
    }

    public void setUserId(int userId) {
        this.userid = userId;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    // Stores this object as JSON under the class's simple name
    public void save() {
        SPUtils spUtils = LiveApplication.getInstance().getPrefs();
        GsonUtils gu = LiveApplication.getInstance().getHelper();
        // The returned string is discarded, so this call has no effect on what gets stored.
        this.toString();

        // The key is the simple class name, so each call overwrites the previously stored
        // LoginIds.
        spUtils.putString(LoginIds.class.getSimpleName(), gu.toJson(this));
    }

    @Override
    public String toString() {
        return "LoginIds{" +
                "userid=" + userid +
                ", logid=" + logid +
                ", serviceid='" + serviceid + '\'' +
                '}';
    }
}
