/*
 * Shows a QR-code dialog. showQrCode stores the scan URL and renders it as a 350×350 QR bitmap
 * with a bitmap decoded from the given drawable resource, recycling the previous QR bitmap first.
 * bindViews must have found qrImage before showQrCode is called. Dismissing closes the dialog and
 * then notifies resultListener.
 */
package com.belsalix.liveapp.widget.cusDialogCountry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.itemviewUserAbout.BaseSubView;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginView;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

public class QrCodeDialog extends BaseDialog {

    private ImageView qrImage;

    private String scanUrl;
    private Bitmap qrBitmap;

    private LoginView.LoginListener scanListener;
    private BaseSubView.SubViewListener resultListener;

    public void setScanListener(LoginView.LoginListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setResultListener(BaseSubView.SubViewListener resultListener) {
        this.resultListener = resultListener;
    }

    public QrCodeDialog(Context context, int theme, int viewResId) {
        super(context, theme, viewResId);
    }

    public void showQrCode(String url, int qrBmp) {

        LogUtils.debug("LoginReq", "scanUrl " + url);
        scanUrl = url;
        renderQrCode(qrImage, getScanUrl(), qrBmp);
    }

    public String getScanUrl() {
        return scanUrl;
    }

    @Override
    public void bindViews(View root) {
        if (qrImage == null) {
            qrImage = (ImageView) root
                    .findViewById(R.id.img_login_scan);
        }
    }

    private void renderQrCode(ImageView view, String code, int qrBmp) {
        // Frees the previous QR bitmap before a new one replaces it in the ImageView.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        Bitmap bp = BitmapFactory.decodeResource(view.getContext().getResources(), qrBmp);
        qrBitmap = EncodingUtils.createQRCode(code, 350, 350, bp);

        view.setImageBitmap(qrBitmap);
    }

    @Override
    public void dismiss() {
        // The dialog is closed before the listener gets event 7 with value 0.
        super.dismiss();
        if (resultListener != null) {
            resultListener.onSubViewEvent(7, 0);
        }
    }
}
