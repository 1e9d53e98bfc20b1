/*
 * Shows a login panel for this activity and keeps a single-sign-on heartbeat running while a user
 * is logged in. getLoginView builds the login view once, picking LoginPanelView or LoginView by
 * device type, and wires LoginViewCallback so that login (event 3) and logout (event 5) both call
 * checkSsoLogin. checkSsoLogin posts checkLoginMessage to the shared handler, handleMessage sends
 * the heartbeat request, and HeartbeatCallback reacts to the returned status by rescheduling,
 * pausing or forcing a logout. The handler and heartbeatStarted flag are the state shared by these
 * steps, and onDestroy clears every pending message.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.InterfaceBack;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginPanelView;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginView;


import java.util.HashMap;


/*
 * 登录相关区域的统一处理
 *  */
public class LiveUIUserLoginActivity extends UIOperationActivity implements Handler.Callback {

    /**
     * Handler message code that triggers one heartbeat check in handleMessage.
     */
    final int checkLoginMessage = 3;
    /**
     * Request id passed to RetrofitClient for the heartbeat; onSuccess ignores responses carrying
     * any other id.
     */
    final int heartbeatRequestId = 4;
    final int logoutRequestId = 5;

    /**
     * Tag attached to each heartbeat request so checkSsoLogin can cancel an in-flight one on
     * logout.
     */
    final String checkLoginInfoTag = "TAG_CHECK_LOGININFO";
    final String saveUserInfoTag = "TAG_SAVE_USER_INFO";

    /**
     * Set only when the login view is first built: true for the standard LoginView, false for
     * LoginPanelView.
     */
    private boolean isStandardLogin = false;
    /**
     * Tells checkSsoLogin whether to send the first heartbeat at once (false) or schedule the next
     * one after the interval (true).
     */
    private boolean heartbeatStarted = false;

    /**
     * Minutes from server config converted to milliseconds, e.g. a heart value of 5 gives 1000 *
     * 60 * 5 = 300000 ms; int math overflows once the value passes 35791.
     */
    private final int heartbeatIntervalMs = 1000 * 60 * AppConfig.serverConfig.getHeart();

    private Handler handler;

    private com.blankj.utilcode.json.GsonUtils jsonParser;


