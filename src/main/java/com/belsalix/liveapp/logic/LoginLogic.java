package com.belsalix.liveapp.logic;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.blankj.utilcode.util.m;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.model.LoginIds;
import com.belsalix.liveapp.model.OtherLoginInfo;

/**
 * 用户登录逻辑
 */
public class LoginLogic extends BaseLogic {
    private h sharedPrefs = null;
    private com.blankj.utilcode.a.a_2 cacheManager = null;
    private static LoginLogic instance;
    private long serverTime;
    private String username;
    private int userId;
    private String loginType;
    private String ipAddress;
    private LoginLogic() {
    }

    /**
     * synchronized so initPrefs runs once for the single instance.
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
        this.cacheManager = LiveApplication.getInstance().getHelper();
    }

    public void setServerTime(long serverTime) {

        this.serverTime = serverTime;

        m.c(serverTime);
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isNeedLogin() {
        // Login is required only when the stored flag is non-zero; 0 or missing means not
        // required.
        int loginTag = sharedPrefs.b("SP_NEED_LOGIN_TAG", 0);
        if (loginTag == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setUsername(String username) {
        sharedPrefs.a("SPNAME_RECORD_USERNAME", username);
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Logged in when login is not required, or when any third-party login record is stored; its
     * contents are not checked.
     */
    public boolean isLoggedIn() {
        if (!isNeedLogin()) {
            return true;
        }

        String lo = sharedPrefs.b("SPNAME_RECORD_OTHERLOGININFO", "");
        e.b("loginInfor","登录了吗：" + lo);
        if (TextUtils.isEmpty(lo)) {
            return false;
        }
        //有数据直接确定登陆成功
        return true;
    }

    private LoginIds readLoginIds() {
        String loginIdsStr = LiveApplication.getInstance().getPrefs().b(LoginIds.class.getSimpleName(), "");
        LoginIds loginIds = LiveApplication.getInstance().getHelper().b(loginIdsStr, LoginIds.class);
        return loginIds;
    }

    /**
     * Falls back to the last cached userId (0 initially) when no LoginIds are stored.
     */
    public int getUserId() {
        LoginIds loginIds = readLoginIds();
        if (loginIds != null) {
            this.userId = loginIds.getUserId();
        }
        return this.userId;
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
public  void  saveOtherLogin(String icon,String username,String openId,h sharedPrefs, com.blankj.utilcode.a.a_2 cacheManager,String loginventType){
    LoginLogic.getInstance().setLoginType(loginventType);
    OtherLoginInfo loginInfo = new OtherLoginInfo();
    loginInfo.setIconUrl(icon);
    loginInfo.setLoginType(loginventType);
    setLoginType(loginventType);
    loginInfo.setNickName(username);
    loginInfo.setOpenId(openId);
    String loginJson = cacheManager.a(loginInfo);
    e.b("USERINFOS", "loginJson " + loginJson);
    sharedPrefs.a("SPNAME_RECORD_OTHERLOGININFO", loginJson);
}
    public void clearOtherLogin() {
        sharedPrefs.e("SPNAME_RECORD_OTHERLOGININFO");
        e.b("loginInfor","登录了吗：" + sharedPrefs.b("SPNAME_RECORD_OTHERLOGININFO", "清空了登录"));
    }

    /**
     * When nothing is stored, returns a placeholder record instead of null, and loginType is left
     * unchanged.
     */
    public OtherLoginInfo getOtherLoginInfo() {
        String loginInfoJson = sharedPrefs.b("SPNAME_RECORD_OTHERLOGININFO", "");
        OtherLoginInfo otherLoginInfo = cacheManager.b(loginInfoJson, OtherLoginInfo.class);
        if (otherLoginInfo != null) {
            loginType = otherLoginInfo.getLoginType();
            LoginLogic.getInstance().setLoginType(otherLoginInfo.getLoginType());
        } else {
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

    private TickHandler tickHandler = new TickHandler();

    private class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // serverTime 0 means unknown, so it is rebuilt from the saved pair before ticking.
            if (0 == serverTime) {
                restoreServerTime();
            }
            tickServerTime();
        }
    }


    /**
     * Adds one second and reschedules itself, giving a clock that advances every second until
     * stopTicking.
     */
    private void tickServerTime() {
        serverTime += 1000;
        tickHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Stores server time with the elapsed-since-boot clock so restoreServerTime can add the time
     * passed since.
     */
    public void recordServerTime(long time) {
        LiveApplication.getInstance().getPrefs().a("SPNAME_RECORD_SERVERTIME", time);
        long hardware = SystemClock.elapsedRealtime();
        LiveApplication.getInstance().getPrefs().a("SPNAME_RECORD_HARDWARETIME", hardware);
    }

    public void restoreServerTime() {
        long time = LiveApplication.getInstance().getPrefs().c("SPNAME_RECORD_SERVERTIME");
        long hardware = LiveApplication.getInstance().getPrefs().c("SPNAME_RECORD_HARDWARETIME");
        long current = SystemClock.elapsedRealtime();
        // E.g. saved 5,000,000 ms with hardware 10,000 and now 70,000 gives 5,060,000. After a
        // reboot the elapsed clock restarts, so the offset can be negative.
        long offset =current - hardware;
        serverTime = time + offset;
        e.b("servertime2", "serverReal3 " + offset + " serverTime " + time + " mServerTime " + serverTime);
    }

    /**
     * Calling this twice queues two tick chains, so time advances twice per second.
     */
    public void startTicking() {
        tickServerTime();
    }

    public void stopTicking() {
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

}
