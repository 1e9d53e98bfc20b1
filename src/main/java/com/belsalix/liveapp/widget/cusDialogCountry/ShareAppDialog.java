/*
 * Shows a bottom dialog that shares the app to WeChat, WeChat Moments, QQ or QZone through
 * ShareSDK, or to Twitter through TweetComposer. Every icon click first needs a short link read
 * from preferences. When none is stored, onClick records the clicked view, asks for one with
 * Retrofit and returns. ShareCallback then stores the returned link and calls onClick again with
 * that view, and the share goes ahead. Platform shares close the dialog from ShareSDK's success or
 * error callback on the main thread. The Twitter share closes it as soon as the composer opens.
 */
package com.belsalix.liveapp.widget.cusDialogCountry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.InterfaceBack;
import com.belsalix.liveapp.util.network.RequestCallback;
import com.belsalix.liveapp.util.network.RetrofitClient;
import com.belsalix.liveapp.widget.itemviewUserAbout.BaseSubView;

import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShareAppDialog extends BaseDialog implements View.OnClickListener {
    private ImageButton wechatButton;
    private ImageButton wechatMomentButton;
    private ImageButton qqButton;
    private ImageButton qqZoneButton;
    private ImageButton twitterButton;
    private Button cancelButton;

    private BaseSubView.SubViewListener dismissListener;
    /**
     * Read once when the dialog is created, so a later login change does not reach it.
     */
    final String serviceId = LoginLogic.getInstance().getUsername();

    private String imageUrl = AppConfig.SHARE_IMAGE_URL;
    /**
     * Refreshed from preferences at the start of every click. shareWithPlatform and shareToTwitter
     * read it, so they only work after onClick has found it non-null.
     */
    private String shareUrl; //短链
    /**
     * Set only when a click has to wait for the short link. ShareCallback replays whatever view is
     * stored here when the response arrives.
     */
    private View clickedView; //点击分享

    /**
     * 用于生成分享的twitter内容的时候指定大图
     */
    Uri logoUri = Uri.parse("android.resource://" + getContext().getResources().getResourcePackageName(R.drawable.ic_logo_ocnt)
            + "/" + getContext().getResources().getResourceTypeName(R.drawable.ic_logo_ocnt)
            + "/" + getContext().getResources().getResourceEntryName(R.drawable.ic_logo_ocnt3));
    /**
     * One callback serves every short-link request, and it replays clickedView. If several clicks
     * happen before a response arrives, only the last one is replayed.
     */
    ShareCallback shareCallback = new ShareCallback();

    private SPUtils spUtils;//保存分享用到的短链接
    private com.blankj.utilcode.json.GsonUtils jsonParser;
    /**
     * BaseDialog's constructor calls bindViews before this class's field initializers run, so only
     * the button fields set in bindViews are ready by then; spUtils and jsonParser are assigned
     * after.
     */
    public ShareAppDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId, layoutId);
        // Overrides the false set by BaseDialog.setupLayout, so touching outside closes this
        // dialog.
        setCanceledOnTouchOutside(true);
        spUtils = LiveApplication.getInstance().getPrefs();
        jsonParser = LiveApplication.getInstance().getHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //** 设置 dialog显示在底部 占屏幕高度的3/7
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //
        View decorview = window.getDecorView();
        //
        decorview.setPadding(0, 0, 0, 0);
        //
        WindowManager.LayoutParams lp = window.getAttributes(); //获得窗体的这个属性之后再设置要显示的大小格式
        //
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // wechatButton is already bound here because bindViews ran in the constructor. For a
        // 1920-pixel screen, 1920*3/7 gives 822 after integer division.
        int screenHeight = ScreenUtils.getScreenHeight(wechatButton.getContext());
        lp.height = screenHeight * 3 / 7;
        LogUtils.debug("windowscreen", "dialog height = " + screenHeight
            + " lp.height = " + lp.height);
        window.setAttributes(lp);
    }

    @Override
    public void bindViews(View rootView) {
        wechatButton = rootView.findViewById(R.id.btn_icon_wechat);
        wechatMomentButton = rootView.findViewById(R.id.btn_icon_wechat_moment);
        qqButton = rootView.findViewById(R.id.btn_icon_qq);
        qqZoneButton = rootView.findViewById(R.id.btn_icon_qqzoom);
        twitterButton = rootView.findViewById(R.id.btn_icon_twitter);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        wechatButton.setOnClickListener(this);
        wechatMomentButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        wechatButton.setFocusable(true);
        // Initial focus goes to the WeChat button, so directional key navigation starts from
        // there.
        wechatButton.requestFocus();
        //短链接
        LogUtils.debug("getShortLinkUrl", "start request short link...");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onSubViewEvent(7, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // The short link comes from preferences; when it is null it is fetched first, and the
        // click is replayed once ShareCallback has stored it.
        shareUrl = spUtils.getString("SP_SHORT_LINK_URL");
        if (shareUrl == null) {
            clickedView = view; //记住被点击的分享按钮
            ShortLink shareHandler = RetrofitClient.getInstance().createService(ShortLink.class);
            // The username and flag=1 are appended with a leading &, so the configured base URL is
            // expected to carry a query string already.
            String longUrl = AppConfig.SHORT_LINK_LONG_URL + "&serviceid=" + LoginLogic.getInstance().getUsername() + "&flag=1";
            LogUtils.debug("getshortlink", " click icon 获取短链接 --- "+longUrl);
            // The response goes to shareCallback. On success it stores the link under the same
            // preference key read above and calls onClick again.
            RetrofitClient.getInstance().request(shareHandler.getShort(longUrl), 7, "", "TAG_SHORT_LINK", shareCallback);
            // Nothing is shared until the response comes back. If the request fails,
            // ShareCallback.onError does nothing, so the click is not replayed.
            return;
        } else {
            LogUtils.debug("getshortlink", " 222click icon 获取短链接 --- "+shareUrl);
        }
        LogUtils.info("shareway", "response 点击了分享图标获取要分享的短链接 shareUrl:"+shareUrl);
        //分享
        switch (view.getId()) {
            case R.id.btn_icon_wechat:
                Platform.ShareParams sp = new Platform.ShareParams();
                shareWithPlatform(Wechat.NAME, sp);
                logShareWay(10005);
                LogUtils.debug("shareappicon", "点击了微信好友分享");
                break;

            case R.id.btn_icon_wechat_moment:
                sp = new Platform.ShareParams();
                shareWithPlatform(WechatMoments.NAME, sp);
                logShareWay(10006);
                LogUtils.debug("shareappicon", "点击了微信朋友圈分享");
                break;

            case R.id.btn_icon_qq:
                sp = new Platform.ShareParams();
                shareWithPlatform(QQ.NAME, sp);
                logShareWay(10001);
                LogUtils.debug("shareappicon", "点击了qq分享");
                break;

            case R.id.btn_icon_qqzoom:
                sp = new Platform.ShareParams();
                shareWithPlatform(QZone.NAME, sp);
                logShareWay(10002);
                LogUtils.debug("shareappicon", "点击了qqzoom分享");
                break;

            case R.id.btn_icon_twitter:
                LogUtils.debug("shareappicon", "点击了twitter分享");
                // Twitter is checked by package name, not through ShareSDK. When it is missing,
                // only a toast appears and the dialog stays open.
                if (!isTwitterInstalled(getContext())) {
                    LogUtils.debug("shareappicon", "请先安装Twitter客户端");
                    showToast(getContext().getResources().getString(R.string.str_share_no_twitter));
                    return;
                }
                //分享
                shareToTwitter();
                break;

            case R.id.btn_cancel:
                //取消
                LogUtils.debug("shareappicon", "点击了取消分享");
                dismiss();
                break;
        }

    }

    private boolean isTwitterInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // usual false path. The null check is a second guard.
            PackageInfo info =
                context.getPackageManager().getPackageInfo("com.twitter.android".trim(),
                    0);
            if (info != null) {
                LogUtils.debug("shareappicon", "安装了twitter" + info.toString());
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            LogUtils.debug("shareappicon", "分享Twitter时检查twitter包名异常了 " + ex);
            return false;
        }
    }

    /**
     * Opens the Twitter composer with fixed text, the short link and the bundled logo. It then
     * closes the dialog and logs way 10003 without waiting for any result.
     */
    public void shareToTwitter() {
        try {
            // If the stored link is not a valid URL, new URL throws MalformedURLException, so the
            // composer does not open and the dialog stays.
            new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(getContext()).text("“环球直播”是一款可以在海外使用的电视直播软件，一点都不卡，很好用！")
                .url(new URL(shareUrl))
                .image(logoUri)
                .show();
            dismiss();
            logShareWay(10003);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void shareWithPlatform(String platformName, Platform.ShareParams sp) {
        // isClientValid decides whether the platform's app can be used. When it cannot, only the
        // matching toast appears and nothing is shared.
        Platform sharePlatform = ShareSDK.getPlatform(platformName);
        if (!sharePlatform.isClientValid()) {
            if (platformName.equalsIgnoreCase(Wechat.NAME)
                || platformName.equalsIgnoreCase(WechatMoments.NAME)) {
                showToast(getContext().getResources().getString(R.string.str_share_no_wechat));
            }
            if (platformName.equalsIgnoreCase(QQ.NAME)
                || platformName.equalsIgnoreCase(QZone.NAME)) {
                showToast(getContext().getResources().getString(R.string.str_share_no_qq));
            }
            return;
        }

        sp.setText("");
        sp.setTitle("“环球直播”是一款可以在海外使用的电视直播软件，一点都不卡，很好用！");
        sp.setShareType(4);


        // WeChat targets get a page URL made from the base plus the username, while QQ and QZone
        // get the short link. All four use the short link as their title URL and site URL.
        if (sharePlatform.getName().equalsIgnoreCase(Wechat.NAME)
            || sharePlatform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
            String oriUrl = AppConfig.SHARE_PAGE_URL + LoginLogic.getInstance().getUsername();
            Log.d("shareonComplete", "oriUrl " + oriUrl + " imageUrl "+imageUrl);
            sp.setUrl(oriUrl);
        } else {
            sp.setUrl(shareUrl);
        }

        sp.setImageUrl(imageUrl);

        sp.setTitleUrl(shareUrl);
        sp.setSite(getContext().getString(R.string.app_name));
        sp.setSiteUrl(shareUrl);

        // Success and error both close the dialog. A cancel only logs and leaves the dialog open.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                // The callback may come off the main thread, so dismiss is posted to the main
                // thread's looper.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();//在成功的回调中去移除
                    }
                });

                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    LogUtils.debug("shareonComplete", "分享成功途径---》10005 name " + Wechat.NAME);
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                    LogUtils.debug("shareonComplete", "分享成功途径---》10006 name " + WechatMoments.NAME);
                } else if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    LogUtils.debug("shareonComplete", "分享成功途径---》" + 10001);
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    LogUtils.debug("shareonComplete", "分享成功途径---》" + 10002);
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.debug("shareonComplete", "onError -- "
                    + throwable.getLocalizedMessage());

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();//在失败的回调中去移除
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.debug("shareonComplete", "onCancel --" + platform);

            }
        });

        sharePlatform.share(sp);
    }

    /**
     * 记录分享途径
     */
    private void logShareWay(int way) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("serviceid", serviceId);
                put("way", way);
                put("type", 1);
            }
        };
        LogUtils.debug("shareway", "分享途径---" + way);
    }

    /**
     * 获取缩短链接，提供分享
     */
    private interface ShortLink {
        @GET("https://api.tvapp.example/live/v1.5.7/api/shortlink")
        Observable<String> getShort(@Query("longurl") String longUrl);
    }

    /**
     * Parses the response body into InterfaceBack and takes its data field as the short link.
     */
    private class ShareCallback extends RequestCallback {

        @Override
        public void onSuccess(String shortUrl, int requestId) {
            InterfaceBack shortLink = jsonParser.fromJson(shortUrl, InterfaceBack.class);
            if (shortLink != null && shortLink.getData() != null) {
                // Storing before replaying stops a loop, because the replayed onClick now reads a
                // non-null link and goes on to share. If data is null, nothing is stored or
                // replayed.
                spUtils.putString("SP_SHORT_LINK_URL", shortLink.getData());
                onClick(clickedView);
            }
        }

        @Override
        public void onError(Exception e, int requestId) {

        }

        @Override
        public void onStart(int requestId) {
            LogUtils.info("shareway", "response onBefore id " + requestId);

        }
    }
}
