/*
 * Small popup that shows one character. It uses the wrap-content constructor but replaces that
 * setup with its own, which skips the base measuring, sizing and focus steps and sets an empty
 * BitmapDrawable as the window background.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.belsalix.liveapp.R;

public class CountryIconPopupWindow extends BasePopupWindow {

    private TextView iconView;

    public CountryIconPopupWindow(Context context, int layoutResID) {
        super(context, layoutResID);
    }

    @Override
    protected void initWrapContent(Context context, int layoutResID) {
        View root = inflateView(context, layoutResID);
        bindViews(root);
        this.setContentView(root);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void bindViews(View root) {
        if (iconView == null) {
            iconView = (TextView) root.findViewById(R.id.tv_popwindow_country_icon);
        }
    }

    /**
     * The character must be non-null, because toString is called on it directly.
     */
    public void setIcon(Character ch) {
        iconView.setText(ch.toString());
    }
}
