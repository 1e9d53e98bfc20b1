/*
 * Fixed-size popup that only shows its inflated layout; it binds no views and adds no click
 * handling.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.view.View;

public class SimplePopupWindow extends BasePopupWindow {

	public SimplePopupWindow(Context context, int layoutResID, int width,
                             int height) {
		super(context, layoutResID, width, height);
	}

	@Override
	protected void preInit(Context context) {
	}

	@Override
	public void bindViews(View root) {
	}


}
