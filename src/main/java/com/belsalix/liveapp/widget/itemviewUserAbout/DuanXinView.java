/*
 * Drives a two-step SMS login inside a sub-view. The number step checks the typed digits and hands
 * them to the listener to confirm, and confirmVerifyCode switches to the code step, requests a
 * code and locks the get-code button for 60 seconds. The code request and the login are form posts
 * made through RetrofitClient with the country prefix glued to the number, and one SmsCallback
 * serves both, telling them apart by codeTag and loginTag. The other methods rely on initView
 * having bound the views, built the timer and set the starting state.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.InterfaceBack;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.belsalix.liveapp.widget.cusDialogCountry.CountryBaseDialog;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * SMS login (TV layout itemview_duanxin; PhoneVerifyView binds the phone layout): number step,
 * then code step. Events to the listener: 1 number to confirm (String), 2 code accepted,
 * 4 back, 6 login failed (String).
 */
public class DuanXinView extends BaseSubView {

    protected View numberParent, sureNumberParent, phoneLoginErrorParent, phoneVerifyErrorParent;
    protected TextView inputCodeText, phoneLoginError, loginPhoneIndicate, sureErrorText;
    protected EditText numberInput, sureCodeInput;
    protected Button sureCodeLoginButton, getCodeButton;
    protected CountryBaseDialog countryDialog;
    /**
     * Starts as +86 and is shown in the country control from initState on; setCountry replaces it,
     * and it is sent in front of the number.
     */
    protected String countryCode = "+86";
    /**
     * Built once in setupViews and restarted by each code request, both from the number step and
     * from the get-code button.
     */
    protected CountDownTimer countdownTimer;

    /**
     * Passed with each request and handed back to SmsCallback, which uses them to tell a code
     * request from a login.
     */
    private final int codeTag = 1, loginTag = 2;
    private SmsCallback smsCallback = new SmsCallback();

    protected DuanXinView(ViewGroup parent, Context context) {
        super(parent, context);
    }

