/*
 * Gives dialogs a fixed build order inside the constructor: the onPrepare hook, inflating the
 * layout, passing the root view to the subclass's bindViews, setting it as content with outside
 * touches not cancelling, then the onInit hook. Because this runs during construction, subclass
 * overrides of these hooks run before the subclass's own field initializers. show and dismiss
 * catch and print any exception from the framework. onCreate makes the window fill the screen both
 * ways.
 */
package com.belsalix.liveapp.widget.cusDialogCountry;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.blankj.utilcode.util.LogUtils;

/**
 * 基础对话框抽象类
 */
public abstract class BaseDialog extends Dialog {
    /**
     * A subclass sees its own fields still at their defaults when these hooks run, since its
     * initializers come after this constructor.
     */
    public BaseDialog(Context context, int theme, int viewResId) {
        super(context, theme);
        onPrepare(context);
        setupLayout(context, viewResId);
        onInit();
    }

    public BaseDialog(Context context, int theme, int viewResId,int width, int height) {
        super(context, theme);
        onPrepare(context);
        setupView(context, viewResId, width, height);
        onInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs at first show, after construction, so a subclass that sizes the window itself must
        // do it after calling super.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected void onPrepare(Context context) {
    }

    public void onInit() {
    }

    protected View inflateView(Context context, int viewResId) {
        // With a null parent, the root layout params written in the XML are not applied to the
        // inflated view.
        return LayoutInflater.from(context).inflate(viewResId, null);
    }

    protected void setupLayout(Context context, int viewResId) {
        View view = inflateView(context, viewResId);
        bindViews(view);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public abstract void bindViews(View view);

    @Override
    public void show() {
        // A failure to show is printed and dropped, so callers never get the exception.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * width and height are accepted but not used; the setup matches setupLayout.
     */
    protected void setupView(Context context, int viewId,int width, int height) {
        View view = inflateView(context, viewId);
        bindViews(view);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    protected void onPopCallback(View popView) {

    }

    /**
     * Forwards every click to onPopCallback, which does nothing unless a subclass overrides it.
     */
    public class PopCallbackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtils.debug("ViewOnKeyDown", "popCallBack btn click...");
            onPopCallback(v);
        }
    }


}
