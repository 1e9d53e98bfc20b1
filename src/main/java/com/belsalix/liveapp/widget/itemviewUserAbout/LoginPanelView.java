/*
 * Builds and drives a login panel, probably for key and focus navigation, that is inflated from a
 * view stub. It wires each login icon and its surrounding layout to one click handler. Focus
 * changes on the icons swap the background of the enclosing layout. The wechat and twitter choices
 * show a QR dialog built from a configured URL plus the current username, guarded by a timer that
 * dismisses it. The short-message choice goes through onLoginTypeSelected, and showDuanxinView
 * adds a reused DuanXinView into the frame layout. Fields such as rootLayout, frameLayout,
 * currentSubView, qrCodeDialog and subViewCallback are shared with the LoginView superclass.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.widget.cusDialogCountry.QrCodeDialog;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;

public class LoginPanelView extends LoginView {

    private RelativeLayout wxLoginLayout;
    private RelativeLayout twitterLoginLayout;
    private RelativeLayout duanxinLoginLayout;

    /**
     * A single instance serves every clickable view; onLoginItemClick tells them apart by view id.
     */
    private LoginClickListener panelClickListener = new LoginClickListener();

    private ImageView userIcon;

    public LoginPanelView(View rootLayout, FocusViewManager focusManager,
                          AnimationManager animaManager, CusListViewGroup listGroup) {
        super(rootLayout, focusManager, animaManager, listGroup);
    }

    @Override
    public void initViews(View rootLayout) {

        // A ViewStub can be inflated only once, so initViews must run only once per root layout.
        ViewStub loginStub = (ViewStub) rootLayout.findViewById(R.id.stub_view_logintv);
        // From here the field rootLayout is the inflated panel, while the parameter rootLayout is
        // still the outer layout. That outer layout now contains the inflated content, so the
        // lookups below on the parameter still find the buttons.
        this.rootLayout = (RelativeLayout) loginStub.inflate();
        canWatchDatesText = (TextView) this.rootLayout.findViewById(R.id.can_watch_dates);
        loginLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.rela_loginp);

        frameLayout = (FrameLayout) this.rootLayout.findViewById(R.id.frame_login_itmep);
        rightContentView = this.rootLayout.findViewById(R.id.rela_rightcontent);

        loginButton = (CusButtonServiceCusList) rootLayout.findViewById(R.id.focuscusbtn_userlogin);
        com.blankj.utilcode.util.LogUtils.debug("LFocus", "mNextFocus " + nextFocusGroup);
        // Uses nextFocusGroup as it stands when initViews runs.
        loginButton.setNextFocusGroup(nextFocusGroup);
        loginButton.setNextFocusToGroup();

        wechatButton = rootLayout.findViewById(R.id.btn_login_wx_tv);
        shortMessageButton = rootLayout.findViewById(R.id.btn_login_duanxin_tv);
        twitterButton = rootLayout.findViewById(R.id.btn_login_twitter_tv);

        wxLoginLayout = (RelativeLayout) rootLayout.findViewById(R.id.rela_login_wx_tv);
        duanxinLoginLayout = (RelativeLayout) rootLayout.findViewById(R.id.rela_login_duanxin_tv);
        twitterLoginLayout = (RelativeLayout) rootLayout.findViewById(R.id.rela_login_twitter_tv);

        userIcon = (ImageView) this.rootLayout.findViewById(R.id.usericon);

        // "-1" means free watching is not limited by date
        String dateText = "-1".equalsIgnoreCase(storage.getString("SP_FREE_WATCH_DATE")) ? canWatchDatesText
                .getResources().getString(R.string.string_no_login_free) : String.format(canWatchDatesText
                .getResources().getString(R.string.str_watch_dates),
                storage.getString("SP_FREE_WATCH_DATE")) ;

        // The stored date is substituted into str_watch_dates, and either string is parsed as HTML
        // so markup in the resources is rendered.
        canWatchDatesText.setText(Html.fromHtml(dateText));
        // Attaches listeners, so it must come after every view above has been found.
        onUpdate();
    }

    @Override
    protected void onItemFocused(View v) {
        // The superclass handling runs first. Each login icon highlights its enclosing layout
        // rather than itself, while the login button changes its text colour instead.
        super.onItemFocused(v);
        switch (v.getId()) {
            case R.id.btn_login_wx_tv:
                wxLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_selected));
                break;

            case R.id.btn_login_duanxin_tv:
                duanxinLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_selected));
                break;

            case R.id.btn_login_twitter_tv:
                twitterLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_selected));
                break;

            case R.id.focuscusbtn_userlogin:
                loginButton.setTextColor(ResourceUtils.getColor(v.getContext(), R.color.white));
                break;

        }
    }

    @Override
    protected void onItemUnfocused(View v) {
        // Mirrors onItemFocused: each highlight is reset to focus_default and the button text
        // colour is restored.
        super.onItemUnfocused(v);
        switch (v.getId()) {
            case R.id.btn_login_wx_tv:
                wxLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_default));
                break;

            case R.id.btn_login_duanxin_tv:
                duanxinLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_default));
                break;

            case R.id.btn_login_twitter_tv:
                twitterLoginLayout.setBackground(ResourceUtils.getDrawable(v.getContext(), R.drawable.focus_default));
                break;

            case R.id.focuscusbtn_userlogin:
                loginButton.setTextColor(ResourceUtils.getColor(v.getContext(), R.color.read_channel_type_name));
                break;

        }
    }
    @Override
    protected UserInfoView showSuccessView(boolean isLonginSuccess) {
        // Returns the successView field, which is expected to be set by the superclass call.
        super.showSuccessView(isLonginSuccess);
        return successView;
    }

    @Override
    protected DuanXinView showDuanxinView() {
        // The DuanXinView is created once and reused, but inflateView runs on every call, so each
        // call adds a freshly inflated content view.
        if(duanxinView == null){
            duanxinView = new DuanXinView(frameLayout, frameLayout.getContext());
        }
        duanxinView.setFocusView(loginButton);

		View rootView = duanxinView.inflateView(R.layout.itemview_duanxin, "duanxinTV");
        // Returning true consumes every touch, so touches never reach the panel underneath the
        // sub-view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // The view was inflated without a parent, so full-size layout params are set explicitly
        // before adding it.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(rootView);

        currentSubView = duanxinView;
        // The listener is set before enterSubView so that the (9, 0) enter event reaches
        // subViewCallback.
        currentSubView.setListener(subViewCallback);
        currentSubView.enterSubView();
        return duanxinView;

    }

    /**
     * Layout ids recurse into the matching button id, so both click targets share one path. For
     * example, a click on rela_login_wx_tv becomes btn_login_wx_tv and sets loginType to "wechat".
     */
    private void onLoginItemClick(int id) {
        switch (id) {
            case R.id.btn_login_wx_tv:
                loginType = "wechat";
                // The QR content is the configured wechat login URL with the username appended.
                String statrUrl = AppConfig.wechatLoginUrl + LoginLogic.getInstance().getUsername();
                com.blankj.utilcode.util.LogUtils.debug("LoginRep", "scan url " + statrUrl);
                showScanLogin(statrUrl, R.drawable.wechat_scan);
                break;

            case R.id.rela_login_wx_tv:
                onLoginItemClick(R.id.btn_login_wx_tv);
                break;

            case R.id.btn_login_duanxin_tv:
                loginType = "shortMessage";
                onLoginTypeSelected(1);
                break;

            case R.id.rela_login_duanxin_tv:
                onLoginItemClick(R.id.btn_login_duanxin_tv);
                break;

            case R.id.btn_login_twitter_tv:
                loginType = "twitter";
                showScanLogin(AppConfig.twitterLoginUrl + LoginLogic.getInstance().getUsername(),
                        R.drawable.twitter);
                break;

            case R.id.rela_login_twitter_tv:
                onLoginItemClick(R.id.btn_login_twitter_tv);
                break;

            case R.id.focuscusbtn_userlogin:
                // The main login button refreshes the login state instead of choosing a login
                // type.
                refreshLoginState();
                break;

        }
    }

    @Override
    public boolean isSubViewVisible() {
        // The panel also counts as showing a sub-view while the QR dialog is up.
        return super.isSubViewVisible() || (qrCodeDialog !=null && qrCodeDialog.isShowing());
    }


    @Override
    protected void onQrTimeout() {
        if(qrCodeDialog != null && qrCodeDialog.isShowing()){
            qrCodeDialog.dismiss();
        }
    }

    /**
     * A dialog that is already showing is dismissed and then reshown with the new content. The
     * dialog is created lazily once, and its scan and result listeners are set only at creation.
     */
    protected void showScanLogin(String content, int res) {
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        } else if (qrCodeDialog == null) {

            qrCodeDialog = new QrCodeDialog(rootLayout.getContext(),
                    R.style.Dialog_Fullscreen_Cus, R.layout.popwindow_scanlogin) ;
            qrCodeDialog.setScanListener(loginListener);
            qrCodeDialog.setResultListener(subViewCallback);
        }

        qrCodeDialog.showQrCode(content, res);


        qrCodeDialog.show();
        // Pending login messages are cleared before the QR timer restarts; when the timer fires,
        // onQrTimeout dismisses the dialog.
        removeLoginMessages();
        restartQrTimer();

    }





    @Override
    public void onUpdate() {
        wechatButton.setOnClickListener(panelClickListener);
        twitterButton.setOnClickListener(panelClickListener);
        shortMessageButton.setOnClickListener(panelClickListener);
        loginButton.setOnClickListener(panelClickListener);

        wxLoginLayout.setOnClickListener(panelClickListener);
        twitterLoginLayout.setOnClickListener(panelClickListener);
        duanxinLoginLayout.setOnClickListener(panelClickListener);

        // Focus listeners go only on the four buttons; the layouts change their look through their
        // buttons' focus in onItemFocused and onItemUnfocused.
        wechatButton.setOnFocusChangeListener(focusChangeListener);
        twitterButton.setOnFocusChangeListener(focusChangeListener);
        shortMessageButton.setOnFocusChangeListener(focusChangeListener);
        loginButton.setOnFocusChangeListener(focusChangeListener);
    }

    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onLoginItemClick(v.getId());
        }
    }


    @Override
    public void onKeyEvent(int type) {
        com.blankj.utilcode.util.LogUtils.debug("onKeyDown", "keyDownOrTouchDown " + type);
        super.onKeyEvent(type);
    }

    @Override
    protected void updateHidden(boolean isShown, String tag) {
        super.updateHidden(isShown, tag);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        com.blankj.utilcode.util.LogUtils.debug("DuanXinView", "unvisible");
        // After the superclass hides the panel, focus is taken off the short-message button if it
        // was found.
        if (shortMessageButton != null) {
            shortMessageButton.clearFocus();
        }

    }

    @Override
    protected void onDuanxinAction(int action) {
        super.onDuanxinAction(action);
    }

    @Override
    protected void onFocusChanged(int gainFocus) {
        super.onFocusChanged(gainFocus);
        // Pressing right from the login button always leads to the wechat button.
        loginButton.setNextFocusRightId(R.id.btn_login_wx_tv);
        // If the panel was hidden, focus moves to the short-message button; otherwise that button
        // loses focus. The flag is then reset, so the next call clears focus unless isHidden is
        // set again.
        if (isHidden) {
            shortMessageButton.requestFocus();

        } else {
            shortMessageButton.clearFocus();
        }
        isHidden = false;
    }

}
