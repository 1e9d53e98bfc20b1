/*
 * Modal dialog for confirming a verification code, with a title, a message, and confirm and cancel
 * buttons whose labels fall back to string resources. BaseDialog drives setup: setupView stores
 * the size and inflates and binds the views, and onInit attaches click handling plus touch and key
 * forwarding on the confirm button. Button clicks land in onPopCallback, which notifies the
 * VerifyConfirmListener and then dismisses. Touches and key events on the confirm button are
 * passed to an optional TouchKeyListener. Back presses and outside touches do not close the
 * dialog.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.cusDialogCountry.BaseDialog;

public class VerifyCodeDialog extends BaseDialog implements
        DialogInterface.OnKeyListener {
    private int type;
    private RelativeLayout parentLayout;
    private Button confirmButton, cancelButton;
    private TextView titleView;
    private TextView messageView;
    private PopCallbackListener clickListener;
    private int dialogWidth = 0, dialogHeight = 0;
    private VerifyConfirmListener callback;
    private TouchKeyListener touchKeyListener;

    public VerifyCodeDialog(Context context, int theme, int layoutId,
                            int dialogWidth, int dialogHeight) {
        super(context, theme, layoutId, dialogWidth, dialogHeight);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The text setters need bindViews to have run, because the views are null before that.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int strResId) {
        // The resource id is passed straight to the TextView, which resolves it itself.
        titleView.setText(strResId);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setCancelVisible(boolean visible) {
        if (visible)
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);
    }

    public void setConfirmText(String s) {
        // Empty or null text restores the default label, so passing null undoes a custom label.
        if (TextUtils.isEmpty(s) || s == null) {
            confirmButton.setText(R.string.str_sure);
        } else {
            confirmButton.setText(s);
        }
    }

    public void setCancelText(String s) {
        if (TextUtils.isEmpty(s) || s == null) {
            cancelButton.setText(R.string.cancel);
        } else {
            cancelButton.setText(s);
        }
    }

    @Override
    protected void setupView(Context context, int layoutId, int dialogWidth,
                             int dialogHeight) {
        // Stored before bindViews, which writes these values into the parent layout's params.
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
        View dialogView = inflateView(context, layoutId);
        bindViews(dialogView);
        this.setContentView(dialogView);
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(this);

    }

    @Override
    public void bindViews(View dialogView) {
        parentLayout = (RelativeLayout) dialogView
                .findViewById(R.id.rela_sureverifycode_parent);
        RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) parentLayout
                .getLayoutParams();
        paras.width = this.dialogWidth;
        paras.height = this.dialogHeight;
        // 确定
        confirmButton = (Button) dialogView.findViewById(R.id.btn_surecode_true);
        // 取消
        cancelButton = (Button) dialogView.findViewById(R.id.btn_surecode_no);
        // 标题
        titleView = (TextView) dialogView.findViewById(R.id.tv_popdialog_surecode_title);
        // message
        messageView = (TextView) dialogView.findViewById(R.id.tv_popdialog_message);
    }

    @Override
    public void onInit() {
        // Only the confirm button gets touch and key forwarding; the cancel button has only the
        // click listener.
        clickListener = new PopCallbackListener();
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setOnKeyListener(new DialogKeyListener());
        confirmButton.setOnTouchListener(new DialogTouchListener());
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onPopCallback(View view) {
        // Each branch notifies the listener first and then dismisses. With no listener set, the
        // dialog still closes.
        switch (view.getId()) {
            case R.id.btn_surecode_true:
                if (callback != null)
                    callback.onConfirm();
                dismiss();
                break;
            case R.id.btn_surecode_no:
                if (callback != null)
                    callback.onCancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setCallback(VerifyConfirmListener callback) {
        this.callback = callback;
    }

    public void setTouchKeyListener(TouchKeyListener listener) {
        this.touchKeyListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back events with repeat count 0 are consumed, so a back press does not cancel the
        // dialog. Repeats of a held key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    public interface VerifyConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Receives raw events from the confirm button, tagged with a fixed source code: 1 for touch
     * events and 2 for key events.
     */
    public interface TouchKeyListener {
        void onTouch(int v,MotionEvent motionEvent);
        void onKey(int v, int keyCode, KeyEvent keyEvent);
    }

    private class DialogKeyListener implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves the event unconsumed, so the button's normal key handling
            // still runs after forwarding.
            if (touchKeyListener != null)
                touchKeyListener.onKey(2,keyCode, event);
            return false;
        }
    }

    private class DialogTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchKeyListener != null)
                touchKeyListener.onTouch(1,event);
            // Also returns false, so the touch still produces the normal press and click on the
            // button.
            return false;
        }
    }
}
