/*
 * Shows a notice popup a limited number of times per notice, only inside the notice's start and
 * end time, and counts displays in per-notice SharedPreferences. A caller sets the notice on the
 * shared instance and calls show with an anchor view. The popup offers a checkbox, cancel and OK;
 * OK opens the notice's Android link and falls back to an error layout with one button when
 * starting it fails. Key events must be forwarded to onKey, which moves D-pad focus among these
 * controls and consumes every key. The window, buttons and checkbox state are fields that each
 * buildPopup replaces.
 */
package com.belsalix.liveapp.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.newModel.NoticeModel;

public class NoticePopup {

    private PopupWindow popupWindow;
    private View anchorView;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button okButton;
    private Button errorButton;
    private boolean checked = false;
    private NoticeModel.NoticeInfo notice;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance across
     * threads.
     */
    private volatile static NoticePopup instance = null;

    private NoticePopup(){
    }

    public static NoticePopup getInstance() {
        if (null == instance) {
            synchronized (NoticePopup.class) {
                if (null == instance) {
                    instance = new NoticePopup();
                }
            }
        }
        return instance;
    }

    public void setNotice(NoticeModel.NoticeInfo notice) {
        this.notice=notice;
    }

    public void show(View anchor) {
        showIfNeeded(anchor);
    }

    // Shows the notice only while it is active and not yet shown the configured number of times.
    private void showIfNeeded(View anchor) {
        if (null == notice)
            return;
        anchorView = anchor;
        // Skips only when both title and content are null; a notice with just one of them still
        // shows.
        if (null == notice.getNotice_title() && null == notice.getNotice_content())
            return;
        if (!isInPeriod())
            return;
        // The limit is parsed from a string on every call, so a non-numeric value throws
        // NumberFormatException. Example: with limit "3" and stored count 2, the popup is built
        // and the count becomes 3; the next call sees 3 >= 3 and returns.
        if (readShowCount(anchor.getContext()) >= Integer
                .parseInt(notice.getNotice_show_num()))
            return;
        buildPopup(anchor, notice.getNotice_title(),notice.getNotice_content(), true);
        // The count is written when the popup is built, before the posted show runs, so a display
        // counts even if it is never seen.
        saveShowCount(anchor.getContext(), readShowCount(anchor.getContext())+1);
    }

    private void onCancel(Context context) {
        popupWindow.dismiss();
        // A ticked box stores the limit itself as the count, so showIfNeeded stops showing this
        // notice.
        if (checked) {
            saveShowCount(context, Integer.parseInt(notice.getNotice_show_num()));
        }
    }

