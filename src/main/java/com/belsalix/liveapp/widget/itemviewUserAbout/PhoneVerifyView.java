/*
 * Wires up the phone-number and SMS-code login layout on top of DuanXinView. initView looks up the
 * views, most of them inherited fields, and attaches one shared click listener. It then runs
 * setupViews and initState. Clicks either open the country picker, report to the listener through
 * onSubViewEvent codes, or call the inherited SMS request and login methods. The setupViews,
 * setPhoneAndCode and onShow overrides only pass through to the superclass.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.cusDialogCountry.CountryIndexDialog;

/**
 * Phone number input and SMS verify code login screen
 */
public class PhoneVerifyView extends DuanXinView {

	private Button nextStepButton;
	private Button sureBackButton;
	private Button numberBackButton;

	/**
	 * One listener instance serves all six clickable views; onClick tells them apart by view id.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener();

	protected PhoneVerifyView(ViewGroup rootView, Context context) {
		super(rootView, context);
	}

	@Override
	protected void initView(View view) {
		numberParent = view.findViewById(R.id.rela_number_parent);
		sureNumberParent = view.findViewById(R.id.rela_sure_number_parent);
		inputCodeText = (TextView) view.findViewById(R.id.btn_inpuptcode);
		numberInput = (EditText) view.findViewById(R.id.btn_inpuptnumber);
		nextStepButton = (Button) view.findViewById(R.id.btn_next_step);
		sureCodeInput = (EditText) view.findViewById(R.id.btn_inpuptsurecode);
		sureBackButton = (Button) view
				.findViewById(R.id.btn_input_sure_back);
		numberBackButton = (Button) view.findViewById(R.id.btn_input_number_back);
		sureCodeLoginButton = (Button) view.findViewById(R.id.btn_sure_code_login);
		phoneLoginErrorParent = view.findViewById(R.id.tv_phone_login_errorp);
		phoneLoginError = (TextView) view.findViewById(R.id.tv_phone_login_error);
		loginPhoneIndicate = (TextView) view.findViewById(R.id.tv_login_phone_indicate);
		phoneVerifyErrorParent = view.findViewById(R.id.tv_phone_verify_errorp);
		sureErrorText = (TextView) view.findViewById(R.id.txt_sure_error);
		getCodeButton = (Button) view.findViewById(R.id.txt_sure_getcode);


		inputCodeText.setOnClickListener(clickListener);
		nextStepButton.setOnClickListener(clickListener);
		sureBackButton.setOnClickListener(clickListener);
		numberBackButton.setOnClickListener(clickListener);
		sureCodeLoginButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);

		setupViews();

		initState();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
	}


	@Override
	protected void showCountryPicker(){
		// The picker dialog is created once, on first use, and given this view through setSmsView.
		// If it is already showing, it is dismissed and then shown again by the call below.
		if (countryDialog != null && countryDialog.isShowing()){
			countryDialog.dismiss();
		}else if (countryDialog == null){
			countryDialog = new CountryIndexDialog(getContentView().getContext(),R.style.Dialog_Fullscreen_Cus,R.layout.popwindow_country_phone);
			countryDialog.setSmsView(PhoneVerifyView.this);
		}
		countryDialog.show();
	}

	@Override
	public void setPhoneAndCode(String phone, String code){
		super.setPhoneAndCode(phone,code);
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	/**
	 * Handles the country code, back, next step, login and get code buttons
	 */
	private class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			//Country code selected
				case R.id.btn_inpuptcode:
					showCountryPicker();
					break;
			//Go back to previous level
				case R.id.btn_input_number_back:
					if(listener!=null){
						// Both back buttons send event 4 with true; the code-screen back button
						// also hides its error row first.
						listener.onSubViewEvent(4,true);
					}
					break;
				case R.id.btn_input_sure_back:
					phoneVerifyErrorParent.setVisibility(View.GONE);
					if(listener!=null){
						listener.onSubViewEvent(4,true);
					}
					break;
			//Go through next level
				case R.id.btn_next_step:
					String phoneNumber = numberInput.getText().toString();
					// The number is forwarded only if isValidPhone accepts it. Event 1 carries the
					// country code, two spaces and the number, so code 1 with number 123 gives "1
					// 123".
					if(isValidPhone(phoneNumber)){
						if(listener!=null){
							listener.onSubViewEvent(1,countryCode+"  "+numberInput.getText().toString());
						}
					}
					break;
			//login with the verify code
				case R.id.btn_sure_code_login:
					loginWithSmsCode();
					break;
			//get verify code
				case R.id.txt_sure_getcode:
					// The error row is hidden and the request is sent, then the countdown starts
					// right away, whatever the request's outcome.
					phoneVerifyErrorParent.setVisibility(View.GONE);
					requestSmsCode();
					countdownTimer.start();
					break;
			}
		}
	}
}
