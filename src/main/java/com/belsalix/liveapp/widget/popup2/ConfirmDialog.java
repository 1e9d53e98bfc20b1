/*
 * Modal confirm/cancel dialog built on BaseDialog. setupView stores the requested size, inflates
 * the layout and binds the title and two buttons, and onInit attaches one PopCallbackListener to
 * both buttons. Clicks arrive in onPopCallback, which notifies the ConfirmListener and then
 * dismisses. Back presses and outside touches do not close the dialog, so the buttons are the
 * user's way out. The type field is a caller-defined tag carried with the dialog.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.cusDialogCountry.BaseDialog;

public class ConfirmDialog extends BaseDialog implements
        DialogInterface.OnKeyListener {
    private int type;
    private RelativeLayout parentLayout;
    private Button confirmButton, cancelButton;
    private TextView titleView;
    private PopCallbackListener clickListener;
    private boolean showCancel;
    private int dialogWidth = 0, dialogHeight = 0;
    private ConfirmListener callback;

    public ConfirmDialog(Context context, int theme, int layoutId,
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
     * The title setters need bindViews to have run, since titleView is null before that.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int strResId) {
        // The string is resolved through the confirm button's resources, so this setter also needs
        // the views to be bound first.
        this.setTitleText(confirmButton.getResources().getString(strResId));
    }

    public void setCancelVisible(boolean visible) {
        this.showCancel = visible;
        if (visible)
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupView(Context context, int layoutId, int dialogWidth,
                             int dialogHeight) {
        // The size must be stored before bindViews runs, because bindViews copies it into the
        // parent layout's params.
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
        // The cast requires the inflated parent to carry RelativeLayout params. Width and height
        // are written into the existing params object and take effect at the next layout pass.
        parentLayout = (RelativeLayout) dialogView
                .findViewById(R.id.rela_setting_parent);
        RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) parentLayout
                .getLayoutParams();
        paras.width = this.dialogWidth;
        paras.height = this.dialogHeight;
        // 确定
        confirmButton = (Button) dialogView.findViewById(R.id.btn_setting_true);
        // 取消
        cancelButton = (Button) dialogView.findViewById(R.id.btn_setting_no);
        // 标题
        titleView = (TextView) dialogView.findViewById(R.id.tv_popdialog_title);
    }

    /**
     * This method uses the buttons found by bindViews, so it must run after them.
     */
    @Override
    public void onInit() {
        clickListener = new PopCallbackListener();
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onPopCallback(View view) {
        // The listener is notified before dismiss, so it runs while the dialog is still showing.
        // When no listener is set, the click just closes the dialog.
        switch (view.getId()) {
            case R.id.btn_setting_true:
                if (callback != null)
                    callback.onConfirm();
                dismiss();
                break;
            case R.id.btn_setting_no:
                if (callback != null)
                    callback.onCancel();
                dismiss();
            default:
                break;
        }
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back-key events with repeat count 0 are consumed, which stops back from cancelling the
        // dialog. Repeats of a held key return false and fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
