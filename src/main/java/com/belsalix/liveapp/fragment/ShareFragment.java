/*
 * Shows the share-rules page and its two buttons. The rule texts are filled from the share section
 * of the loaded app config. The share button, once past a 500 ms click throttle, branches three
 * ways. A logged-out user gets a login prompt, a special device gets a QR code for a user-specific
 * URL, and every other case opens the share dialog. The teach button reports action 1 to the host.
 * Focus on the share button is chained to the focus group passed down from the base class.
 */
package com.belsalix.liveapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.json.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.activity.BaseActivity;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.newModel.ValueModel;
import com.belsalix.liveapp.widget.cusDialogCountry.QrCodeDialog;
import com.belsalix.liveapp.widget.cusDialogCountry.ShareAppDialog;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;
import com.belsalix.liveapp.logic.LoginLogic;

import java.util.Calendar;

public class ShareFragment extends BaseFragment {

    private ImageView topImage;
    private TextView ruleOneText, ruleTwoText;
    private CusButtonServiceCusList shareButton;
    private Button teachButton;
    private ShareAppDialog shareDialog;
    private ShareClickListener clickListener;
    private SPUtils spHelper;
    private GsonUtils jsonParser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the match-parent layout params are set by hand on the next
        // lines.
        rootView = inflater.inflate(R.layout.fragment_share, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        // Returning true consumes each key event sent to the root view and each touch that reaches
        // it, so input does not fall through to views behind this full-screen page.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        jsonParser = LiveApplication.getInstance().getHelper();
        return rootView;
    }

