/*
 * Base for popup windows that inflate a layout and let a subclass look up its views before the
 * window is sized and shown. Each constructor runs preInit, then either a fixed-size setup or a
 * wrap-content setup, then afterInit. All of this happens inside the superclass constructor, so
 * subclass field initializers have not yet run when bindViews and afterInit are called. Clicks
 * reach subclasses through ButtonClickListener, which forwards to onButtonClick, and results go
 * back to the caller through the shared ResultCallback.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 基PopupWindow类，初始化一些公共操作
 */
public abstract class BasePopupWindow extends PopupWindow {
	protected Context context;

	public BasePopupWindow(Context context, int layoutResID, int width,
						   int height) {
		super(context);
		preInit(context);
		initWindow(context, layoutResID, width, height);
		afterInit();
	}

	public BasePopupWindow(Context context, int layoutResID) {
		super(context);
		preInit(context);
		initWrapContent(context, layoutResID);
		afterInit();
	}

	public interface ResultCallback {
		void onResult(int id, Object object);
	}

	public abstract void bindViews(View root);

	/**
	 * Also records the context for subclasses. Inflating with a null parent means layout_
	 * attributes on the layout's root element are not applied.
	 */
	protected View inflateView(Context context, int layoutResID) {
		this.context = context;
		return LayoutInflater.from(context).inflate(layoutResID, null);
	}

	protected void onButtonClick(View v) {
	}

	protected void preInit(Context context) {

	}

	protected ResultCallback callback;

	/**
	 * Views are bound before setContentView. Setting focusable lets the popup take focus and key
	 * input.
	 */
	private void initWindow(Context context, int layoutResID, int width,
			int height) {
		setOutsideTouchable(false);
		View root = inflateView(context, layoutResID);
		bindViews(root);
		setWidth(width);
		setHeight(height);
		setContentView(root);
		setFocusable(true);
    }

    protected void initWrapContent(Context context, int layoutResID) {
        View root = inflateView(context, layoutResID);
        bindViews(root);
        // Measuring with unspecified specs makes the root compute its natural size before the
        // window is set to wrap content.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setContentView(root);
    }

	public void afterInit() {
	}

	public void toggleAtLocation(View anchor, int gravity, int x, int y) {
		if (isShowing()) {
			dismiss();
		} else {
			showAtLocation(anchor, gravity, x, y);
		}
	}

	@Override
	public void dismiss() {
		// An IllegalArgumentException from the platform dismiss is printed and swallowed, so
		// callers can dismiss without first checking the window's state.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			com.blankj.utilcode.util.LogUtils.debug("ViewOnKeyDown", "popCallBack btn click...");
			BasePopupWindow.this.onButtonClick(view);
		}
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

}
