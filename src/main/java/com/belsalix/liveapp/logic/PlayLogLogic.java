/*
 * Stores device and app log records in the FinalDb database and reports the app version to a
 * server once per version. saveBaseLog keeps one BaseLogInfo record under id 1, inserting it the
 * first time and updating it after that; device logs go straight to DbHelper.save. checkAppUpdate
 * compares the installed version name with the last one the server accepted and, if they differ,
 * sends it through Retrofit on the app's thread pool. The version is stored only on a success
 * status, so a failed report is sent again at the next check.
 */
package com.belsalix.liveapp.logic;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.model.BaseLogInfo;
import com.belsalix.liveapp.model.DeviceLogInfo;
import com.belsalix.liveapp.newModel.UpdateAppInfo;
import com.belsalix.liveapp.util.DbHelper;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class PlayLogLogic extends BaseLogic {
    private FinalDb db = null;
    private SPUtils sharedPrefs = null;
    private com.blankj.utilcode.json.GsonUtils jsonParser = null;
    private static PlayLogLogic instance;

    private PlayLogLogic() {
    }

    public synchronized static PlayLogLogic getInstance() {
        if (instance == null) {
            instance = new PlayLogLogic();
            // init loads the keystore and picks up the application's database, prefs and JSON
            // helper before the instance is returned.
            instance.init();
        }
        return instance;
    }

    private void init() {
        loadKeyStore();
        db = LiveApplication.getInstance().database;
        sharedPrefs = LiveApplication.getInstance().getPrefs();
        this.jsonParser = LiveApplication.getInstance().getHelper();
    }

    public void saveBaseLog(Context context, int network) {
        com.blankj.utilcode.util.AppUtils.AppInfo appInfo = com.blankj.utilcode.util.AppUtils.getAppInfo(context);
        // Nothing is saved when app info can't be read.
        if (appInfo != null) {
            BaseLogInfo baseLogInfo = new BaseLogInfo();
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            String deviceVersion = Build.VERSION.RELEASE;
            String deviceModel = Build.MODEL;
            String deviceName = Build.DEVICE;
            String cpu1 = Build.CPU_ABI;
            String cpu2 = Build.CPU_ABI2;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a telephony service the operator stays unset.
            if (telephonyManager != null) {
                baseLogInfo.setMobileOperator(telephonyManager.getSimOperator());
            }
            baseLogInfo.set_id("1");
            baseLogInfo.setDeviceModel(deviceModel);
            baseLogInfo.setDeviceName(deviceName);
            baseLogInfo.setDeviceVersion(deviceVersion);
            // Format is abi:<CPU_ABI> abi2:<CPU_ABI2>, and screen info below is w:<width>
            // h:<height>, e.g. w:1920 h:1080.
            baseLogInfo.setCpuInfo("abi:" + cpu1 + " abi2:" + cpu2);
            baseLogInfo.setAppVersion(appInfo.getVersionName());
            baseLogInfo.setScreenInfo("w:" + screenWidth + " h:" + screenHeight);
            baseLogInfo.setNetType(network);
            // A null username is stored as an empty string; the IP address is stored as it is.
            String userName = LoginLogic.getInstance().getUsername() == null ? "" : LoginLogic.getInstance().getUsername();
            baseLogInfo.setUserName(userName);
            baseLogInfo.setDeviceType(1);
            baseLogInfo.setAppFrom("hwtv");
            baseLogInfo.setAppName("huawen");
            baseLogInfo.setOperatorTime(System.currentTimeMillis());
            baseLogInfo.setIpAddress(LoginLogic.getInstance().getIpAddress());
            // -1 when no device type was stored.
            int deviceTp = sharedPrefs.getInt("SPDEVICETYPE", -1);
            baseLogInfo.setDevicePlatform(deviceTp);
            // Looked up by the same id to choose between update and insert: the first call
            // inserts, later calls overwrite that record.
            BaseLogInfo logInfo = DbHelper.getInstance().findById(db, "1", BaseLogInfo.class);
            if (logInfo != null) {
                DbHelper.getInstance().update(db, baseLogInfo);
            } else {
                DbHelper.getInstance().save(db, baseLogInfo);
            }
        }
    }

    public void saveDeviceLog(DeviceLogInfo deviceLogInfo) {
        DbHelper.getInstance().save(db, deviceLogInfo);
    }

    public BaseLogInfo getBaseLogInfo() {
        BaseLogInfo logInfo = DbHelper.getInstance().findById(db, "1", BaseLogInfo.class);
        return logInfo;
    }


    public <T> void saveBaseLogExtended(Context context, int netType, final int actionType, Class<T> tClass, final int payResult) {
        saveBaseLog(context, netType);

    }

    public void checkAppUpdate() {
        if (getInstance().isVersionChanged()) {
            getInstance().sendAppUpdate();
        }
    }
    public boolean isVersionChanged() {
        String vn = LiveApplication.getInstance().getVersionName();
        String sn = LiveApplication.getInstance().getPrefs().getString("SP_VERSION_CODE", "");
        // The comparison ignores case; when no version has been stored yet, any non-empty version
        // name counts as changed, so the first run reports.
        return !sn.equalsIgnoreCase(vn);

    }
    public void sendAppUpdate() {
        // The username is sent as the guid query parameter.
        RetrofitClient.getInstance().createGsonService(AppUpdateApi.class)
                .reportAppVersion(LoginLogic.getInstance().getUsername(), LiveApplication.getInstance().getVersionName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(com.belsalix.liveapp.config.AppConfig.threadPool.getExecutor()))
                .subscribe(new Consumer<UpdateAppInfo>() {
                               @Override
                               public void accept(UpdateAppInfo updateAppInfo) throws Exception {
                                   LogUtils.debug("response","sendAppUpdate " + updateAppInfo.toString());
                                   // Only status 1001 stores the reported version, which makes
                                   // isVersionChanged false until the version name changes; any
                                   // other status, or an error, leaves it so the next check sends
                                   // again.
                                   if (updateAppInfo.getStatus() == 1001) {
                                       LiveApplication.getInstance().getPrefs().putInt("SP_REGIST_UPDATE", 1);
                                       LiveApplication.getInstance().getPrefs().putString("SP_VERSION_CODE", LiveApplication.getInstance().getVersionName());
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only logged.
                                LogUtils.debug("response","sendAppUpdate E " + throwable.toString());
                            }
                        });
    }

    public interface AppUpdateApi {

        /**
         * The absolute URL replaces the Retrofit base URL for this call.
         */
        @GET("https://api.tvservice.example/huawen/v1.5.7/api/appupdate")
        public Observable<UpdateAppInfo> reportAppVersion(@Query("guid") String guid, @Query("appversion") String appversion);
    }


    public interface UploadLog {

        /**
         * Sends the map's entries as form-encoded fields.
         */
        @POST("https://tvapi.tvservice.example/api/errorlog/report")
        @FormUrlEncoded
        public Observable<String> sendLog(@FieldMap HashMap<String, Object> body);
    }

}
