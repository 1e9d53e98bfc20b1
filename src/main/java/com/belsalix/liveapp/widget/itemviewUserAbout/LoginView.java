/*
 * Runs the login panel of a TV-style item view: it inflates the panel, offers WeChat, Twitter and
 * SMS login, and shows a user-info view once logged in. Third-party results pass through
 * onPlatformResult onto loginHandler, where the profile is saved through LoginLogic and
 * onLoginSuccess uploads it to the login URL. LoginResponseCallback dispatches each server reply
 * by the request code it was sent with, and a successful upload swaps in the success view. QR-scan
 * login is a chain of delayed LoginHandler messages that poll the server until a reply arrives or
 * the timeout fires. Sub views report back through numeric SubViewCallback codes, and
 * currentSubView and loginType are the state these paths share.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.logic.PlayLogLogic;
import com.belsalix.liveapp.model.InterfaceBack;
import com.belsalix.liveapp.model.LoginIds;
import com.belsalix.liveapp.model.OtherLoginInfo;
import com.belsalix.liveapp.model.OtherLoginUserInfo;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.belsalix.liveapp.widget.about.BaseItemView;
import com.belsalix.liveapp.widget.cusDialogCountry.QrCodeDialog;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusWidget.TwitterButton;
import com.belsalix.liveapp.widget.popup2.VerifyCodeDialog;
import com.belsalix.liveapp.widget.popup.PopupFactory;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Fields such as storage, topItems and animationManager, and helpers such as toastRes, showToast,
 * showMessageRes and dismissMessage, come from BaseItemView. Several protected methods here are
 * empty hooks that a subclass can fill in.
 */
public class LoginView extends BaseItemView {

    protected View wechatButton;
    /**
     * setupTwitterCallback casts this view to TwitterButton, so the layout must give
     * btn_login_twitter that type or initViews throws ClassCastException.
     */
    protected View twitterButton;
    protected View shortMessageButton;
    /********************* 按钮声明 **********************************************/
    protected CusButtonServiceCusList loginButton;
    /**
     * Shows the free-watch text built in initViews from the stored SP_FREE_WATCH_DATE value.
     */
    protected TextView canWatchDatesText;
    protected FrameLayout frameLayout;
    protected View rightContentView;
    protected View contentView;
    /**
     * Set by show and hide. SubViewCallback case 5 reads it to decide whether a logout should
     * restore focus to a login button.
     */
    protected boolean isShowing = false;
    // 登陆按钮类型点击监听
    private LoginTypeClickListener loginClickListener = new LoginTypeClickListener();
    // 按钮获取或者失去焦点
    protected FocusChangeListener focusChangeListener = new FocusChangeListener();
    //第三方等类型
    protected final String wechatType = "wechat";
    /**
     * These strings are written to loginType by the click listener and saved as the login source
     * by saveOtherLogin. Logout in SubViewCallback case 5 compares loginType against them.
     */
    protected final String twitterType = "twitter";
    protected final String shortMessageType = "shortMessage";
    //当前点击类型
    protected String loginType = "";
    /**
     * typeSix and typeSeven are 5 and 6, not 6 and 7. onLoginTypeSelected only switches on typeSms
     * to typeCancel, so only those four values pick a login view.
     */
    private final int typeSms = 1, typeWechat = 2, typeTwitter = 3, typeCancel = 4, typeFive = 5, typeSix = 5, typeSeven = 6;
    //分享登陆监听
    private PlatformLoginListener platformListener = new PlatformLoginListener();

    /**
     * Request codes of the login upload and the scan poll; LoginResponseCallback switches on them.
     * They have the same values as the LoginHandler messages qrTimeoutMsg and qrSlowPollMsg.
     */
    final int loginRequestCode = 2;
    /**
     * The login upload and each scan poll send their code with the request, and
     * LoginResponseCallback receives it back as its tag argument.
     */
    final int scanRequestCode = 3;
    /********************* 文件 上传 TAG等 **********************************************/
    // 请求地址标识
    final String uploadTag = "TAG_UPLOAD_USERINFO";
    /**
     * Base unit for the QR deadlines. restartQrTimer multiplies it by 6 and by 12, so changing it
     * moves both the slow-poll switch and the overall timeout.
     */
    private final int extendedTimeout = 10000;
    private int shortTimeout = 1000;
    /**
     * Delay in milliseconds before the next qrPollMsg. restartQrTimer and LoginHandler both change
     * it, so its value depends on how far a QR session has run.
     */
    private int qrTimeout = 8000;
    /********************* 文件 扫码登陆 请求结果  **********************************************/
    final int qrPollMsg = 1, qrTimeoutMsg = 2, qrSlowPollMsg = 3;
    /**
     * Retrofit tag for the scan polls. removeLoginMessages cancels by the literal "TAG_SCAN", so
     * the two strings must stay equal or in-flight polls will not be cancelled.
     */
    final String scanTag = "TAG_SCAN";
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view.
     * onPlatformResult posts onto it so that SDK callbacks touch the views on that thread.
     */
    protected Handler loginHandler = new LoginView.LoginHandler();
    private int retryCount = 0;

    /**
     * Only stores the group. focusLoginButton reads it during initViews, so it must be set before
     * initViews, or focusLoginButton must be called again, to reach loginButton.
     */
    public void setNextFocusGroup(CusListViewGroup nextFocusGroup) {
        this.nextFocusGroup = nextFocusGroup;
    }

