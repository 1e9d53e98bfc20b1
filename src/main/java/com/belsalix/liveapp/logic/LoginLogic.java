/*
 * Keeps login and server-time state in one lazily created instance, backed by the application's
 * shared preferences and JSON helper. Login state is read back from preferences on each call: a
 * need-login flag, third-party login info stored as JSON, and stored LoginIds whose user and log
 * ids are cached in fields. Server time is a field that a Handler loop advances by 1000 ms each
 * second after startTicking; when it is 0, the loop first rebuilds it from saved values.
 */
package com.belsalix.liveapp.logic;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.model.LoginIds;
import com.belsalix.liveapp.model.OtherLoginInfo;
import com.belsalix.liveapp.util.DeviceIdUtils;

/**
 * 用户登录逻辑
 */
public class LoginLogic extends BaseLogic {
    private SPUtils sharedPrefs = null;
    private com.blankj.utilcode.json.GsonUtils jsonParser = null;
    private static LoginLogic instance;
    private long serverTime;
    private String username;
    private int userId;
    private int logId;
    private String loginType;
    private String ipAddress;
    private LoginLogic() {
    }

    /**
     * Synchronized, so only one instance is built; initPrefs runs before the instance is returned,
     * so every caller sees the prefs and JSON fields already set.
     */
    public synchronized static LoginLogic getInstance() {
        if (instance == null) {
            instance = new LoginLogic();
            instance.initPrefs();
        }
        return instance;
    }

    private void initPrefs() {
        sharedPrefs = LiveApplication.getInstance().getPrefs();
        this.jsonParser = LiveApplication.getInstance().getHelper();
    }