    private void onOk(Context context) {
        popupWindow.dismiss();
        if (checked) {
            saveShowCount(context, Integer.parseInt(notice.getNotice_show_num()));
        }
        // With an empty link, OK only closes the popup after the count update.
        String url = notice.getAndroid_url();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        }catch (Exception e){
            buildPopup(anchorView, "下载失败", "请访问：http://app.example 下载示例影视客户端", false);
        }
    }

    /**
     * The window includes the start and excludes the end: a now equal to the end date returns
     * false, as does a now before the start.
     */
    private boolean isInPeriod() {
        String now = TimeUtils.getServerNowString();
        if (TimeUtils.isAfterOrEqual(now, getStartDate())) {
            if (TimeUtils.isAfterOrEqual(now, getEndDate())) {
                return false;
            }
            return true;
        }
        return false;
    }

    private String getStartDate() {
        return notice.getStart_dt();
    }

    private String getEndDate() {
        return notice.getEnd_dt();
    }

    private final static String PREF_KEY="notice_show_num";

    /**
     * Each notice id gets its own preference file, so counts of different notices never mix;
     * commit writes synchronously before returning.
     */
    private void saveShowCount(Context context, int num){
        SharedPreferences pref = context.getSharedPreferences(
                PREF_KEY.concat(""+notice.getId()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("number", num);
        editor.commit();
    }

    private int readShowCount(Context context){
        SharedPreferences pref = context.getSharedPreferences(
                PREF_KEY.concat(""+notice.getId()), Context.MODE_PRIVATE);
        // A notice that was never shown reads 0.
        return pref.getInt("number", 0);
    }

    public boolean isShowing(){
        if(popupWindow == null){
            return false;
        } else {
            return popupWindow.isShowing();
        }
    }

    /**
     * The keys imply this layout: the checkbox sits above both buttons and OK is left of cancel.
     * UP from either button moves focus to the checkbox and highlights its text; DOWN from the
     * checkbox restores the color and focuses OK.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (cancelButton != null && cancelButton.isFocused()) {
                    if (checkBox != null) {
                        checkBox.setFocusable(true);
                        checkBox.requestFocus();
                        checkBox.setFocusableInTouchMode(true);
                        checkBox.requestFocusFromTouch();
                        checkBox.setTextColor(checkBox.getContext().getResources().getColor(R.color.read_menu));
                    }
                } else if (okButton != null && okButton.isFocused()) {
                    if (checkBox != null) {
                        checkBox.setFocusable(true);
                        checkBox.requestFocus();
                        checkBox.setFocusableInTouchMode(true);
                        checkBox.requestFocusFromTouch();
                        checkBox.setTextColor(checkBox.getContext().getResources().getColor(R.color.read_menu));
                    }
                } else if (checkBox != null && checkBox.isFocused()) {

                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (cancelButton != null && cancelButton.isFocused()) {
                    if (okButton != null) {
                        okButton.requestFocus();
                    }
                } else if (okButton != null && okButton.isFocused()) {

                } else if (checkBox != null && checkBox.isFocused()) {

                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (cancelButton != null && cancelButton.isFocused()) {

                } else if (okButton != null && okButton.isFocused()) {
                    if (cancelButton != null) {
                        cancelButton.requestFocus();
                    }
                } else if (checkBox != null && checkBox.isFocused()) {

                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (cancelButton != null && cancelButton.isFocused()) {

                } else if (okButton != null && okButton.isFocused()) {

                } else if (checkBox != null && checkBox.isFocused()) {
                    checkBox.setTextColor(checkBox.getContext().getResources().getColor(R.color.light_white));
                    if(okButton!=null)
                        okButton.requestFocus();
                }
                break;
            // CENTER acts on the focused control. Toggling the checkbox goes through setChecked,
            // whose listener keeps checked in step.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (cancelButton != null && cancelButton.isFocused()) {
                    this.onCancel(cancelButton.getContext());
                } else if (okButton != null && okButton.isFocused()) {
                    this.onOk(cancelButton.getContext());
                } else if (checkBox != null && checkBox.isFocused()) {
                    checkBox.setFocusable(true);
                    checkBox.requestFocus();
                    checkBox.setFocusableInTouchMode(true);
                    checkBox.requestFocusFromTouch();
                    checkBox.setChecked(!checked);
                }else if(errorButton!=null &&errorButton.isFocused()){
                    popupWindow.dismiss();
                }
                break;
            // Back dismisses whichever layout is showing and leaves the stored count unchanged.
            case KeyEvent.KEYCODE_BACK:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
        // Every key is reported as handled, including unlisted ones, so none reach the caller's
        // other handling while keys are forwarded here.
        return true;
    }

    /**
     * When normal is true this builds the notice layout with the checkbox and two buttons; when
     * false it builds the error layout with one button. A null anchor builds nothing.
     */
    private void buildPopup(final View anchor, String title, String content, boolean normal) {

        if (anchor == null) {
            return;
        }

        View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popupwindow_notice, null);
        LinearLayout normalLayout = (LinearLayout) contentView.findViewById(R.id.normalLayout);
        LinearLayout errorLayout = (LinearLayout) contentView.findViewById(R.id.errorLayout);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.noticeTitle);
        TextView tvContent = (TextView) contentView.findViewById(R.id.noticeContent);

        tvTitle.setText(title);
        tvContent.setText(content);

        if (normal) {
            normalLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
            // Reset on each build so a tick from an earlier popup does not carry over.
            checked = false;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                }
            });

            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            // Cancel takes first focus on the notice layout, as the error button does on the error
            // layout.
            cancelButton.requestFocus();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticePopup.this.onCancel(anchor.getContext());
                }
            });
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticePopup.this.onOk(anchor.getContext());
                }
            });
        } else {
            normalLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorButton=(Button)contentView.findViewById(R.id.btn_error_ok);
            errorButton.requestFocus();
            errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow!=null){
                        popupWindow.dismiss();
                    }
                }
            });
        }

        // Any earlier window is dismissed and dropped, so only one popup is on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        // Showing is deferred through the anchor's message queue, and the runnable reads the
        // popupWindow field at the time it runs.
        anchor.post(new Runnable() {
            @Override
            public void run(){
                popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }

}