    // Focus
    protected CusListViewGroup nextFocusGroup;
    /**
     * Keeps its own references to the parent view and the focus manager. No child view is looked
     * up until initViews runs.
     */
    public LoginView(View parentView, FocusViewManager viewManager, AnimationManager manager, CusListViewGroup gameArrayGroup) {
        super(parentView, viewManager, manager, gameArrayGroup);
        focusManager = viewManager;
        this.parentView = parentView;
    }
    // 获取结果
    protected final int resultComplete = 1;
    /**
     * These are the action codes onPlatformResult switches on for ShareSDK results. The Twitter
     * paths pass the literals 4 and 5 instead.
     */
    protected final int resultError = 2;
    protected final int resultCancel = 3;
    protected final int resultFour = 4;
    // callback
    protected LoginView.SubViewCallback subViewCallback = new LoginView.SubViewCallback();
    // Gson
    private  com.blankj.utilcode.json.GsonUtils jsonParser = LiveApplication.getInstance().getHelper();
    // 登录成功以后显示的布局
    protected UserInfoView successView;
    // 登录框
    protected RelativeLayout loginLayout;
    // 二维码view
    protected QrCodeDialog qrCodeDialog;
    // 短信
    protected DuanXinView duanxinView;
    // 其他登录方式
    protected OtherLoginView otherLoginView;
    // 显示dialog
    private VerifyCodeDialog verifyCodeDialog;
    /**
     * The sub view most recently added to frameLayout. updateHidden removes it from the layout but
     * leaves this reference set, so refreshLoginState still sees its class afterwards.
     */
    protected BaseSubView currentSubView;
    protected RelativeLayout rootLayout;
    protected boolean isHidden = false;
    protected FocusViewManager focusManager;
    protected View parentView;
    private ImageView userIconView;
    /**
     * Receives code 3 after a successful login upload and code 5 after a logout, with 0 as the
     * result in both cases.
     */
    protected LoginListener loginListener;

