/*
 * Builds two dialogs with the same size, taken from the about popup dimensions, and the same
 * dimmed fullscreen style; they differ in layout and in the setters applied. Each is returned
 * unshown, so the caller decides when to show it.
 */
package com.belsalix.liveapp.widget.popup;

import android.content.Context;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.popup2.ConfirmDialog;
import com.belsalix.liveapp.widget.popup2.VerifyCodeDialog;

public class PopupFactory {

    /**
     * Type, title, message, cancel visibility and listener go straight to the dialog's setters;
     * cancel decides whether its cancel control is visible.
     */
    public static VerifyCodeDialog createVerifyCodeDialog(Context context,String title,String message, int type, boolean cancel,VerifyCodeDialog.VerifyConfirmListener listener){
        // Dimensions are resolved to float pixels and truncated to int.
        int width = (int) context.getResources().getDimension(R.dimen.popwindow_about_width);
        int height = (int) context.getResources().getDimension(R.dimen.popwindow_about_height);
        VerifyCodeDialog dialog = new VerifyCodeDialog(
                context,
                R.style.Dialog_Fullscreen_Dim,
                R.layout.popwindow_sureverifycode_layout,
                width,
                height
        );
        dialog.setType(type);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setCancelVisible(cancel);
        dialog.setCallback(listener);
        return dialog;
    }

    /**
     * Unlike the verify dialog, this one gets no message or cancel flag, only type, title and
     * listener.
     */
    public static ConfirmDialog createSettingPopup(Context context, int type, String title, ConfirmDialog.ConfirmListener listener){
        int width = (int) context.getResources().getDimension(R.dimen.popwindow_about_width);
        int height = (int) context.getResources().getDimension(R.dimen.popwindow_about_height);
        ConfirmDialog dialog = new ConfirmDialog(
                context,
                R.style.Dialog_Fullscreen_Dim,
                R.layout.popwindow_setting_layout,
                width,
                height
        );
        dialog.setType(type);
        dialog.setTitleText(title);
        dialog.setCallback(listener);
        return dialog;
    }

}