    @Override
    protected void initViews() {
        topImage = (ImageView) rootView.findViewById(R.id.img_share_top);
        shareButton = (CusButtonServiceCusList) rootView.findViewById(R.id.btn_share);
        teachButton = (Button) rootView.findViewById(R.id.btn_to_teach);
        ruleOneText = (TextView) rootView.findViewById(R.id.rule2);
        ruleTwoText = (TextView) rootView.findViewById(R.id.rule3);
        // Requires AppConfig.config to be loaded with share data before the view is created, since
        // both rule objects are read straight from it.
        ValueModel.Config.ShareConfig.Rule rule = AppConfig.config.getData().getShare().getRule();
        ValueModel.Config.ShareConfig.Charge charge = AppConfig.config.getData().getShare().getCharge();
        // Each number is turned into a String with + "" and placed into its resource format; texts
        // one and two go in the first rule view, texts three to five in the second.
        String ruleOne = String.format(getResources().getString(R.string.str_share_rule_one), rule.getJffx().getScore() + "");
        String ruleTwo = String.format(getResources().getString(R.string.str_share_rule_two), rule.getJffx().getMaxscore() + "");
        String ruleThree = String.format(getResources().getString(R.string.str_share_rule_three), charge.getScore() + "");
        String ruleFour = String.format(getResources().getString(R.string.str_share_rule_four), charge.getRmb() + "");
        String ruleFive = String.format(getResources().getString(R.string.str_share_rule_five), charge.getMinimalmoney() + "");
        ruleOneText.setText(ruleOne + ruleTwo);
        ruleTwoText.setText(ruleThree + ruleFour + ruleFive);
        // Runs after the lookups so shareButton is set when the focus chain is built.
        setupFocus();
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.share_top, topImage,
                LiveApplication.getInstance().getDefaultImageOptions(), null);
    }

    /**
     * Links shareButton to whatever focusGroup holds at call time; requestDefaultFocus calls this
     * again so a group set after view creation is still picked up.
     */
    public void setupFocus() {
        if (shareButton != null) {
            shareButton.setNextFocusGroup(focusGroup);
            shareButton.setNextFocusToGroup();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {
        // A single listener instance serves both buttons, so they share one throttle window:
        // tapping teach within 500 ms of an accepted share tap is ignored.
        if (clickListener == null) {
            clickListener = new ShareClickListener();
        }
        shareButton.setOnClickListener(clickListener);
        teachButton.setOnClickListener(clickListener);
        shareButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("ShareItemView", "ss hasFocus " + hasFocus);
            }
        });
    }

    /**
     * Runs only for clicks that pass the throttle and dispatches on the clicked view's id.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Lazily opens the shared-preferences file the first time share is clicked; it is
                // only read in the normal share branch below.
                if (spHelper == null) {
                    spHelper = new SPUtils(getActivity(), "SPNMAE");
                }
                // Logged-out users see a login prompt instead of sharing; the prompt is skipped if
                // the fragment is no longer attached to an activity.
                if(!LoginLogic.getInstance().isLoggedIn()){
                    String showMsg = getResources().getString(R.string.string_no_login_share);
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).showAlertDialog(11
                                , getResources().getString(R.string.string_friendly_prompt), showMsg,
                                getView().getContext(), true, getResources().getString(R.string.str_login_iwlogin),
                                getResources().getString(R.string.str_login_idlogin));
                // 特殊设备走二维码
                }else if(((BaseActivity) getActivity()).isSpecialDevice()){
                    // The QR payload is the configured server URL with the logged-in username
                    // appended.
                    final String url = AppConfig.serverUrl + LoginLogic.getInstance().getUsername();
                    QrCodeDialog dialog = new QrCodeDialog(getActivity(),
                            R.style.Dialog_Fullscreen_Cus, R.layout.popwindow_scanlogin);
                    dialog.setScanListener(null);
                    dialog.setResultListener(null);
                    dialog.showQrCode(url, R.drawable.ic_logo_ocnt);
                    dialog.show();
                }else {
                    // The stored short link is only logged here; the share dialog is opened
                    // whether or not one exists.
                    if (spHelper.getString("SP_SHORT_LINK_URL") != null) {
                        LogUtils.debug("getshortlink", " click btn 【我要分享】 --- " + spHelper.getString("SP_SHORT_LINK_URL"));
                    }
                    showShareDialog();
                }
                break;
            case R.id.btn_to_teach:
                // Nothing happens if no host listener has been set.
                if (actionListener != null)
                    actionListener.onAction(1, null);
                break;
        }
    }

    private void showShareDialog() {
        // A new dialog is built on every call, and the field keeps only the latest one.
        shareDialog = new ShareAppDialog(getActivity(), R.style.style_dialog, R.layout.dialog_share_app);
        shareDialog.show();
    }

    @Override
    public void onEnter(boolean focusAllowed) {
        super.onEnter(focusAllowed);
        // Focus is taken only when the host allows it; otherwise entering just logs.
        if (focusAllowed) {
            requestDefaultFocus();
        }
    }

    @Override
    public void onExit(boolean keepFocus) {
        super.onExit(keepFocus);
    }

    public void requestDefaultFocus() {
        LogUtils.debug("ShareItemView", "requestFocus");
        if (shareButton != null) {
            LogUtils.debug("ShareItemView", "requestFocus != null");
            // Focus is requested first and the group link is then rebuilt, so the chain uses the
            // current focusGroup.
            shareButton.requestFocus();
            setupFocus();
        }
    }

    /**
     * Drops clicks that come too soon after the last accepted one. lastClickTime starts at 0, so
     * the first click always passes, and it changes only on accepted clicks, so the window is
     * measured from the last accepted click.
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {
        private long lastClickTime = 0;
        @Override
        public void onClick(View v) {
            long currentMillis = Calendar.getInstance().getTimeInMillis();
            // Example: accepted at 1000 ms, then clicks at 1300 (gap 300, dropped) and 1600 (gap
            // 600 > 500, accepted, new reference 1600).
            if (currentMillis - lastClickTime > 500) {
                lastClickTime = currentMillis;
                LogUtils.debug("AllRequestUrl", "if");
                onDebouncedClick(v);
            }else{
                LogUtils.debug("AllRequestUrl", "else");
            }
        }
        /**
         * No-op by default; subclasses override it to act on accepted clicks.
         */
        protected void onDebouncedClick(View v) {}
    }

    private class ShareClickListener extends ThrottledClickListener{
        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected void onDebouncedClick(View v) {
            // Sends accepted clicks from both buttons into the shared id dispatch.
            handleClick(v);
        }
    }
}
