/*
 * Launch screen that starts a WelcomePresenter request once the network is available, then reacts
 * to the presenter through the WelcomeView callbacks. A result of "OVER" opens AdsActivity only if
 * AppConfig.adsModel holds data. Update offers raise alert 4, whose action downloads the APK
 * through the progress bar. A failed download sets needDownload, so the next startLoading retries
 * that download instead of requesting again. Alert ids are mapped to download, toast or exit in
 * handleAction and handleDialogResult. Ads images are downloaded separately after a canonical-path
 * check on the file name.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.belsalix.customview.download.CustomViewInitializer;
import com.belsalix.liveapp.BuildConfig;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.newModel.AdsModel;
import com.belsalix.liveapp.newModel.NoticeModel;
import com.belsalix.liveapp.task.WelcomePresenter;
import com.belsalix.liveapp.util.ErrorLog;
import com.belsalix.liveapp.widget.popup.NoticePopup;
import com.zhy.view.HorizontalProgressBar4Down;

import java.io.File;
import java.io.IOException;

public class WelcomeActivity extends BaseActivity implements WelcomePresenter.WelcomeView {
    /**
     * Runs the APK download; the id it returns is kept in downloadId and used to cancel the
     * download before a new one starts.
     */
    protected HorizontalProgressBar4Down progressBar;
    protected RelativeLayout downloadContainer;
    private String classTag = getClass().getName();
    private WelcomePresenter presenter;
    /**
     * The start and end times of the request are written to ErrorLog when the ads screen opens.
     */
    private long requestStartTime;
    private long requestEndTime;
    /**
     * Set by showUpdate and read by alert action 4 and the retry in startLoading; while it is
     * null, startDownload returns without doing anything.
     */
    private String downloadUrl;
    private DownloadListener downloadListener = new DownloadListener();
    /**
     * Set to true only by a download error; cleared when a download starts or succeeds.
     */
    private boolean needDownload = false;
    private int downloadId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there is no connection at creation, loading starts later from updateNetState or
        // onNetStateChanged. Each of these calls presenter.start() again on the same presenter.
        if (isNetConnected()) {
            LogUtils.debug("startRequest", "1 " + System.currentTimeMillis());
            startLoading();
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_welcome);
        downloadContainer = (RelativeLayout) findViewById(R.id.download_contantnt);
        progressBar = (HorizontalProgressBar4Down) findViewById(R.id.progressbar_4_down);

        // The bar is 30% of the screen width (for example, 1920 px gives 576 px after the int
        // cast) and is pinned at the bottom centre.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar.setLayoutParams(params);

    }

    @Override
    protected void initData() {
    }


    @Override
    public void navigate(String type, String msg) {

        // Any type other than these two is ignored.
        switch (type) {
            case "REGIST_CHINA":
                // Alert 9 is mapped to exitApp in both handleAction and handleDialogResult.
                showAlert(9, getString(R.string.str_main_nonet_type_toast_title), msg, false);
                break;
            case "OVER":
                navigateToAds();
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(String errorCode, String msg) {

        showNoNetToast(R.string.str_main_dataerror_type_toast);
    }

    @Override
    public void onFatalError(String msg) {

        // Alert 10 is mapped only in handleAction, where it exits the app.
        showAlertDialog(10, getString(R.string.str_main_nonet_type_toast_title), getString(R.string.str_main_netpermission_type_toast), this, false, getString(R.string.str_sure));
    }

    @Override
    public void showNotice(NoticeModel data) {

        showNoticeModel(data);
    }

    @Override
    public void showUpdate(String downUrl) {
        downloadUrl = downUrl;

        // Alert 4: its action starts the download, and its dialog result shows a cancel toast and
        // exits unless the build flavor matches below.
        showAlert(4, R.string.str_main_nonet_type_toast_title, R.string.str_update_prompt_sus);
    }


    @Override
    public void showAds(AdsModel.AdsInfo ads) {
        downloadAdsImage(ads);
    }


    private void startLoading() {
        LogUtils.debug("beforePlayStep", "看看是否需要下载 " + needDownload);
        // Retry path: a download that failed earlier is restarted, and no new presenter request is
        // made.
        if (needDownload) {
            LogUtils.debug("beforePlayStep", "需要下载 " + needDownload + " url " + downloadUrl);
            startDownload(downloadUrl);
            return;
        }

        // The presenter is created once and reused by every later startLoading call.
        if (presenter == null) {
            presenter = new WelcomePresenter(this);
        }
        requestStartTime = System.currentTimeMillis();
        presenter.start();
    }


    private void navigateToAds() {
        //成功获取广告数据
        if (AppConfig.adsModel != null && AppConfig.adsModel.getData() != null) {
            requestEndTime = System.currentTimeMillis();
            // Logs the start and end timestamps of the request.
            ErrorLog.getInstance().start();
            ErrorLog.getInstance().append("开始请求：" +
                    requestStartTime + " 结束请求 " + requestEndTime
            );
            //跳转到广告界面
            Intent intent = new Intent();
            intent.setClass(this, AdsActivity.class);
            startActivity(intent);
            // Finishing removes the welcome screen, so Back from the ads screen does not return
            // here.
            finish();
        } else {
            // Missing ads data is passed back to the presenter as an "illegalData" error, and the
            // screen stays here.
            presenter.onError("illegalData", "value is null");
            LogUtils.debug("response", "data is null");
        }
        LogUtils.debug("startRequest", "2 " + System.currentTimeMillis());

    }


    @Override
    protected void updateNetState(boolean netAvailable, int netType) {
        LogUtils.debug("NetUtilsImp", "netChange wel time " + System.currentTimeMillis());
        super.updateNetState(netAvailable, netType);
        if (netAvailable) {
            startLoading();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("setNetBack", "onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug("setNetBack", "onStop");
    }

    @Override
    protected void onNetStateChanged(boolean networkAvailable) {
        super.onNetStateChanged(networkAvailable);
        LogUtils.debug("setNetBack", "net back flag " + networkAvailable + " mAlreadyGet  mDataNormal ");
        //如果网络连接正常
        if (networkAvailable) {
            LogUtils.debug("setNetBack", "2");
            startLoading();
        } else {
            LogUtils.debug("setNetBack", "flag " + networkAvailable + " mDataError ");

        }
    }


    @Override
    protected void handleAction(int what) {
        super.handleAction(what);

        // Ids come from this activity's showAlert calls: 4 downloads, 5 raises a contact alert, 6
        // shows a toast and exits after 3 s, and 9 and 10 exit at once.
        switch (what) {
            case 4: {

                startDownload(downloadUrl);


                break;
            }
            case 5: {
                showAlert(5,
                        getString(R.string.str_main_nonet_type_toast_title), getString(R.string.str_login_prompt_contact));
                break;
            }
            case 6: {
                showToastById(R.string.str_prompt_retry);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                }, 3 * 1000);
                break;
            }
            case 9: {
                exitApp();
                break;
            }
            case 10: {
                exitApp();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void handleDialogResult(int alertResult) {
        super.handleDialogResult(alertResult);
        switch (alertResult) {
            case 4: {

                // For this flavor, cancelling the update leaves the app open on this screen.
                if (BuildConfig.FLAVOR.equalsIgnoreCase("ocnt_ywFree")) {
                    return;
                }

                showToastById(R.string.launcher_update_usercancle);
                // The toast is shown first, and exitApp runs 1000 ms later on the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                }, 1 * 1000);
                break;
            }
            case 5: {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                }, 1 * 1000);
            }
            // This break sits outside the braces but still ends case 5.
            break;
            case 6: {
                showToastById(R.string.str_prompt_retry);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                }, 1 * 1000);
            }
            break;
            case 9: {
                exitApp();
            }
            break;
            default:
                break;
        }

    }


    protected void startDownload(String downUrl) {
        LogUtils.debug("OKHttpDown", "downUrl " + downUrl);
        // Returns without an alert and without changing needDownload if the bar isn't set up or no
        // URL was given.
        if (progressBar == null){
            return;
        } else if (downUrl == null){
            return;
        }

        // The previous download is cancelled first, so only the newest downloadId is active.
        progressBar.cancelDownload(downloadId);

        // The APK is saved as appupdate.apk in the "appupdate" cache subfolder, and that path is
        // later given to presenter.startUpdate.
        String path = PathUtils.getCachePath(this, "appupdate");
        downloadId = progressBar.startDownload(1, downloadListener, downUrl, path, "appupdate.apk");
        LogUtils.debug("OKHttpDown", "mDownId " + downloadId);
    }


    private void onDownloadSuccess(String path) {
        needDownload = false;
        presenter.startUpdate(path, this);
    }

    private void onDownloadStart() {
        needDownload = false;
        downloadContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void onDownloadError(int code, String msg) {
        // Alert 4 is raised again, so confirming it calls startDownload with the same URL; a later
        // startLoading also retries.
        needDownload = true;
        showAlert(4, R.string.str_main_nonet_type_toast_title, R.string.str_update_down_error);

    }

    private class DownloadListener implements CustomViewInitializer.DownloadCallback {
        /**
         * Starts at 0, so a first report of 0 is skipped; only changed values reach the log and
         * the bar.
         */
        int lastProgress;

        @Override
        public void onSuccess(String path) {
            LogUtils.debug("OKHttpDown", "handleSuccess " + Thread.currentThread().getName());
            onDownloadSuccess(path);
        }

        @Override
        public void onStart() {
            LogUtils.debug("OKHttpDown", "handleStartDown " + Thread.currentThread().getName());
            onDownloadStart();
        }

        @Override
        public void onProgress(int progress) {
            if (lastProgress == progress) {
                return;
            } else {
                lastProgress = progress;
                LogUtils.debug("OKHttpDown", "progress " + lastProgress);
            }

            progressBar.setProgress(progress);
        }

        @Override
        public void onError(int type, String msgStr) {
            LogUtils.debug("OKHttpDown", "handleErrorCode msgStr " + Thread.currentThread().getName() + " msgStr " + msgStr);
            onDownloadError(type, msgStr);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.debug("openSetting", "app进入时间 resultCode " + resultCode + " requestCode " + requestCode);
        // Only request code 100 coming back cancelled triggers an exit, after a 1000 ms delay.
        if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitApp();
                }
            }, 1000);
        }
    }


    public void downloadAdsImage(final AdsModel.AdsInfo info) {
        LogUtils.debug("OKHttpDown", "down pic url " + info.getImgAddress() + " name " + info.getImgName());

        // The ads image goes under the root path in the ".LiveAdsPath" folder.
        final String adsPath = PathUtils.getRootPath(this) + ".LiveAdsPath";
        // A null name skips the check. Example: "a.png" resolves to base/a.png and passes;
        // "../a.png" resolves outside the folder and is rejected before any download.
        if (info.getImgName() != null && !isInsideFolder(adsPath, info.getImgName())) {
            LogUtils.debug("OKHttpDown", "invalid pic name " + info.getImgName());
            return;
        }
        CustomViewInitializer imp = new CustomViewInitializer();
        imp.setCallback(new CustomViewInitializer.DownloadCallback() {
            @Override
            public void onStart() {
                LogUtils.debug("OKHttpDown", "start");
            }

            @Override
            public void onError(int type, String msgStr) {
                LogUtils.debug("OKHttpDown", "error " + msgStr);

            }

            @Override
            public void onSuccess(String path) {
                // The saved path is stored under SAVE_ADS_PATH, then deleteOldAds runs on the
                // shared thread pool with the new image name.
                deviceConfig.putString("SAVE_ADS_PATH", path);
                LogUtils.debug("OKHttpDown", "start f " + path);

                /****************删除本地旧的广告图片**************/
                AppConfig.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteOldAds(adsPath, info.getImgName());
                    }
                });

            }

            @Override
            public void onProgress(int progress) {


            }
        });
        imp.download(info.getImgAddress(), adsPath, info.getImgName());
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling folder whose name starts
     * the same way does not match; an IOException counts as outside the folder.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits the whole app after the normal back handling, not just this screen.
        exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showNoticeModel(NoticeModel model) {
        // The notice's data goes to the shared NoticePopup instance.
        showNoticeInfo(model.getData());
    }

    private void showNoticeInfo(NoticeModel.NoticeInfo info) {
        NoticePopup.getInstance().setNotice(info);
    }
}
