/*
 * Popup with OK and cancel buttons that reports the choice through the base ResultCallback,
 * passing the clicked button's id. OK sends result 11 and leaves the popup open; cancel dismisses
 * it and then sends 12. The popup also owns a fullscreen loading dialog and a network
 * RequestCallback. That callback closes the loading dialog on either outcome. For network type 8
 * it also shows a toast, and on success it broadcasts the app-wide ModelSuccess event.
 */
package com.belsalix.liveapp.widget.popup2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.widget.cusWidget.FullscreenLoadingDialog;

public class ConfirmPopupWindow extends BasePopupWindow {
    private Button cancelButton;
    private Button okButton;
    /**
     * Has no initializer because afterInit assigns it during the base constructor. An explicit
     * initializer would run afterwards and overwrite the value; the same applies to the buttons
     * set in bindViews.
     */
    private ButtonClickListener clickListener;

    private FullscreenLoadingDialog loadingDialog;

    private Context context2;

    private RequestCallback requestCallback = new RequestCallback();


    public ConfirmPopupWindow(Context context, int layoutResID, int width, int height) {
        super(context, layoutResID, width, height);
        // Assigned only after the base constructor returns, so it is still null during bindViews
        // and afterInit.
        this.context2=context;
    }

    @Override
    public void bindViews(View root) {
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        okButton = (Button) root.findViewById(R.id.btn_ok);

        loadingDialog = new FullscreenLoadingDialog(root.getContext());
    }

    @Override
    public void afterInit() {
        if (clickListener == null)
            clickListener = new ButtonClickListener();
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onButtonClick(View v) {
        super.onButtonClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                if (callback != null) {
                    callback.onResult(11, v.getId());
                }
                break;
            // Unlike OK, cancel dismisses before notifying, so the callback sees the popup already
            // closed.
            case R.id.btn_cancel:
                dismiss();
                if (callback != null) {
                    callback.onResult(12, v.getId());
                }
                break;

        }
    }


    @Override
    public void dismiss(){
        super.dismiss();
    }


    private class RequestCallback extends com.belsalix.liveapp.util.network.RequestCallback {
        @Override
        public void onError(Exception e, int networkType) {
            loadingDialog.dismiss();
            if(networkType == 8){
               Toast.makeText(cancelButton.getContext(), R.string.str_input_share_toast_geterror, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(String entity, int networkType) {
            loadingDialog.dismiss();
            if(networkType == 8){
                Toast.makeText(cancelButton.getContext(), R.string.str_input_share_toast_getsucc, Toast.LENGTH_SHORT).show();
                LiveApplication.getInstance().dispatchEvent(LiveApplication.AppEvent.ModelSuccess);
            }
        }
    }
}
