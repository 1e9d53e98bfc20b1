/*
 * Replaces the ProgressDialog look with a full-screen layout and a looping loading animation.
 * onCreate builds the content view and loads the animation. show() starts the animation on the
 * layout's root view, and dismiss() clears it. Text passed to setMessage before onCreate is held
 * in fields and applied when the view is built; after that it goes straight to the text view.
 */
package com.belsalix.liveapp.widget.cusWidget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;

/**
 * ProgressDialog in full screen style which plays a loading animation
 */

public class FullscreenLoadingDialog extends ProgressDialog {
	private TextView messageView;

	/** the loading animation played on the dialog content **/
	private Animation loadingAnimation;
	
	/**
	 * Stays false until setMessage is called, so a dialog that never gets a message keeps the text
	 * view at its layout default.
	 */
	private boolean showMessage = false;

	private CharSequence message;

	public FullscreenLoadingDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.widget_progressdialog);
		LogUtils.debug("ProgressDialog", "showshowshowshow oncreate ");
		loadingAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.load);
		messageView = (TextView) findViewById(R.id.progressdialog_allscreen_text);
		if(showMessage){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	/**
	 * Shows the text under the loading animation; before onCreate it is kept for onCreate.
	 */
	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
		showMessage = true;
		// messageView is null until onCreate runs; in that case the stored message and flag are
		// applied there instead.
		if (messageView != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	@Override
	public void show() {
		// If the dialog is already showing, dismiss it first so its animation is cleared before
		// being started again.
		if (isShowing()) {
			LogUtils.debug("ProgressDialog", "showshowshowshowshowing dismiss");
			dismiss();
		}
		// The first super.show() triggers onCreate, which loads loadingAnimation, so the animation
		// can only be started after this call.
		super.show();
		LogUtils.debug("ProgressDialog", "showshowshowshowshow shwoed");
		//start the loading animation
		View view=findViewById(R.id.progressdialog_allscreen);
		view.startAnimation(loadingAnimation);
	}

	@Override
	public void dismiss() {
		// Stops the looping animation on the root view before the window goes away.
		findViewById(R.id.progressdialog_allscreen).clearAnimation();
		super.dismiss();
	}
}