    @Override
    protected void initScreenInfo() {
        super.initScreenInfo();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parser must be ready before any heartbeat response arrives, since checkSsoLogin on
        // the next line can start the first request.
        jsonParser = LiveApplication.getInstance().getHelper();
        checkSsoLogin();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    protected LoginView getLoginView() {

        // The view is created only on the first call; later calls reuse it and only move focus
        // back to the login button.
        boolean isSpecialDevice = isSpecialDevice();
        //不管是什么情况都能用到
        if (loginView == null) {
            com.blankj.utilcode.util.LogUtils.debug("CheckHDMILogin", "***DEVICE_TYPE==" + deviceType + "---2");
            if (isSpecialDevice) {
                if (loginView == null) {
                    loginView = new LoginPanelView(rootLayout, groupManager, animationManager, menuListGroup);
                }
                isStandardLogin = false;
            } else {
                if (loginView == null) {
                    com.blankj.utilcode.util.LogUtils.debug("newLoginview", "创建登录view----");
                    loginView = new LoginView(rootLayout, groupManager, animationManager, menuListGroup);
                }
                isStandardLogin = true;
            }
            // Listener and focus chaining are set once, at creation, so repeated calls do not
            // stack callbacks.
            loginView.setNextFocusGroup(menuListGroup);
            LoginViewCallback callback = new LoginViewCallback();
            loginView.setLoginListener(callback);
            loginView.initViews(rootLayout);
        }
        loginView.focusLoginButton();
        return loginView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isStandardLogin) {
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isStandardLogin) {
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false below leaves the message to the Handler's own handleMessage as well, per
        // the Handler.Callback contract.
        switch (msg.what) {
            case checkLoginMessage:
                // Login is checked again here because the user may have logged out while the
                // message was queued.
                if (isLoggedIn()) {
                    requestHeartbeat();
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * 判断登录view是否展示
     */
    protected boolean isLoginShowing() {
        // Null-safe: reports false before getLoginView has ever built the view.
        return loginView == null ? false : loginView.isSubViewVisible();
    }

    @Override
    protected void setMenuVisible(boolean show, String via) {

        boolean isLoginShow = isLoginShowing();
        // Login visibility only matters on the user menu page; on any other page it is forced
        // false so the parent always handles the menu.
        boolean onUserPage = lastMenuIndex == menuUserIndex;

        if (onUserPage) {
            if (!isLoginShow) {
                com.blankj.utilcode.util.LogUtils.debug("showOrNot", isLoginShow + " 不显示了。。。");
            } else {
                isLoginShow = true;
            }
        } else {
            isLoginShow = false;
        }

        // While the login panel is open on the user page, the request becomes key event 1 for the
        // login view instead of a menu show/hide.
        if (isLoginShow) {
            com.blankj.utilcode.util.LogUtils.debug("showOrNot", "------isLoginShow = " + isLoginShow);
            if (loginView != null) {
                loginView.onKeyEvent(1);
            }
        } else {
            com.blankj.utilcode.util.LogUtils.debug("showOrNot", "---父类处理隐藏menu---isLoginShow =" + isLoginShow);
            super.setMenuVisible(show, via);
        }
    }

    /**
     * @desc 单点登录接口请求处理
     */
    public void checkSsoLogin() {
        // Handler is created lazily here because onCreate reaches this method before anything else
        // posts to it.
        if (handler == null) {
            handler = new Handler(this);
        }

        if (isLoggedIn()) {
            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "login... ");
            // First call after login: flag the loop as running and send one immediate check, after
            // removing any queued check so only one is pending.
            if (!heartbeatStarted) {
                com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "not start... ");
                heartbeatStarted = true;
                handler.removeMessages(checkLoginMessage);
                handler.sendEmptyMessage(checkLoginMessage);
            } else {
                com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "start... ");
                // Later calls, made after a 1001 status or a 1003 pause, queue the next heartbeat
                // one interval away.
                handler.sendEmptyMessageDelayed(checkLoginMessage, heartbeatIntervalMs);
            }
        } else {
            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "not login... ");
            // When logged out, the pending check-login request is ended and queued heartbeats are
            // dropped, which stops the loop; the next login sends its first heartbeat at once.
            RetrofitClient.getInstance().cancel(checkLoginInfoTag);
            handler.removeMessages(checkLoginMessage);
            heartbeatStarted = false;
        }
    }

    public boolean isLoggedIn() {
        return LoginLogic.getInstance().isLoggedIn();
    }

    /**
     * 请求单点登录的心跳二口
     */
    private void requestHeartbeat() {
        // Both deviceid and guid carry the device id, and the open id from the other-login info is
        // sent as unionid.
        String openid = LoginLogic.getInstance().getOtherLoginInfo().getOpenId();
        String url = AppConfig.heartbeatUrl;
        HashMap<String, String> stringParams = new HashMap<>();
        stringParams.put("deviceid", LoginLogic.getInstance().getDeviceId());
        stringParams.put("guid", LoginLogic.getInstance().getDeviceId());
        stringParams.put("token", "");
        stringParams.put("unionid", openid);
        stringParams.put("userid", String.valueOf(LoginLogic.getInstance().getUserId()));
        stringParams.put("logid", LoginLogic.getInstance().getLogId());
        RequestCallback callback = new HeartbeatCallback();
        com.blankj.utilcode.util.LogUtils.debug("interFaceResponse", "心跳接口开始请求..." + url);
        RetrofitClient.UrlApi api = RetrofitClient.getInstance().createService(RetrofitClient.UrlApi.class);
        // The heartbeat is a POST of these string parameters; the result reaches HeartbeatCallback
        // with heartbeatRequestId as its id.
        RetrofitClient.getInstance().request(api.post(url, stringParams), heartbeatRequestId, "", checkLoginInfoTag, callback);
    }

    @Override
    protected void onPageChanged(int curPage) {
        super.onPageChanged(curPage);
    }

    @Override
    protected void onPageSelected(int clickPage) {
        super.onPageSelected(clickPage);
    }