    @Override
    protected void initView(View view) {
        numberParent = view.findViewById(R.id.rela_number_parent);
        sureNumberParent = view.findViewById(R.id.rela_sure_number_parent);
        inputCodeText = (TextView) view.findViewById(R.id.btn_inpuptcode);
        numberInput = (EditText) view.findViewById(R.id.btn_inpuptnumber);
        sureCodeInput = (EditText) view.findViewById(R.id.btn_inpuptsurecode);
        sureCodeLoginButton = (Button) view.findViewById(R.id.btn_sure_code_login);
        phoneLoginErrorParent = view.findViewById(R.id.tv_phone_login_errorp);
        phoneLoginError = (TextView) view.findViewById(R.id.tv_phone_login_error);
        loginPhoneIndicate = (TextView) view.findViewById(R.id.tv_login_phone_indicate);
        phoneVerifyErrorParent = view.findViewById(R.id.tv_phone_verify_errorp);
        sureErrorText = (TextView) view.findViewById(R.id.txt_sure_error);
        getCodeButton = (Button) view.findViewById(R.id.txt_sure_getcode);

        // One listener serves all six clickable views and dispatches on the view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_inpuptcode:
                        showCountryPicker();
                        break;
                    case R.id.btn_input_number_back:
                    case R.id.btn_input_sure_back:
                        if (listener != null) {
                            listener.onSubViewEvent(4, true);
                        }
                        break;
                    case R.id.btn_next_step:
                        // isValidPhone runs first, so the number error is shown or hidden even
                        // with no listener; the event text is the prefix, two spaces and the
                        // number, for example "+86  12345".
                        if (isValidPhone(getPhoneNumber()) && listener != null) {
                            listener.onSubViewEvent(1, countryCode + "  " + getPhoneNumber());
                        }
                        break;
                    case R.id.btn_sure_code_login:
                        loginWithSmsCode();
                        break;
                    case R.id.txt_sure_getcode:
                        requestSmsCode();
                        // Starting the timer at once lets its first tick disable the button, so it
                        // cannot ask again until onFinish.
                        countdownTimer.start();
                        break;
                }
            }
        };
        inputCodeText.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_next_step).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_input_number_back).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_input_sure_back).setOnClickListener(clickListener);
        sureCodeLoginButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        // The timer must exist before any click can start it, and initState then makes the number
        // step the first screen.
        setupViews();
        initState();
    }

    /**
     * The get-code button counts down 60 s before it can ask again.
     */
    protected void setupViews() {
        countdownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(false);
                // Shows whole seconds left through the countdown format string, for example 59000
                // ms gives 59.
                getCodeButton.setText(String.format(getCodeButton.getResources().getString(R.string.str_sms_countdown), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Only here does the button come back, with its normal label.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.label_get_code);
            }
        };
    }

    /**
     * Returns to the number step with both errors hidden; the typed number and the chosen prefix
     * are kept, so onShow reopens with them.
     */
    protected void initState() {
        numberParent.setVisibility(View.VISIBLE);
        sureNumberParent.setVisibility(View.GONE);
        phoneLoginErrorParent.setVisibility(View.GONE);
        phoneVerifyErrorParent.setVisibility(View.GONE);
        inputCodeText.setText(countryCode);
    }

    protected void showCountryPicker() {
        if (countryDialog != null && countryDialog.isShowing()) {
            countryDialog.dismiss();
        } else if (countryDialog == null) {
            countryDialog = new CountryBaseDialog(getContentView().getContext(), R.style.Dialog_Fullscreen_Cus, R.layout.popwindow_country_tv);
            countryDialog.setSmsView(this);
        }
        countryDialog.show();
    }

    /**
     * Digits only, 5 to 15 of them; otherwise the number error is shown.
     */
    protected boolean isValidPhone(String phone) {
        // The whole trimmed string must match: "12345" passes, while "1234", a 16-digit number or
        // "+8612345" fails.
        if (phone.matches("\\d{5,15}")) {
            phoneLoginErrorParent.setVisibility(View.GONE);
            return true;
        }
        phoneLoginError.setText(R.string.str_phone_number_error);
        phoneLoginErrorParent.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Called when the number is confirmed: shows the code step, gives its login button the remote's
     * focus (a button takes none in touch mode, so the phone is as before) and asks for a code.
     */
    public void confirmVerifyCode() {
        numberParent.setVisibility(View.GONE);
        sureNumberParent.setVisibility(View.VISIBLE);
        loginPhoneIndicate.setText(countryCode + " " + getPhoneNumber());
        requestSmsCode();
        countdownTimer.start();
        sureCodeLoginButton.requestFocus();
    }

    protected void requestSmsCode() {
        LogUtils.debug("DuanXinView", "request sms code " + getPhonePrefix() + getPhoneNumber());
        SmsApi smsApi = RetrofitClient.getInstance().createService(SmsApi.class);
        // The phone field is the prefix joined to the number with no separator, so "+86" and
        // "12345" give "+8612345"; the device id comes from LoginLogic.
        RetrofitClient.getInstance().request(smsApi.getCode(getPhonePrefix() + getPhoneNumber(), LoginLogic.getInstance().getUsername()), codeTag, "", "TAG_SMS_CODE", smsCallback);
    }

    protected void loginWithSmsCode() {
        String code = sureCodeInput.getText().toString().trim();
        // An empty or whitespace-only code shows the hint and sends nothing.
        if (TextUtils.isEmpty(code)) {
            sureErrorText.setText(R.string.label_code_hint);
            phoneVerifyErrorParent.setVisibility(View.VISIBLE);
            return;
        }
        SmsApi smsApi = RetrofitClient.getInstance().createService(SmsApi.class);
        // Reads the current prefix and number again, so a change between the two steps changes
        // which number logs in.
        RetrofitClient.getInstance().request(smsApi.login(getPhonePrefix() + getPhoneNumber(), code, LoginLogic.getInstance().getUsername()), loginTag, "", "TAG_SMS_LOGIN", smsCallback);
    }

    public String getPhonePrefix() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return numberInput.getText().toString().trim();
    }

    public void setCountry(String code, String name) {
        LogUtils.debug("DuanXinView", "country " + name + " " + code);
        // The name is only logged; the prefix used by later requests and the label both change
        // here.
        countryCode = code;
        inputCodeText.setText(code);
    }

    public void setPhoneAndCode(String phone, String code) {
        numberInput.setText(phone);
        setCountry(code, "");
    }

    /**
     * For the remote, as UserInfoView does: right of the anchor is the country control, which takes focus.
     */
    @Override
    public void enterSubView() {
        super.enterSubView();
        // Set after super.enterSubView, so pressing right from the anchor goes to the country
        // control.
        anchorView.setNextFocusRightId(R.id.btn_inpuptcode);
        inputCodeText.requestFocus();
    }

    public void onShow() {
        initState();
    }

    /**
     * Both calls are form-encoded POSTs whose raw response strings are parsed in SmsCallback.
     */
    private interface SmsApi {
        @FormUrlEncoded
        @POST("sms/code")
        Observable<String> getCode(@Field("phone") String phone, @Field("devid") String devid);

        @FormUrlEncoded
        @POST("sms/login")
        Observable<String> login(@Field("phone") String phone, @Field("code") String code, @Field("devid") String devid);
    }

    private class SmsCallback extends RequestCallback {
        @Override
        public void onStart(int tag) {
            // Only the login shows the loading dialog; a code request runs without one.
            if (tag == loginTag) {
                showLoading(sureCodeLoginButton.getContext(), sureCodeLoginButton.getResources().getString(R.string.str_login_loging));
            }
        }

        @Override
        public void onError(Exception e, int tag) {
            LogUtils.debug("DuanXinView", "sms request " + tag + " failed " + e.getLocalizedMessage());
            String msg = sureErrorText.getResources().getString(R.string.str_phone_error_system);
            // A failed login closes the loading dialog and goes to the parent as event 6 with the
            // system error text; a failed code request shows the same text inline on the code
            // step.
            if (tag == loginTag) {
                hideLoading();
                if (listener != null) {
                    listener.onSubViewEvent(6, msg);
                }
            } else {
                sureErrorText.setText(msg);
                phoneVerifyErrorParent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(String response, int tag) {
            LogUtils.debug("DuanXinView", "sms response " + tag + " " + response);
            InterfaceBack back = jsonParser.fromJson(response, InterfaceBack.class);
            // Success needs a parsed result with status 1001; a null parse or any other status
            // counts as failure.
            boolean ok = back != null && back.getStatus() == 1001;
            if (tag == loginTag) {
                hideLoading();
                if (listener != null) {
                    if (ok) {
                        listener.onSubViewEvent(2, null);
                    } else {
                        // A login answered with any other status is reported as a wrong code, not
                        // as a system error.
                        listener.onSubViewEvent(6, sureErrorText.getResources().getString(R.string.str_sms_code_error));
                    }
                }
            } else if (!ok) {
                sureErrorText.setText(R.string.str_phone_error_system);
                phoneVerifyErrorParent.setVisibility(View.VISIBLE);
            }
        }
    }
}
