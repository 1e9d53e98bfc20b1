/*
 * Shows the logged-in user's avatar, nickname, service id and free-watch date, with an exit button
 * that logs out. Callers set iconUrl, nickname and serviceId before initView, which reads them
 * once to fill the views. The exit click posts the user id, username and session token to
 * AppConfig.logoutUrl through RetrofitClient. LogoutCallback shows a loading dialog when the
 * request starts and hides it on error or success. On status 1001 it clears the stored short link
 * and sends event 5 to the listener; otherwise it shows an error toast. enterSubView and
 * exitSubView move focus onto and off the exit button.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.InterfaceBack;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;


import java.util.HashMap;
import java.util.Map;


public class UserInfoView extends BaseSubView {

	private Button exitButton;

	private TextView userNameView;

	private TextView onlyIdView;

	private TextView watchDatesView;

	private ImageView avatarView;
	//用户头像URL
	private String iconUrl;
	//用户昵称
	private String nickname;
	//用户唯一Id
	private String serviceId;
	/**
	 * Assigned in initView and used again by LogoutCallback on success, so initView must run
	 * before a logout response arrives.
	 */
	SPUtils sharedPrefs;

	protected UserInfoView(ViewGroup rootView, Context context) {
		super(rootView, context);
	}

	/**
	 * Returns the avatar URL; initView uses it to decide whether to load an image.
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname){
		this.nickname = nickname;
	}

	public void setServiceId(String serviceId){
		this.serviceId = serviceId;
	}
	
	@Override
	public void initView(View view) {	
		exitButton = (Button) view.findViewById(R.id.btn_success_exit);
		userNameView = (TextView) view.findViewById(R.id.user_name);
		avatarView = (ImageView) view.findViewById(R.id.usericon);
		onlyIdView = (TextView) view.findViewById(R.id.txt_user_onlyid);
		watchDatesView = (TextView) view.findViewById(R.id.can_watch_dates);

		LogUtils.debug("LoginSuccess","icon "+getIconUrl()+" nickname "+ getNickname());
		// The avatar is requested only for a non-null, non-empty URL; otherwise the image view
		// keeps its layout default.
		if (getIconUrl()!=null && !getIconUrl().isEmpty()) {
			ImageLoader.getInstance().displayImage(iconUrl,avatarView, LiveApplication.getInstance().getImageOptions(0), avatarListener);
		}
		setupExitButton();

		LogUtils.debug("LoginRep","success "+serviceId);
		// serviceId is formatted into a string resource; if it was never set, String.format writes
		// "null".
		String onlyIdText = String.format(onlyIdView.getResources().getString(R.string.str_login_serviceid), serviceId);
		onlyIdView.setText(onlyIdText);
		sharedPrefs = new SPUtils(view.getContext(), "SPNMAE");
		// A stored value of "-1" hides the free-watch line. Any other value is formatted into a
		// resource and rendered as HTML.
		if("-1".equalsIgnoreCase(sharedPrefs.getString("SP_FREE_WATCH_DATE"))){
			watchDatesView.setVisibility(View.GONE);
		}else{
			String watchDatesText = String.format(watchDatesView.getResources().getString(R.string.str_canwatch_dates), sharedPrefs.getString("SP_FREE_WATCH_DATE"));
			watchDatesView.setText(Html.fromHtml(watchDatesText));
		}
		userNameView.setText(getNickname());
	}

	private void setupExitButton(){
		exitButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				LogUtils.debug("USERINFOS","onclick");
				logout();
			}

		});
	}

	private AvatarLoadingListener avatarListener = new AvatarLoadingListener();
	/**
	 * Every callback is empty; the listener only fills the displayImage argument.
	 */
	private class AvatarLoadingListener implements
			ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

	}

	/**
	 * The tag and request code are passed to RetrofitClient.request; logoutType comes back as
	 * requestCode in the callbacks.
	 */
	private final String logoutTag = "TAG_USER_LOGOUT";
	private final int logoutType = 1;
	private LogoutCallback logoutCallback;
	/**
	 * Prepares the logout request parameters
	 */
	private void logout(){
		// The callback is created on the first logout and reused by later ones.
		if(logoutCallback==null){
			logoutCallback = new LogoutCallback();
		}
		String reqRep = AppConfig.logoutUrl;
		Map<String, String> requestPost = new HashMap<String, String>();
		// The user id is sent as a string, the username under devId and the session token under
		// logid.
		requestPost.put("userid", String.valueOf(LoginLogic.getInstance().getUserId()));
		requestPost.put("devId", LoginLogic.getInstance().getUsername());
		requestPost.put("logid", LoginLogic.getInstance().getSessionToken());
		LogUtils.debug("interFaceResponse","请求接口 退出登录开始...");
		LogUtils.debug("response","主动登出 ："+reqRep);
		RetrofitClient.UrlApi api = RetrofitClient.getInstance().createService(RetrofitClient.UrlApi.class);
		RetrofitClient.getInstance().request(api.post(reqRep, requestPost), logoutType, "", logoutTag, logoutCallback);
	}

	/**
	 * Set from outside this class; enterSubView reads it to decide whether the exit button takes
	 * focus.
	 */
	private boolean loggingOut;
	public void setLoggingOut(boolean logout){
		loggingOut = logout;
	}

	
	@Override
	public void hideFromGroup(ViewGroup parent) {
		super.hideFromGroup(parent);
	}
	
	@Override
	public void enterSubView() {
		super.enterSubView();
		//Move focus to the right of the anchor view onto the exit button
		anchorView.setNextFocusRightId(R.id.btn_success_exit);
		//Request focus on the exit button when the flag is set
		if(loggingOut){
			exitButton.requestFocus();
		}
	}
	
	@Override
	public void exitSubView() {
		super.exitSubView();
		// Leaving the subview drops focus from the exit button that enterSubView may have given
		// it.
		exitButton.clearFocus();
	}

	private class LogoutCallback extends RequestCallback {

		@Override
		public void onStart(int requestCode) {
			LogUtils.debug("LogError", "");
			showLoading(exitButton.getContext(),exitButton.getContext().getString(R.string.str_loginouting));
		}

		@Override
		public void onError(Exception e, int requestCode) {
			com.blankj.utilcode.util.LogUtils.debug("interFaceResponse","请求退出登录接口异常"+e.getLocalizedMessage());
			hideLoading();
		}

		@Override
		public void onSuccess(String response, int requestCode) {
			LogUtils.debug("LogError", "登出成功 response "+response);
			LogUtils.debug("interFaceResponse","请求退出登录接口结束。。。"+response);
			hideLoading();
			// jsonParser comes from the base class. A null parse result gets the same error toast
			// as a status other than 1001.
			InterfaceBack interfaceBack = jsonParser.fromJson(response, InterfaceBack.class);
			if(interfaceBack!=null){
				if (interfaceBack.getStatus() == 1001){
					// Writes null for the short-link key once the server confirms the logout,
					// before the listener is told.
					sharedPrefs.putString("SP_SHORT_LINK_URL", null);
					if(listener!=null){
						LogUtils.debug("USERINFOS","onclick2");
						listener.onSubViewEvent(5,0);
					}
				}else{
					Toast.makeText(exitButton.getContext(),R.string.str_phone_error_system,Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(exitButton.getContext(),R.string.str_phone_error_system,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