    @Override
    protected void onDestroy() {
        // Removes every queued check and the delayed 1500 ms runnable so no heartbeat fires after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Turns each heartbeat response status into the next step of the loop; only 1001 and 1003 lead
     * back to checkSsoLogin.
     */
    private class HeartbeatCallback extends RequestCallback {


        @Override
        public void onError(Exception e, int id) {
            // A failed request is only logged and nothing is rescheduled, so the loop resumes only
            // when checkSsoLogin is called again.
            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "response heart erro id " + id);
            com.blankj.utilcode.util.LogUtils.debug("interFaceResponse", "心跳接口请求异常 X X X" + e.getLocalizedMessage());
        }

        @Override
        public void onSuccess(String response, int id) {

            InterfaceBack interfaceBack = jsonParser.fromJson(response, InterfaceBack.class);
            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "response heart success " + response + " id " + id);
            com.blankj.utilcode.util.LogUtils.debug("interFaceResponse", "心跳接口请求结束。。。" + response);
            if (id == heartbeatRequestId) {
                if (interfaceBack != null) {
                    // Status 1002 and unknown codes are only logged and also end the loop until
                    // checkSsoLogin runs again.
                    switch (interfaceBack.getStatus()) {
                        case 1001:

                            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "response1 ");
                            // Session still valid: heartbeatStarted is already true, so this
                            // queues the next heartbeat one interval later.
                            checkSsoLogin();

                            break;
                        case 1002:

                            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "reponse4 ");
                            break;
                        case 1003:

                            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "response2 ");
                            // Drops queued checks, hides the login view, then re-enters
                            // checkSsoLogin after 1500 ms through the same handler.
                            handler.removeMessages(checkLoginMessage);
                            hideLoginView();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkSsoLogin();
                                }
                            }, 1500);

                            break;
                        case 1004:

                            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "rseponse3 ");
                            // Another sign-in took over this account: stop the loop, log out
                            // through the login view if one exists (else clear the stored
                            // other-login), tell the user, and mark that playback must restart.
                            handler.removeMessages(checkLoginMessage);
                            if (loginView != null) {
                                // 通过登录view的回调走登出流程
                                loginView.getSubViewCallback().onSubViewEvent(5, 0);
                            } else {
                                LoginLogic.getInstance().clearOtherLogin();
                            }
                            showAlertDialog(8, getResources().getString(R.string.string_friendly_prompt),
                                    getResources().getString(R.string.string_already_login), LiveUIUserLoginActivity.this, false, getResources().getString(R.string.str_share_i_know));
                            onLoggedOut();
                            LiveApplication.getInstance().forceReplay = true;
                            break;
                        default:
                            com.blankj.utilcode.util.LogUtils.debug("CheckSSO", "reponse5 ");
                            break;
                    }
                }
            }

        }
    }

    /**
     * Does nothing in this class; called on status 1003 and on login-view event 4.
     */
    public void hideLoginView() {

    }

    protected void onLoggedIn() {
    }

    protected void onLoggedOut() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the login view's Twitter button when both exist.
        if (loginView != null && loginView.getTwitterButton() != null) {
            com.blankj.utilcode.util.LogUtils.debug("twitters", "onActivityForResult");
            loginView.getTwitterButton().onActivityResult(requestCode, resultCode, data);
        }

    }

    private class LoginViewCallback implements LoginView.LoginListener {
        @Override
        public void onLoginEvent(int what, Object obj) {
            // Event 1004 is dropped before the switch.
            if (what != 1004) {
                switch (what) {
                    case 1:
                        // Event 1 requires obj to be a Boolean; any other type throws on this
                        // cast.
                        boolean loginSuccess = (boolean) obj;
                        if (loginSuccess) {
                            setMenuVisible(true, "ACTIVITY_CALLBACKtrue");
                        } else {
                            setMenuVisible(false, "ACTIVITY_CALLBACKfalse");
                        }
                        break;
                    case 2:
                        setMenuVisible(true, "loginview");
                        break;
                    case 3:
                        onLoggedIn();
                        // After login, checkSsoLogin sees a logged-in user with heartbeatStarted
                        // false and sends the first heartbeat at once.
                        checkSsoLogin();
                        break;
                    case 4:
                        hideLoginView();
                        break;
                    case 5:
                        onLoggedOut();
                        // After logout, checkSsoLogin takes its logged-out branch, which cancels
                        // the request and resets heartbeatStarted.
                        checkSsoLogin();
                        break;
                    default:
                        break;
                }
            }

        }

    }
}
