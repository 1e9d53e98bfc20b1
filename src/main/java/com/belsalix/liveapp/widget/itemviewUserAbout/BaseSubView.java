/*
 * An abstract base for sub-views that are inflated on demand and shown inside a parent group.
 * inflateView inflates the layout, marks the view as showing and hands the new content view to the
 * subclass's initView. removeFromGroup detaches that content view, runs exitSubView and clears the
 * showing flag. enterSubView and exitSubView send integer event codes to the listener, and which
 * codes they send depends on the concrete class. The listener must be set before either call, or
 * nothing is sent.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.widget.cusWidget.FullscreenLoadingDialog;

public abstract class BaseSubView {

	private FullscreenLoadingDialog loadingDialog;

	/**
	 * Set to true in inflateView and back to false at the end of removeFromGroup; public so the
	 * owner can check it.
	 */
	public boolean isSubViewShowing = false;

	protected View contentView;
	protected ViewGroup parentGroup;
    protected LayoutInflater inflater;
	protected SPUtils appHelper;
	protected com.blankj.utilcode.json.GsonUtils jsonParser;

	protected SubViewListener listener;
	protected View anchorView;

	/**
	 * The context is used only to get the inflater; both helpers come from the application
	 * singleton instead.
	 */
	protected BaseSubView(ViewGroup parent, Context context){
		parentGroup = parent;
		inflater = LayoutInflater.from(context);
		jsonParser = LiveApplication.getInstance().getHelper();
		appHelper = LiveApplication.getInstance().getPrefs();

	}


	protected abstract void initView(View contentView);

	protected View inflateView(int layoutId, String tag) {
		com.blankj.utilcode.util.LogUtils.debug("isSubViewShowing", "crate");
		isSubViewShowing = true;
		// Inflated with a null root, so the layout's own layout_ attributes are not applied; the
		// caller must set layout params before adding it to a parent.
		contentView = inflater.inflate(layoutId, null);
		// Runs after contentView is assigned, so subclasses may use either the argument or the
		// field.
		initView(contentView);
		return contentView;

	}

	public View getContentView() {
		return contentView;
	}


	public  void hideFromGroup(ViewGroup parent) {
		removeFromGroup(parent);
	}

	public void removeFromGroup(ViewGroup parent) {

		// Detaches from the parentGroup captured in the constructor.
		if(parentGroup != null) {
			parentGroup.removeView(contentView);
		}

		// Runs before the flag is cleared, so listeners called from here still see
		// isSubViewShowing as true.
		exitSubView();

		com.blankj.utilcode.util.LogUtils.debug("isSubViewShowing", "remove.. " + parentGroup);
		isSubViewShowing = false;
	}

	public void setListener(SubViewListener listener){
		this.listener = listener;
	}

	public void setFocusView(View focusView) {
		this.anchorView = focusView;
	}

	/**
	 * Matches on the exact simple class name, ignoring case, so a subclass with another name would
	 * not count as either type.
	 */
	private boolean isDuanXinType(){
		return this.getClass().getSimpleName().equalsIgnoreCase(DuanXinView.class.getSimpleName()) ||
				this.getClass().getSimpleName().equalsIgnoreCase(PhoneVerifyView.class.getSimpleName()) ;
	}

	private boolean isUserInfoType(){
		return this.getClass().getSimpleName().equalsIgnoreCase(UserInfoView.class.getSimpleName());
	}

	/**
	 * DuanXinView and PhoneVerifyView send (9, 0), UserInfoView sends (9, 1), and every other
	 * class sends nothing.
	 */
	public void enterSubView(){
		com.blankj.utilcode.util.LogUtils.debug("SubViewSteate", "enterSubView "  + this.getClass().getSimpleName());
		if(isDuanXinType()){
			com.blankj.utilcode.util.LogUtils.debug("SubViewSteate", "enterSubView duaxin " + listener);
			if(listener != null) {
				listener.onSubViewEvent(9, 0);
			}
		}else if(isUserInfoType()){
			if(listener != null) {
				listener.onSubViewEvent(9, 1);
			}

		}
	}

	/**
	 * Each matching type sends two events in order: first (10, 1), then (3, 0) for the
	 * DuanXinView/PhoneVerifyView group or (3, 1) for UserInfoView.
	 */
	public void exitSubView(){
		com.blankj.utilcode.util.LogUtils.debug("SubViewSteate", "exitSubView "  + this.getClass().getSimpleName());
		if(isDuanXinType()){

			if(listener != null) {
				listener.onSubViewEvent(10, 1);
			}

		}else if(isUserInfoType()){

			if(listener != null) {
				listener.onSubViewEvent(10, 1);
			}
		}


		if(isDuanXinType()){

			if(listener != null) {
				listener.onSubViewEvent(3,0);
			}

		}else if(isUserInfoType()){
			com.blankj.utilcode.util.LogUtils.debug("ToWindow", "losucc");
			if(listener != null) {
				listener.onSubViewEvent(3, 1);
			}

		}
	}

	/**
	 * One dialog is created on the first call with the context given then, and it is reused on
	 * later calls.
	 */
	protected void showLoading(Context context, String message) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.show();
		}else if(loadingDialog == null){
				loadingDialog = new FullscreenLoadingDialog(context);

		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	protected void hideLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	/**
	 * The action is an integer code and the data varies by event: 0 or 1 here, null from
	 * OtherLoginView.
	 */
	public interface SubViewListener{
		void onSubViewEvent(int action, Object data);
	}
}