    /**
     * Inflating the ViewStub replaces it in the hierarchy, so a second call would find no stub;
     * call this once. contentView and loginButton are looked up in v, not in rootLayout.
     * loginButton must exist before focusLoginButton and onUpdate use it.
     */
    public void initViews(View v) {
        rootLayout = (RelativeLayout) ((ViewStub) v.findViewById(R.id.stub_view_login)).inflate();
        frameLayout = (FrameLayout) rootLayout.findViewById(R.id.frame_login_itmep);
        loginLayout = (RelativeLayout) rootLayout.findViewById(R.id.rela_loginp);
        rightContentView = rootLayout.findViewById(R.id.rela_rightcontent);
        contentView = v.findViewById(R.id.login_content_view);
        loginButton = (CusButtonServiceCusList) v.findViewById(R.id.focuscusbtn_userlogin);
        // 设置登陆按钮的下一个焦点组
        focusLoginButton();
        userIconView = (ImageView) rootLayout.findViewById(R.id.usericon);
        // the different click button
        wechatButton = rootLayout.findViewById(R.id.btn_login_wx);
        twitterButton = rootLayout.findViewById(R.id.btn_login_twitter);
        shortMessageButton = rootLayout.findViewById(R.id.btn_login_duanxin);
        canWatchDatesText = (TextView) rootLayout.findViewById(R.id.can_watch_dates);
        String str;
        // The literal is the receiver, so a missing stored value gives false rather than throwing.
        // "-1" picks the no-free-watch text; any other value is formatted into str_watch_dates,
        // e.g. "7" fills in 7. The text then goes through Html.fromHtml, so the resources may
        // carry markup.
        if (("-1").equalsIgnoreCase(storage.getString("SP_FREE_WATCH_DATE"))){
            str = canWatchDatesText.getResources().getString(R.string.string_no_login_free);
        } else {
            str = String.format(canWatchDatesText.getResources().getString(R.string.str_watch_dates), storage.getString("SP_FREE_WATCH_DATE"));
        }
        canWatchDatesText.setText(Html.fromHtml(str));
        // 初始化 登陆按钮事件
        onUpdate();
        // Needs twitterButton, which is looked up a few lines above.
        setupTwitterCallback();
        // Returning true consumes every touch on the panel, so touches never reach the views
        // beneath it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * Hands nextFocusGroup to loginButton so focus can move from it to that group. A null group is
     * passed through as is.
     */
    public void focusLoginButton() {
        LogUtils.debug("LFocus", "mNextFocus " + nextFocusGroup);
        loginButton.setNextFocusGroup(nextFocusGroup);
        loginButton.setNextFocusToGroup();
    }
    /**
     * All four buttons share one click listener, which dispatches by view id, and one focus
     * listener. The touch listener only recolours the login button text on press and release; it
     * returns false so the click still fires.
     */
    @Override
    public void onUpdate() {
        wechatButton.setOnClickListener(loginClickListener);
        twitterButton.setOnClickListener(loginClickListener);
        shortMessageButton.setOnClickListener(loginClickListener);
        loginButton.setOnClickListener(loginClickListener);
        wechatButton.setOnFocusChangeListener(focusChangeListener);
        twitterButton.setOnFocusChangeListener(focusChangeListener);
        shortMessageButton.setOnFocusChangeListener(focusChangeListener);
        loginButton.setOnFocusChangeListener(focusChangeListener);
        loginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    loginButton.setTextColor(ResourceUtils.getColor(v.getContext(), R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    loginButton.setTextColor(ResourceUtils.getColor(v.getContext(), R.color.read_channel_type_name));
                }
                return false;
            }
        });
    }
    /**
     * Sub-view animation is turned off and topItems is emptied before the base show runs. The null
     * check lets show run before initViews.
     */
    @Override
    public void show() {
        animationManager.setSubViewNeedAnim(false);
        // topItems is cleared before super.show() runs.
        topItems.clear();
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        super.show();
        // 打开登陆需要初始化状态
        refreshLoginState();
        isShowing = true;
    }
    @Override
    public void hide() {
        super.hide();
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
        isShowing = false;
    }
    /**
     * 刷新登陆状态，已登陆时显示登陆成功的view
     */
    protected void refreshLoginState() {
        // When logged in, a new success view is built only if the current sub view is not exactly
        // UserInfoView, so repeated opens do not stack success views. When logged out, this branch
        // only logs.
        boolean islogin = LoginLogic.getInstance().isLoggedIn();
        loginType = LoginLogic.getInstance().getOtherLoginInfo().getLoginType();
        LogUtils.debug("USERINFOS", "islogin " + islogin + " mLoginType " + loginType);
        if (islogin) { //已经登陆了 打开登陆就默认显示 登陆成功的view
            if (currentSubView == null || currentSubView.getClass() != UserInfoView.class) {
                showSuccessView(false);
            } else {
                LogUtils.debug("USERINFOS", "已经添加了登录成功的view");
            }
        } else {//没有登陆
            String msg = "";
            if (currentSubView == null) {
                msg = "";
            } else {
                msg = currentSubView.getClass().getSimpleName();
            }
            // showDuanxinView creates a PhoneVerifyView, so the SMS sub view reports that class
            // name here.
            if (msg.equalsIgnoreCase(DuanXinView.class.getSimpleName()) || msg.equalsIgnoreCase(PhoneVerifyView.class.getSimpleName())) {
                if (currentSubView.isSubViewShowing == true) {
                    LogUtils.debug("USERINFOS", "当前是短信view" + "showing...");
                }
            } else {
                LogUtils.debug("USERINFOS", "当前不是短信view " + msg);
            }
        }
    }
    /**
     * Called by FocusChangeListener when any of the four login buttons gains focus.
     */
    protected void onItemFocused(View view) {

    }
    protected void onItemUnfocused(View view) {

    }
    /**
     * Called when the verify-code dialog is cancelled, with that dialog's type.
     */
    protected void onFocusLost(int code) {

    }
    /**
     * Called for sub-view event 3, with the Integer the sub view sent.
     */
    protected void onFocusChanged(int code) {

    }
    /**
     * 第三方登陆结果 在主线程处理
     *
     * @param type 当前登陆类型
     */
    protected void onPlatformResult(final int action, final String type, final Platform platform, final Result<User> result) {
        Log.d("PlayFormInfo", "timeOver " + System.currentTimeMillis());
        // ShareSDK and Twitter callbacks arrive on their own threads. Posting to loginHandler runs
        // each result, in order, on the handler's thread before any view is touched.
        loginHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case resultComplete: // 登陆成功之后 才会收集用户信息 更换登陆状态 然后退出
                        LogUtils.debug("otherlogin", "三方登录。。。");
                        String headImageUrl = platform.getDb().getUserIcon();
                        String nickName = platform.getDb().getUserName();
                        // WeChat identifies the user by the "unionid" entry of the platform store;
                        // other platforms use their user id. If the id is empty, nothing is saved,
                        // no upload starts and only a log line is written.
                        String openId = platform.getName().equalsIgnoreCase(Wechat.NAME) ? platform.getDb().get("unionid") : platform.getDb().getUserId();
                        if (null == openId || TextUtils.isEmpty(openId)) {
                            Log.d("PlayFormInfo", "虽然com了 但是 unionId 是空 ");
                        } else {
                            Log.d("PlayFormInfo", "dbinfo unionId " + openId);
                            // saveOtherLogin must run first, because onLoginSuccess calls
                            // submitUserInfo, which reads the info just saved.
                            LoginLogic.getInstance().saveOtherLogin(headImageUrl, nickName, openId, storage, jsonParser, loginType);
                            onLoginSuccess(type);
                            LogUtils.debug("otherlogin", "三方登录。。。2");
                        }
                        break;
                    case resultError:
                        // The sub view is removed before the toast. When the client app is not
                        // valid, only WeChat gets a formatted not-installed text; for any other
                        // platform the toast text stays empty.
                        updateHidden(true, "posterror");
                        boolean is = platform.isClientValid();
                        LogUtils.debug("otherlogin", "isClient error " + is);
                        if (!is) {
                            String resStr = rootLayout.getContext().getResources().getString(R.string.str_login_other_noinstall);
                            String platformStr = "";
                            if (platform.getName().equalsIgnoreCase(Wechat.NAME))
                                platformStr = String.format(resStr, rootLayout.getContext().getResources().getString(R.string.str_login_other_platform_w));
                            showToast(rootLayout.getContext(), platformStr);
                        } else {
                            toastRes(rootLayout.getContext(), R.string.str_login_other_error);
                        }
                        break;
                    case resultCancel:
                        LogUtils.debug("otherlogin", "cancel");
                        updateHidden(true, "postcancel");
                        toastRes(rootLayout.getContext(), R.string.str_login_cancel);
                        break;

                    // Sent by the Twitter verifyCredentials success path with a null platform, so
                    // this case uses only result. A missing user object is handled like a cancel.
                    case 4://twitter
                        LogUtils.debug("otherlogin", "twitter com");
                        if (result == null || result.data == null) {
                            updateHidden(true, "postcancel");
                            toastRes(rootLayout.getContext(), R.string.str_login_cancel);
                            return;
                        }
                        String twitterHeader = result.data.profileImageUrl;
                        String twitterName = result.data.name;
                        // The numeric Twitter id is saved as a string and becomes the unionid
                        // field of the upload.
                        String twitterId = String.valueOf(result.data.getId());
                        LoginLogic.getInstance().saveOtherLogin(twitterHeader, twitterName, twitterId, storage, jsonParser, loginType);
                        onLoginSuccess(type);
                        break;
                    // Sent when either the Twitter session or the credential check fails.
                    case 5://twitter 授权失败
                        LogUtils.debug("otherlogin", "twitter cancel");
                        updateHidden(true, "postcancel");
                        toastRes(rootLayout.getContext(), R.string.str_login_cancel);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * A null platform ends the call silently. An existing valid authorisation is removed first so
     * that authorize starts a fresh sign-in. The listener is set before authorize so the result
     * reaches PlatformLoginListener.
     */
    private void startAuth(Platform platform) {
        Log.d("PlayFormInfo", "start time " + System.currentTimeMillis());
        if (platform == null)
            return;
        if (platform.isAuthValid())
            platform.removeAccount(true);
        platform.SSOSetting(true);
        platform.setPlatformActionListener(platformListener);
        platform.authorize();
    }
    protected void startWechatAuth() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        startAuth(platform);
    }
    // 组装要上传的用户信息
    private void submitUserInfo() {
        // Reads the OtherLoginInfo that saveOtherLogin just stored. The open id goes out as
        // unionid, the login type as source, the LoginLogic username as devid, and the play-log
        // base info as a JSON string.
        OtherLoginInfo mOtherLoginInfo = LoginLogic.getInstance().getOtherLoginInfo();
        String tag = AppConfig.LOGIN_URL;
        HashMap<String, Object> map = new HashMap<>();
        map.put("nickname", mOtherLoginInfo.getNickName());
        map.put("unionid", mOtherLoginInfo.getOpenId());
        map.put("source", mOtherLoginInfo.getLoginType());
        map.put("headimgurl", mOtherLoginInfo.getIconUrl());
        map.put("devid", LoginLogic.getInstance().getUsername());
        map.put("baseinfo", jsonParser.toJson(PlayLogLogic.getInstance().getBaseLogInfo()));
        LoginResponseCallback callback = new LoginResponseCallback();
        Log.d("PlayFormInfo", "request time " + System.currentTimeMillis());
        LogUtils.debug("interFaceResponse", "登录接口开始请求... " + tag);
        UserLogin userLogin = RetrofitClient.getInstance().createService(UserLogin.class);
        // Sending with loginRequestCode makes LoginResponseCallback show the progress message in
        // onStart and handle the reply in its loginRequestCode branches.
        RetrofitClient.getInstance().request(userLogin.login(tag, map), loginRequestCode, "", uploadTag, callback);
    }
    public void setLoginListener(final LoginListener loginListener) {
        this.loginListener = loginListener;
    }
    /**
     * 用户登陆成功以后 取消所有二维码登陆请求
     */
    protected void removeLoginMessages() {
        // Clears the three QR messages and cancels any scan poll still in flight. Message 4 is not
        // removed. Callers include scan success, the QR timeout and sub-view event 7.
        loginHandler.removeMessages(qrPollMsg);
        loginHandler.removeMessages(qrSlowPollMsg);
        loginHandler.removeMessages(qrTimeoutMsg);
        RetrofitClient.getInstance().cancel("TAG_SCAN");
    }

    /**
     * Only schedules the next qrPollMsg after qrTimeout ms. The network poll itself is made when
     * LoginHandler handles that message.
     */
    protected void sendQrRequest() {
        LogUtils.debug("BuRangGuoNeiKan", "base " + qrTimeout);
        loginHandler.sendEmptyMessageDelayed(qrPollMsg, qrTimeout);
    }

    protected void restartQrTimer() {
        // This value is matched exactly in LoginHandler's qrPollMsg case. If it changes, the first
        // poll will not switch over to the 3000 ms interval.
        qrTimeout = 10000;
        // Pending QR messages are not removed here; removeLoginMessages is what clears them.
        sendQrRequest();
        // With extendedTimeout at 10000 ms, qrSlowPollMsg fires after 60 s and sets qrTimeout to
        // 8000, and qrTimeoutMsg fires after 120 s to end QR login with a timeout toast. Example:
        // the poll interval is 10 s for the first tick, then 3 s, then 8 s after one minute.
        loginHandler.sendEmptyMessageDelayed(qrSlowPollMsg, extendedTimeout * 6);
        loginHandler.sendEmptyMessageDelayed(qrTimeoutMsg, extendedTimeout * 12);
    }

    /**
     * Only logs. A failed poll does not stop polling, because LoginHandler has already scheduled
     * the next poll before sending this one.
     */
    protected void showQrFailed() {
        LogUtils.debug("interFaceResponse", "扫码登录接口失败 ");
    }

    /**
     * Called by LoginHandler after the QR timeout toast, once all QR messages are gone.
     */
    protected void onQrTimeout() {

    }

    /**
     * 扫码登陆返回数据处理
     *
     * @param interfaceBack result
     */
    protected void onScanLoginResult(final InterfaceBack interfaceBack) {
        // The dialog is dismissed and polling stopped before the payload is parsed, so an unusable
        // payload also ends the QR session.
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }
        removeLoginMessages();
        String userInfoStr = interfaceBack.getData();
        OtherLoginUserInfo userInfo = jsonParser.fromJson(userInfoStr, OtherLoginUserInfo.class);
        // A null parse result shows the login-error toast and saves nothing.
        if (userInfo == null) {
            toastRes(shortMessageButton.getContext(), R.string.str_login_loginerror);
            return;
        }
        LogUtils.debug("OtherLoginUserInfo", "userinfo " + userInfo + " userInfoStr " + userInfoStr);
        // The source recorded is whatever loginType was last set by a button click, since a scan
        // login does not set it.
        LoginLogic.getInstance().saveOtherLogin(userInfo.getHeadimgurl(), userInfo.getNickname(), userInfo.getId(), storage, jsonParser, loginType);
        onLoginSuccess(loginType);
        LogUtils.debug("otherlogin", "三方登录。。。3");
    }

    /**
     * Only key code 1 is handled; it removes the current sub view from the frame.
     */
    public void onKeyEvent(int keyCode) {
        switch (keyCode) {
            case 1:
                updateHidden(true, "keyback");
                break;
        }
    }

    /**
     * With no sub view yet, this returns false.
     */
    public boolean isSubViewVisible() {
        return currentSubView == null ? false : currentSubView.isSubViewShowing;
    }

    /**
     * 登陆点击
     */
    private class LoginTypeClickListener implements View.OnClickListener {
        /**
         * loginType is set before onLoginTypeSelected, so the source saved later matches the
         * button pressed. The main login button only refreshes the login state.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.focuscusbtn_userlogin:
                    refreshLoginState();
                    break;
                case R.id.btn_login_wx:
                    loginType = wechatType;
                    onLoginTypeSelected(typeWechat);
                    break;
                case R.id.btn_login_twitter:
                    loginType = twitterType;
                    onLoginTypeSelected(typeTwitter);
                    break;
                case R.id.btn_login_duanxin:
                    loginType = shortMessageType;
                    onLoginTypeSelected(typeSms);
                    break;
            }
        }
    }

    /**
     * 登陆按钮 焦点更换
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {

        /**
         * Only the hooks run on focus changes; no colour is changed here, whatever the log text
         * says.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onItemFocused(v);
                LogUtils.debug("onFocusChange", "获取了焦点 文字设白色");
            } else {
                onItemUnfocused(v);
                LogUtils.debug("onFocusChange", "失去了焦点 文字设红色");
            }
        }
    }

    /**
     * Each WeChat or Twitter choice builds a new OtherLoginView. For Twitter no auth is started
     * here; TwitterButton runs its own flow and reports through the callback set in
     * setupTwitterCallback.
     */
    protected void onLoginTypeSelected(int type) {
        switch (type) {
            case typeSms:
                showDuanxinView();
                break;
            case typeWechat:
                showOtherLoginView();
                startWechatAuth();
                break;
            case typeTwitter:
                showOtherLoginView();
                break;
            case typeCancel:
                onLoginCancelled();
                break;
            default:
                break;
        }
    }

    protected void onLoginCancelled() {

    }

    /**
     * 短信登陆点击确定显示的生成的验证码
     *
     * @param dialogType
     * @param title
     * @param content
     * @param context
     */
    protected void showVerifyCodeDialog(final int dialogType, String title, String content, Context context, boolean showCancel, String confirmText) {
        // A second call while the dialog is showing dismisses it and then shows it again with the
        // new type, title, content and confirm text. Its listener stays the one from when it was
        // first created.
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        } else {
            // The listener reads the type from the dialog when the user clicks. Because setType
            // runs on every call, the latest type decides what confirm and cancel do.
            verifyCodeDialog = PopupFactory.createVerifyCodeDialog(context, title, content, dialogType, showCancel, new VerifyCodeDialog.VerifyConfirmListener() {
                @Override
                public void onConfirm() {
                    onDuanxinAction(verifyCodeDialog.getType());
                }

                @Override
                public void onCancel() {
                    onFocusLost(verifyCodeDialog.getType());
                }
            });
        }
        // These setters run on both the new and the reused dialog, so every call shows the current
        // texts.
        verifyCodeDialog.setType(dialogType);
        verifyCodeDialog.setTitleText(title);
        verifyCodeDialog.setMessageText(content);
        verifyCodeDialog.setConfirmText(confirmText);
        verifyCodeDialog.show();
    }

    /**
     * Only type 1, the SMS code confirmation, acts. Type 6 dialogs close without any further
     * action.
     */
    protected void onDuanxinAction(int type) {
        if (type == 1) {
            duanxinView.confirmVerifyCode();
        }
    }

    public SubViewCallback getSubViewCallback() {
        return subViewCallback;
    }

    /**
     * The sub view is first hidden and then removed from frameLayout by updateHidden.
     */
    protected void hideSubView(boolean isfromsub, String code) {
        if (currentSubView != null) {
            currentSubView.hideFromGroup(frameLayout);
        }
        //隐藏登陆界面 登陆界面还在
        updateHidden(isfromsub, "ishide");
    }

    /**
     * Passes false, so isHidden ends up false.
     */
    protected void hideLoginView() {
        hideSubView(false, "base");
    }

    /**
     * 子View 隐藏
     *
     * @param isfromsub code
     * @param msg       code
     */
    protected void updateHidden(boolean isfromsub, String msg) {
        // Only removes the view from frameLayout; currentSubView keeps pointing at it.
        isHidden = isfromsub;
        if (currentSubView != null) {
            currentSubView.removeFromGroup(frameLayout);
        }
    }

    /**
     * Sub views report through this with numeric codes. Some codes expect msg to be an Integer,
     * some a String, and any other code is ignored.
     */
    public class SubViewCallback implements BaseSubView.SubViewListener {
        @Override
        public void onSubViewEvent(int code, Object msg) {
            switch (code) {
                // msg is appended after a line break to the hint text. Confirming this type-1
                // dialog calls confirmVerifyCode on the SMS view.
                case 1: //验证码确认
                    //显示登陆
                    showVerifyCodeDialog(1, rootLayout.getContext().getString(R.string.str_login_dunaxin_sure),
                            rootLayout.getContext().getString(R.string.str_login_dunaxin_sure_hint) + "\n" + msg, rootLayout.getContext(), true, rootLayout.getContext().getString(R.string.str_sure));
                    break;
                case 2://短信登陆成功
                    // The open id joins prefix and number with no separator; e.g. prefix "44" and
                    // number "7000" give "447000". The number is also saved as the nickname, and
                    // the icon URL is empty.
                    String openid = duanxinView.getPhonePrefix() + duanxinView.getPhoneNumber();
                    LogUtils.debug("LoginRsp", "cN " + openid);
                    LoginLogic.getInstance().saveOtherLogin("", duanxinView.getPhoneNumber(), openid, storage, jsonParser, loginType);
                    onLoginSuccess(loginType);
                    LogUtils.debug("otherlogin", "三方登录。。。4");
                    break;
                case 3://焦点 情况
                    // msg must be an Integer here, or the cast throws ClassCastException.
                    onFocusChanged((int) msg);
                    break;
                case 4://移除 当前SubView
                    updateHidden(true, "remvoeview");
                    break;
                case 5://用户点击退出按钮
                    //删除用户信息 标记退出登陆状态
                    LogUtils.debug("USERINFOS", "onclick3");
                    // The stored login is cleared before the view is adjusted. If the panel is
                    // showing with a sub view, SMS only removes the sub view, while Twitter and
                    // WeChat first move focus to their button and then hide. Any other type does
                    // nothing more in that branch.
                    LiveApplication.getInstance().forceReplay = true;
                    LoginLogic.getInstance().clearOtherLogin();
                    if (currentSubView != null && isShowing == true) {
                        LogUtils.debug("SubViewShowing", "shwoing");
                        if (loginType.equalsIgnoreCase(shortMessageType)) {
                            LogUtils.debug("SubViewShowing", "shwoing short message");
                            updateHidden(true, "message");
                        } else if (loginType.equalsIgnoreCase(twitterType)) {
                            LogUtils.debug("SubViewShowing", "不动焦点");
                            twitterButton.requestFocus();
                            hideLoginView();
                        } else if (loginType.equalsIgnoreCase(wechatType)) {
                            wechatButton.requestFocus();
                            hideLoginView();
                        }
                    } else {
                        hideLoginView();
                        LogUtils.debug("SubViewShowing", "not showing");
                    }
                    if (loginListener != null) {
                        loginListener.onLoginEvent(5, 0);
                    }
                    break;
                // Shows the failure text from msg in a type-6 dialog without a cancel button, so
                // confirming only closes it.
                case 6://显示登陆失败
                    showVerifyCodeDialog(6, rootLayout.getContext().getString(R.string.str_login_duanxin_loginerror), (String) msg, rootLayout.getContext(), false, rootLayout.getContext().getString(R.string.str_sure));
                    break;
                case 7://移除二维码等 请求
                    removeLoginMessages();
                    break;
                case 9:
                    // msg must be an Integer. Codes 0 and 1 both make the right-hand content
                    // invisible, and event 10 shows it again.
                    int isshowr = (int) msg;
                    switch (isshowr) {
                        case 0:
                            //隐藏
                            rightContentView.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            rightContentView.setVisibility(View.INVISIBLE);
                            break;
                    }
                    break;
                case 10:
                    rightContentView.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    updateHidden(true, "tempview");
                    break;
            }
        }
    }

    /**
     * @return UserInfoView
     * 登陆成功显示数据
     */
    protected UserInfoView showSuccessView(boolean islogin) {
        // Builds and adds a fresh UserInfoView on each call and does not remove the previous sub
        // view. isSubViewShowing is set false before enterSubView. The login-upload success path
        // passes true, which sets the logging-out flag.
        OtherLoginInfo mOtherLoginInfo = LoginLogic.getInstance().getOtherLoginInfo();
        successView = new UserInfoView(frameLayout, loginLayout.getContext());
        successView.setIconUrl(mOtherLoginInfo.getIconUrl());
        successView.setNickname(mOtherLoginInfo.getNickName());
        successView.setServiceId(LoginLogic.getInstance().getUsername());
        View view = successView.inflateView(R.layout.itemview_success, "success");
        // Consumes touches so they do not fall through to the login layout under the success view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(view);
        currentSubView = successView;
        currentSubView.isSubViewShowing = false;
        successView.setListener(subViewCallback);
        successView.setFocusView(loginButton);
        if (islogin) {
            successView.setLoggingOut(islogin);
        }
        currentSubView.enterSubView();
        return successView;
    }

    /**
     * A new OtherLoginView is created on each call. blockTouch, called after the view is added, is
     * what stops touches from passing through.
     */
    protected OtherLoginView showOtherLoginView() {
        otherLoginView = new OtherLoginView(frameLayout, frameLayout.getContext());
        View view = otherLoginView.inflateView(R.layout.itemview_otherlogin, "login");
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(view);
        currentSubView = otherLoginView;
        otherLoginView.setListener(subViewCallback);
        otherLoginView.enterSubView();
        otherLoginView.blockTouch(view, frameLayout);
        return otherLoginView;
    }

    /**
     * One PhoneVerifyView instance is kept and reused, but a new layout is inflated and added on
     * every call.
     */
    protected DuanXinView showDuanxinView() {
        if (duanxinView == null) {
            LogUtils.debug("newLoginview", "创建短信view----");
            duanxinView = new PhoneVerifyView(frameLayout, frameLayout.getContext());
        }
        duanxinView.setFocusView(loginButton);
        View view = duanxinView.inflateView(R.layout.itemview_duanxin_phone, "duanxin");
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(view);
        currentSubView = duanxinView;
        duanxinView.setListener(subViewCallback);
        currentSubView.enterSubView();
        return duanxinView;
    }

    // 登陆成功：整理用户信息并隐藏子view
    protected void onLoginSuccess(String type) {
        Log.d("PlayFormInfo", "success time " + System.currentTimeMillis());
        // The upload runs first and is asynchronous; the sub view is hidden at once, and the
        // success view only appears when the server reply comes back.
        submitUserInfo();
        hideLoginView();
    }

    /**
     * Twitter login takes two steps: the session callback, then a verifyCredentials call that
     * fetches the user profile. Both failure paths send action 5, and the profile success sends
     * action 4 to onPlatformResult.
     */
    private void setupTwitterCallback() {
        ((TwitterButton) twitterButton).setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> sessionResult) {
                LogUtils.debug("twitters", "success");
                TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(true, true, true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        onPlatformResult(4, loginType, null, userResult);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        LogUtils.debug("twitters", "result failure " + exception.getLocalizedMessage());
                        onPlatformResult(5, loginType, null, null);
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtils.debug("twitters", "failure " + exception.getLocalizedMessage());
                onPlatformResult(5, loginType, null, null);
            }
        });
    }

    /**
     * Hook for message 4, which LoginHandler forwards here unchanged.
     */
    protected void handleLoginMessage(Message msg) {

    }

    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4://短信登陆超时
                    handleLoginMessage(msg);
                    break;
                // The next poll is scheduled before this request is sent, so polling continues at
                // the qrTimeout interval whatever this request returns.
                case qrPollMsg:
                    // restartQrTimer sets qrTimeout to 10000 for the first poll; after that first
                    // tick it falls to 3000 ms, so polling runs every 3 seconds until qrSlowPollMsg
                    // resets it.
                    if (qrTimeout == 10000)
                        qrTimeout = 3000;
                    sendQrRequest();
                    // The poll URL is the scan login URL with the LoginLogic username appended.
                    String url = AppConfig.SCAN_LOGIN_URL + LoginLogic.getInstance().getUsername();
                    LogUtils.debug("LoginRep", "url " + url);
                    LoginResponseCallback callback = new LoginResponseCallback();
                    Scan scan = RetrofitClient.getInstance().createService(Scan.class);
                    // Each poll is sent with scanRequestCode, so its reply is handled by that case
                    // of LoginResponseCallback.onSuccess.
                    RetrofitClient.getInstance().request(scan.getConfig(), scanRequestCode, url, scanTag, callback);
                    break;
                // Fires after 120 s from restartQrTimer. It shows the timeout toast, clears every
                // QR message and the in-flight poll, then calls the onQrTimeout hook.
                case qrTimeoutMsg:
                    toastRes(rootLayout.getContext(), R.string.str_login_qrcode_timeout);
                    removeLoginMessages();
                    onQrTimeout();
                    break;
                // Only lowers the interval; it does not schedule anything itself.
                case qrSlowPollMsg:
                    qrTimeout = 8000;
                    break;
            }
        }

    }

    /**
     * Returns null if the layout gave the Twitter button another type.
     */
    public TwitterButton getTwitterButton() {
        if (twitterButton instanceof TwitterButton) {
            return (TwitterButton) twitterButton;
        }
        return null;
    }

    /**
     * Retrofit GET on a fixed relative path, returning the raw response body as a String.
     */
    public interface Scan {
        @GET("tv/getvalues")
        Observable<String> getConfig();
    }

    public interface UserLogin {
        @FormUrlEncoded
        @POST
        Observable<String> login(@Url String url, @FieldMap HashMap<String, Object> params);
    }

    /**
     * 第三方登陆授权回调
     */
    private class PlatformLoginListener implements PlatformActionListener {
        /**
         * The int argument is ignored. Each callback forwards the current loginType and the
         * platform to onPlatformResult, which moves the work onto loginHandler.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            LogUtils.debug("PlayFormInfo", "timeComplete " + System.currentTimeMillis());
            LogUtils.debug("LoginRsp", "onComplete " + platform.getName() + " hashMap " + hashMap + " userid " + platform.getDb().getUserId());
            onPlatformResult(resultComplete, loginType, platform, null);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.debug("LoginRsp", "onError " + platform.getName() + " throwable " + throwable.getLocalizedMessage());
            onPlatformResult(resultError, loginType, platform, null);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LogUtils.debug("LoginRsp", "onCancel " + platform.getName());
            onPlatformResult(resultCancel, loginType, platform, null);
        }
    }

    /**
     * The tag argument of each callback is the request code that was passed to
     * RetrofitClient.request.
     */
    private class LoginResponseCallback extends RequestCallback {
        @Override
        public void onError(Exception e, int tag) {
            LogUtils.debug("LoginRep", "responseR " + e.getLocalizedMessage() + " id " + tag);
            switch (tag) {
                // On error, code 7 clears the stored short link.
                case 7:
                    storage.putString("SP_SHORT_LINK_URL", null);
                    break;
                // The user login upload: an error clears the saved third-party login, so the user
                // is not left half logged in.
                case loginRequestCode:
                    // dismissMessage closes the progress message that onStart showed for this
                    // request.
                    toastRes(rightContentView.getContext(), R.string.str_login_loginerror);
                    LoginLogic.getInstance().clearOtherLogin();
                    LogUtils.debug("interFaceResponse", "用户登录接口请求异常 X X X  " + e.getLocalizedMessage());
                    dismissMessage();
                    break;
            }
        }

        @Override
        public void onStart(int tag) {
            // Only the login upload shows a progress message; the error and success branches for
            // this code dismiss it.
            if (tag == loginRequestCode) {
                LogUtils.debug("PlayFormInfo", "submitUserInfo onbefore " + System.currentTimeMillis());
                showMessageRes(loginButton.getContext(), R.string.str_login_loging);
            }
        }

        @Override
        public void onSuccess(String response, int tag) {
            LogUtils.debug("LoginRep", "responseR " + response + " id " + tag);
            // Parsed once up front. The branches treat a null result as a bad reply.
            InterfaceBack interfaceBack = jsonParser.fromJson(response, InterfaceBack.class);
            switch (tag) {
                case loginRequestCode:
                    dismissMessage();
                    if (interfaceBack != null) {
                        int status = interfaceBack.getStatus();
                        switch (status) {
                            // Status 1001 is success. A non-empty data field is parsed as LoginIds
                            // and saved, then the success view is built before the listener hears
                            // code 3.
                            case 1001: {
                                if (interfaceBack.getData() != null && !TextUtils.isEmpty(interfaceBack.getData())) {
                                    // 用户信息
                                    LoginIds mUserIdInfo = jsonParser.fromJson(interfaceBack.getData(), LoginIds.class);
                                    if (mUserIdInfo != null) {
                                        LogUtils.debug("LoginRep", "responseR : ServiceId " + mUserIdInfo.getServiceId());
                                        mUserIdInfo.save();
                                    }
                                }
                                LogUtils.debug("interFaceResponse", "用户登录接口请求结束。。。" + interfaceBack);
                                // 登录成功更新UI
                                showSuccessView(true);
                                // The literal is the receiver, so a missing value does not throw
                                // and counts as not "0". For example, "0" skips the dialog, while
                                // "-1" or "3" shows it.
                                if (!"0".equalsIgnoreCase(storage.getString("SP_FREE_WATCH_DATE"))) {
                                    showVerifyCodeDialog(6, rootLayout.getContext().getString(R.string.str_login_success_title), rootLayout.getContext().getString(R.string.str_login_success_text), rootLayout.getContext(), false, rootLayout.getContext().getString(R.string.str_share_i_know));
                                }
                                String playlogurl = AppConfig.PLAY_LOG_URL + "&serviceid=" + LoginLogic.getInstance().getUsername() + "&flag=1";
                                if (loginListener != null) {
                                    loginListener.onLoginEvent(3, 0);
                                }
                                break;
                            }
                            // Status 1003 shows nothing, and the progress message was already
                            // dismissed above.
                            case 1003:

                                break;
                            default:
                                toastRes(loginButton.getContext(), R.string.str_login_loginerror);
                                break;
                        }
                    } else {
                        //返回数据异常
                        toastRes(loginButton.getContext(), R.string.str_login_loginerror);
                    }
                    break;
                // Stores the data field of the reply as the share short link; a null parse leaves
                // the stored link unchanged.
                case 7:
                    InterfaceBack shortUrl = jsonParser.fromJson(response, InterfaceBack.class);
                    if (shortUrl != null) {
                        String shortUrlStr = shortUrl.getData();
                        storage.putString("SP_SHORT_LINK_URL", shortUrlStr);
                        LogUtils.debug("getshortlink", "login 已成功获取要分享的短链接地址。。。" + storage.getString("SP_SHORT_LINK_URL"));
                        LogUtils.debug("interFaceResponse", "短链接接口请求结束。。。 " + shortUrlStr);
                    }
                    LogUtils.debug("getshortlink", "login  22  已成功获取要分享的短链接地址。。。" + storage.getString("SP_SHORT_LINK_URL"));
                    break;
                // A null reply, a status other than 1001 or empty data each log via showQrFailed
                // and leave polling running. Only a 1001 reply with data reaches
                // onScanLoginResult, which stops polling.
                case scanRequestCode:
                    InterfaceBack callBack = jsonParser.fromJson(response, InterfaceBack.class);
                    LogUtils.debug("LoginRep", "callBack " + callBack);
                    if (callBack == null) {
                        showQrFailed();
                        return;
                    }
                    if (callBack.getStatus() != 1001) {
                        showQrFailed();
                        return;
                    }
                    if (TextUtils.isEmpty(callBack.getData()) || callBack.getData() == null) {
                        showQrFailed();
                        return;
                    }
                    if (callBack.getStatus() == 1001) {
                        onScanLoginResult(callBack);
                        LogUtils.debug("interFaceResponse", "扫码登录接口成功 ");
                    } else {
                        showQrFailed();
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the owner of this panel to hear login events. Code 3 means the login upload
     * succeeded and code 5 means the user logged out.
     */
    public interface LoginListener {
        void onLoginEvent(int code, Object result);
    }

}
