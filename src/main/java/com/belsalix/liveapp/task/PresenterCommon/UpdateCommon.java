/*
 * Checks a server for a newer build of the running app, downloads the APK into the app cache and
 * starts its installation. checkUpdate sends the package name and installed version name through a
 * Retrofit service. The request runs on the app's shared executor and its result is delivered on
 * the Android main thread. downloadApk hands the URL to CustomViewInitializer, and
 * DownloadCallback relays that downloader's events. Both paths report to the single UpdateListener
 * held in callback, so setCallback must come first for any result to be seen. installApk is static
 * and uses none of that state; it can be given the path that onDownloadComplete reports.
 */
package com.belsalix.liveapp.task.PresenterCommon;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.belsalix.customview.download.CustomViewInitializer;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.newModel.UpdateModel;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class UpdateCommon {


    /**
     * Receives every outcome of this class; each method here is invoked only when a listener is
     * set.
     */
    public interface UpdateListener {
        void onUpdateAvailable(UpdateModel model);
        void onDownloadComplete(String path);
        void onUpdateError(String msg);
        void onDownloadFailed();
    }

    /**
     * Bridges downloader events to the listener: completion forwards the saved file path, and an
     * error becomes onDownloadFailed with its code and message dropped. Start is only logged and
     * progress is ignored.
     */
    private class DownloadCallback implements CustomViewInitializer.DownloadListener {
        @Override
        public void onDownloadComplete(String s) {
            LogUtils.debug("LWBApiLogic","handleSuccess ");
            if (callback != null){
                callback.onDownloadComplete(s);
            }
        }

        @Override
        public void onDownloadStart() {
            LogUtils.debug("OKHttpDown","handleStartDown ");
        }

        @Override
        public void onDownloadProgress(int progress) {

        }

        @Override
        public void onDownloadError(int i, String s) {
            LogUtils.debug("OKHttpDown","handleErrorCode msgStr ");
            if (callback != null){
                callback.onDownloadFailed();
            }
        }
    }
    /**
     * Moves subscription onto a scheduler built from AppConfig's thread pool executor, so the
     * network call leaves the caller's thread; the Observable stays raw.
     */
    public<T> Observable subscribeIo(Observable observable){
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.from(AppConfig.threadPool.getExecutor()));
    }
    /**
     * Null until setCallback; every call site checks it, so events that arrive with no listener
     * are dropped.
     */
    private UpdateListener callback;

    public void setCallback(UpdateListener callback) {
        this.callback = callback;
    }

    public void checkUpdate(Context context){
        // If the package cannot be resolved, the version stays an empty string and the request is
        // still sent with it.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Because of observeOn(mainThread) the listener may touch views. A network or parsing
        // failure reaches onUpdateError as the throwable's toString text.
        subscribeIo(RetrofitClient.getInstance().createGsonService(UpdateAPI.class)
                .getUpdate(context.getPackageName(),versionName))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateModel>() {
                               @Override
                               public void accept(UpdateModel updateModel) throws Exception {
                                   if (callback != null){
                                       callback.onUpdateAvailable(updateModel);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (callback != null){
                                       callback.onUpdateError(throwable.toString());
                                   }
                               }
                           }
                );

    }

    public void downloadApk(Context context,String downUrl){

        LogUtils.debug("OKHttpDown","downUrl "+downUrl);
        // The file name and the appupdate cache subfolder are fixed, so every download targets the
        // same file name in the same folder.
        String fileName = "appupdate.apk" ;
        String cachePath = PathUtils.getCachePath(context,"appupdate");
        // A new downloader is made per call; its listener routes events back to the shared
        // callback.
        CustomViewInitializer downloadhelper = new CustomViewInitializer();
        downloadhelper.setListener(new DownloadCallback());
        downloadhelper.download(downUrl,cachePath,fileName);

    }


    public static void installApk(String appPath,Context context){
        // chmod runs first so the system package installer, running outside this app, can read a
        // file kept in the app cache; 100 is passed as the request code.
        makeWorldReadable(appPath);
        com.blankj.utilcode.util.AppUtils.installApk(context,new File(appPath),100);
    }

    private static void makeWorldReadable(String filePath){
        // Runs without root (second argument false); the result is only logged, so a failed chmod
        // does not stop installApk.
        ShellUtils.CommandResult ret = ShellUtils.execCmd("chmod 644 "+filePath,false,true);
        LogUtils.debug("chmod","exitvalue = "+ret.result+" msg "+ret.successMsg);
    }

    /**
     * The GET carries an absolute URL, which takes the place of the client's base URL; the two
     * arguments become the package and version query parameters.
     */
    public interface UpdateAPI{
        @GET("https://api.liveapp.example/client/v1.5.7/api/upgrade")
        Observable<UpdateModel> getUpdate(@Query("package")String packageName, @Query("version")String version);
    }
}