    /**
     * Updates both this field and TimeUtils; the ticking loop advances only this field.
     */
    public void setServerTime(long serverTime) {

        this.serverTime = serverTime;

        TimeUtils.setServerTime(serverTime);
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isNeedLogin() {
        // Any stored value other than 0 means login is required; a missing key reads as 0.
        int loginTag = sharedPrefs.getInt("SP_NEED_LOGIN_TAG", 0);
        if (loginTag == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setUsername(String username) {
        // Persisted, but getUsername returns only the field, so it stays null until set in this
        // process.
        sharedPrefs.putString("SPNAME_RECORD_USERNAME", username);
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isLoggedIn() {
        if (!isNeedLogin()) {
            return true;
        }

        String lo = sharedPrefs.getString("SPNAME_RECORD_OTHERLOGININFO", "");
        LogUtils.debug("loginInfor","登录了吗：" + lo);
        // Only presence is checked; the JSON is not parsed, so any non-empty value counts as
        // logged in.
        if (TextUtils.isEmpty(lo)) {
            return false;
        }
        //有数据直接确定登陆成功
        return true;
    }

    private LoginIds readLoginIds() {
        String loginIdsStr = LiveApplication.getInstance().getPrefs().getString(LoginIds.class.getSimpleName(), "");
        LoginIds loginIds = LiveApplication.getInstance().getHelper().fromJson(loginIdsStr, LoginIds.class);
        return loginIds;
    }

    public int getUserId() {
        LoginIds loginIds = readLoginIds();
        // When nothing parses, the previous value is returned: a stored userId of 42, read once,
        // keeps coming back after the entry is removed.
        if (loginIds != null) {
            this.userId = loginIds.getUserId();
        }
        return this.userId;
    }

    /**
     * Like getUserId: the logid of the stored LoginIds, else the last one read (0).
     */
    public String getLogId() {
        LoginIds loginIds = readLoginIds();
        if (loginIds != null) {
            this.logId = loginIds.getLogid();
        }
        return String.valueOf(this.logId);
    }

    /**
     * The device's customer id, the guid that register sends.
     */
    public String getDeviceId() {
        return DeviceIdUtils.getCusId(LiveApplication.getInstance());
    }

    /**
     * Nothing in the code defines activation apart from login, so it is the login state.
     */
    public boolean isActivated() {
        return isLoggedIn();
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }


    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
public  void  saveOtherLogin(String icon,String username,String openId,SPUtils sharedPrefs, com.blankj.utilcode.json.GsonUtils jsonParser,String loginType){
    LoginLogic.getInstance().setLoginType(loginType);
    OtherLoginInfo loginInfo = new OtherLoginInfo();
    loginInfo.setIconUrl(icon);
    loginInfo.setLoginType(loginType);
    setLoginType(loginType);
    loginInfo.setNickName(username);
    loginInfo.setOpenId(openId);
    // Uses the helper and prefs passed in, not this object's fields. Storing under the other-login
    // key makes isLoggedIn return true when login is required.
    String loginJson = jsonParser.toJson(loginInfo);
    LogUtils.debug("USERINFOS", "loginJson " + loginJson);
    sharedPrefs.putString("SPNAME_RECORD_OTHERLOGININFO", loginJson);
}
    public void clearOtherLogin() {
        sharedPrefs.remove("SPNAME_RECORD_OTHERLOGININFO");
        // The fallback text in the log shows up once the key is gone.
        LogUtils.debug("loginInfor","登录了吗：" + sharedPrefs.getString("SPNAME_RECORD_OTHERLOGININFO", "清空了登录"));
    }

    public OtherLoginInfo getOtherLoginInfo() {
        String loginInfoJson = sharedPrefs.getString("SPNAME_RECORD_OTHERLOGININFO", "");
        OtherLoginInfo otherLoginInfo = jsonParser.fromJson(loginInfoJson, OtherLoginInfo.class);
        if (otherLoginInfo != null) {
            loginType = otherLoginInfo.getLoginType();
            LoginLogic.getInstance().setLoginType(otherLoginInfo.getLoginType());
        } else {
            // When nothing is stored or the JSON doesn't parse, a new object with fixed wechat
            // values is returned, so callers never get null.
            otherLoginInfo = new OtherLoginInfo();
            otherLoginInfo.setLoginType("wechat");
            otherLoginInfo.setIconUrl("testicon");
            otherLoginInfo.setNickName("testnickname");
            otherLoginInfo.setOpenId("testipin");
        }
        return otherLoginInfo;
    }

    public String getSessionToken(){
      return "";
    }

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds this object,
     * so getInstance must first run on a thread that has one; tick messages run on that thread.
     */
    private TickHandler tickHandler = new TickHandler();

    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A zero time means none was set, so it is rebuilt from the saved values before
            // ticking.
            if (0 == serverTime) {
                restoreServerTime();
            }
            tickServerTime();
        }
    }


    private void tickServerTime() {
        // Each call adds one second and schedules the next message, so the loop keeps itself going
        // until stopTicking removes the pending messages.
        serverTime += 1000;
        tickHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void recordServerTime(long time) {
        LiveApplication.getInstance().getPrefs().putLong("SPNAME_RECORD_SERVERTIME", time);
        // Pairs the server time with elapsedRealtime, which keeps counting during sleep, so
        // restoreServerTime can add the time that has passed since.
        long hardware = SystemClock.elapsedRealtime();
        LiveApplication.getInstance().getPrefs().putLong("SPNAME_RECORD_HARDWARETIME", hardware);
    }

    public void restoreServerTime() {
        long time = LiveApplication.getInstance().getPrefs().getLong("SPNAME_RECORD_SERVERTIME");
        long hardware = LiveApplication.getInstance().getPrefs().getLong("SPNAME_RECORD_HARDWARETIME");
        long current = SystemClock.elapsedRealtime();
        long offset =current - hardware;
        // E.g. saved time 1,000,000 at realtime 50,000, now realtime 80,000: offset 30,000, so
        // serverTime is 1,030,000.
        serverTime = time + offset;
        LogUtils.debug("servertime2", "serverReal3 " + offset + " serverTime " + time + " mServerTime " + serverTime);
    }

    public void startTicking() {
        // Adds a second at once and then every 1000 ms; calling it again without stopTicking
        // starts a second chain, so time advances twice per second.
        tickServerTime();
    }

    public void stopTicking() {
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

}
