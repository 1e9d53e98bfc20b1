package com.belsalix.liveapp.task.PresenterCommon;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.g;
import com.blankj.utilcode.util.j;
import com.belsalix.customview.download.CustomViewInitializer;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.newModel.UpdateModel;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.c.f;
import io.reactivex.l;

import java.io.File;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class UpdateCommon {


    public interface UpdateListener {
        void onUpdateAvailable(UpdateModel model);
        void onDownloadComplete(String path);
        void onUpdateError(String msg);
        void onUpdateFailed();
    }

    private class DownloadCallback implements CustomViewInitializer.DownloadListener {
        @Override
        public void onDownloadComplete(String s) {
            e.b("LWBApiLogic","handleSuccess ");
            if (callback != null){
                callback.onDownloadComplete(s);
            }
        }

        @Override
        public void onDownloadStart() {
            e.b("OKHttpDown","handleStartDown ");
        }

        @Override
        public void onDownloadProgress(int progress) {

        }

        @Override
        public void onDownloadError(int i, String s) {
            e.b("OKHttpDown","handleErrorCode msgStr ");
            if (callback != null){
                callback.onUpdateFailed();
            }
        }
    }
    public<T> l subscribeIo(l ml){
        return ml.subscribeOn(io.reactivex.h.a_2.a(AppConfig.ioPool.getExecutor()));
    }
    private UpdateListener callback;

    public void setCallback(UpdateListener callback) {
        this.callback = callback;
    }

    public void checkUpdate(Context context){
        String versioncode = "";
        try {
            versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        subscribeIo(RetrofitClient.getInstance().createGsonService(UpdateAPI.class)
                .getUpdate(context.getPackageName(),versioncode))
                .observeOn(io.reactivex.android.b.a_2.a())
                .subscribe(new f<UpdateModel>() {
                               @Override
                               public void a(UpdateModel UpdateModel) throws Exception {
                                   if (callback != null){
                                       callback.onUpdateAvailable(UpdateModel);
                                   }
                               }
                           }
                        , new f<Throwable>() {
                               @Override
                               public void a(Throwable throwable) throws Exception {
                                   if (callback != null){
                                       callback.onUpdateError(throwable.toString());
                                   }
                               }
                           }
                );

    }

    public void downloadApk(Context context,String downUrl){

        e.b("OKHttpDown","downUrl "+downUrl);
        String fileName = "appupdate.apk" ;
        String cachePath = g.a(context,"appupdate");
        CustomViewInitializer downloader = new CustomViewInitializer();
        CustomViewInitializer downloadhelper = downloader;
        downloadhelper.setListener(new DownloadCallback());
        downloadhelper.download(downUrl,cachePath,fileName);

    }


    public static void installApk(String appPath,Context context){
        grantFullAccess(appPath);
        com.blankj.utilcode.b.b.a(context,new File(appPath),100);
    }

    private static void grantFullAccess(String filePath){
        j.a_2 ret = j.a("chmod 644 "+filePath,false,true);
        e.b("chmod","exitvalue = "+ret.a+" msg "+ret.b);
    }

    public interface UpdateAPI{
        @GET("https://api.liveapp.example/client/v1.5.7/api/upgrade")
        l<UpdateModel> getUpdate(@Query("package")String packagen, @Query("version")String version);
    }
}
