/*
 * Runs the welcome screen's startup sequence as a chain of network calls and reports the outcomes
 * to a WelcomeView. start launches the update check and the ad fetch. Each request runs on the
 * shared pool through scheduleIo and maps its response into a ResultModel. ResultObserver then
 * routes that model on the main thread: successCode goes to onSuccess, errorCode to onError, and
 * nextCode back into doAccept to start the next request. A full run goes UPDATE, REGIST, LIVE,
 * VALUE, MARQUEUE, NOTICE and ends at OVER. Results are also kept in AppConfig statics and
 * preferences.
 */
package com.belsalix.liveapp.task;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.logic.PlayLogLogic;
import com.belsalix.liveapp.newModel.AdsModel;
import com.belsalix.liveapp.newModel.LiveModel;
import com.belsalix.liveapp.newModel.MarqueueModel;
import com.belsalix.liveapp.newModel.NoticeModel;
import com.belsalix.liveapp.newModel.RegistModel;
import com.belsalix.liveapp.newModel.ResultModel;
import com.belsalix.liveapp.newModel.UpdateModel;
import com.belsalix.liveapp.newModel.ValueModel;
import com.belsalix.liveapp.task.PresenterCommon.UpdateCommon;
import com.belsalix.liveapp.util.AutoExitTimer;
import com.belsalix.liveapp.util.DeviceIdUtils;
import com.belsalix.liveapp.util.network.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TimeZone;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WelcomePresenter extends BasePresenter{
    private WelcomeView view;
    /**
     * Guards against starting the sequence twice. start sets it and only onError clears it, so
     * after a run that ends in OVER, later start calls return without requesting anything.
     */
    private boolean loading = false;
    private Context context;
    public WelcomePresenter(WelcomeView view){
        this.view = view;
        // The view is cast to Activity, so any WelcomeView passed in must be an Activity or
        // construction throws ClassCastException; requestUpdate relies on the same cast.
        context = (Activity)this.view;
    }

    public void start(){
        if(loading){
            LogUtils.debug("Presenter","tasking");
            return;
        }else{
            loading = true;
            // The two requests run independently: UPDATE begins the chained sequence, while ADS
            // has its own subscriber and never feeds back into doAccept.
            doAccept("UPDATE",null);
            doAccept("ADS",null);
        }
    }

    /**
     * Dispatches a step code to its request and ignores unknown codes. result is read only for
     * LIVE, where it carries the username from a successful register and becomes the ServiceNumber
     * query value.
     */
    public void doAccept(String code,Object result) {
        LogUtils.debug("setNetBack","doAccept "+code);
        switch (code) {
            case "REGIST":
                requestRegist();
                break;
            case "UPDATE":
                requestUpdate();
                break;
            case "ADS":
                requestAds();
                break;
            case "VALUE":
                requestValue();
                break;
            case "LIVE":
                requestLive((String)result);
                break;
            case "MARQUEUE":
                requestMarquee();
                break;
            case "NOTICE":
                requestNotice();
                break;
        }
    }

    /**
     * Hands final outcomes to the view. ResultObserver reaches here for successCode values, and
     * requestAds calls it directly with ADS_SUCCESS; any other code is ignored.
     */
    public void onSuccess(String code,Object result) {
        switch (code){
            case "REGIST_CHINA":
                view.navigate("REGIST_CHINA",(String)result);
                break;
            case "OVER":
                view.navigate("OVER","");
                break;
            case "UPDATE_SUCCESS":
                view.showUpdate((String)result);
                break;
            case "ADS_SUCCESS":
                AdsModel.AdsInfo info = (AdsModel.AdsInfo)result;
                String root = PathUtils.getRootPath(LiveApplication.getInstance().getApplicationContext());
                String dir = ".LiveAdsPath";
                final String path =  root+dir;
                File file = new File(path+ File.separator+info.getImgName());
                String adsPath = LiveApplication.getInstance().getPrefs().getString("SAVE_ADS_PATH",null);
                //判断文件是否存在，且广告图片是否下载完毕
                if(file != null && file.exists() ){
                    if(adsPath != null && adsPath.contains(info.getImgName())){
                        File savedAdFile = new File(adsPath);
                        if(savedAdFile != null && savedAdFile.exists()){
                            // The image is already in the ads folder and the saved path names an
                            // existing copy of it, so nothing is shown. In every other case the
                            // flow falls through to showAds; for example, an image that exists but
                            // whose name is missing from SAVE_ADS_PATH is still shown.
                            return;
                        }
                    }else{
                        LogUtils.debug("OKHttpDown","广告图没下载完毕");
                    }

                }else{
                    LogUtils.debug("OKHttpDown","广告图不存在");
                }
                LogUtils.debug("OKHttpDown","广告图开始下载 "+file);
                // This class never writes SAVE_ADS_PATH or the image file; showAds only receives
                // the info when the early return above did not fire.
                view.showAds(info);
                break;
            case "NOTICE":
                view.navigate("NOTICE",(String)result);
                break;
        }
    }


    private void requestUpdate(){
        Activity context = (Activity)view;
        //获取当前app的应用版本
        String version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version is sent as an empty string rather than
            // null.
            version = "";
        }
        //请求参数 包名
        String packageName = context.getPackageName();

        Observable<UpdateModel> call =
                RetrofitClient.getInstance().
                createGsonService(UpdateAPI.class).
                getUpdate(packageName,version);

         // scheduleIo puts the pool subscribeOn nearest the source, so the network call and this
         // mapping run on the pool; the later subscribeOn(mainThread) does not move them, and
         // observeOn delivers the model to ResultObserver on the main thread.
         scheduleIo(call).
                flatMap(new Function<UpdateModel, ObservableSource<ResultModel>>() {
                    @Override
                    public ObservableSource<ResultModel> apply(UpdateModel updateModel) throws Exception {
                        ResultModel model = new ResultModel();
                        // Missing data counts as an UPDATE error whatever the status. With data,
                        // 1001 sends the URL to showUpdate, 1002 and 1003 both move on to
                        // registration, and any other status sets none of the three codes.
                        if(updateModel.getData() != null){
                            switch (updateModel.getStatus()){
                                case 1001:
                                    model.result = updateModel.getData().getUrl();
                                    model.successCode = "UPDATE_SUCCESS";
                                    break;
                                case 1002:
                                    model.nextCode = "REGIST";
                                    break;
                                case 1003:
                                    model.nextCode = "REGIST";
                                break;
                                    default:
                            }
                        }else{
                            model.errorCode = "UPDATE";
                        }
                        return Observable.just(model);
                    }
                        }).
                 subscribeOn(AndroidSchedulers.mainThread()).
                observeOn (AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver(),new ErrorConsumer("UPDATE"));
    }

    private interface UpdateAPI{
        /**
         * Retrofit lets the absolute URL override any base URL set in RetrofitClient; package and
         * version travel as query parameters.
         */
        @GET("https://api.tvservice.example/app/v1.5.7/api/upgrade")
        public Observable<UpdateModel> getUpdate(
                @Query("package") String packageName,
                @Query("version") String version
        );
    }

    private interface ADSApi{
        @GET("https://api.tvservice.example/app/v1.5.7/api/advertisement")
        Observable<AdsModel> getAds();
    }

    /**
     * Registers this device using its customer id, platform "2", and the base log info. The log
     * info is passed through jsonParser.toJson and then URL-encoded as UTF-8.
     */
    private void requestRegist(){
        String guid = DeviceIdUtils.getCusId(LiveApplication.getInstance());
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("guid",guid);
        params.put("platform","2");
        String v = "";
        try {
            v = URLEncoder.encode(jsonParser.toJson(PlayLogLogic.getInstance().getBaseLogInfo()),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the UTF-8 encoding throws, baselog is still sent, holding the initial value of v.
        params.put("baselog",v);

        Observable<RegistModel> call =
                RetrofitClient.getInstance().
                        createGsonService(RegistApi.class).regist(params);

        scheduleIo(call).flatMap(new Function<RegistModel, ObservableSource<ResultModel>>() {

            @Override
            public ObservableSource<ResultModel> apply(RegistModel registModel) throws Exception {
                ResultModel result = new ResultModel();
                // 1001 stores server time, username and IP in LoginLogic, then chains to LIVE with
                // the username as result. 1003 routes to REGIST_CHINA with the server message,
                // 1002 and 1004 are REGIST errors, and any other status sets no code.
                int subCode = registModel.getStatus();
                switch (subCode){
                    case 1001:
                        long time = registModel.getData().getStamp();
                        TimeZone timeZone = TimeZone.getDefault();
                        int offSet = timeZone.getOffset(System.currentTimeMillis());
                        //按本地时区与东八区的差值校正服务器时间
                        if(offSet < 0){
                            // Both branches compute time + 8h − offSet. For example, at UTC+1
                            // (offSet 3600000) the stamp grows by 7 hours, and at UTC−5 (offSet
                            // −18000000) it grows by 13 hours.
                            time = time - (offSet - 8*3600*1000);
                        }else{
                            time = time + (-offSet + 8*3600*1000);
                        }
                        LogUtils.debug("DayByDate","serverTime "+time+" of "+offSet);
                        LoginLogic.getInstance().setServerTime(time);
                        LoginLogic.getInstance().recordServerTime(time);
                        LoginLogic.getInstance().setUsername(registModel.getData().getUsername());
                        LoginLogic.getInstance().setIpAddress(registModel.getData().getIp());
                        result.result = registModel.getData().getUsername();
                        result.nextCode = "LIVE";
                        break;
                    case 1002:
                        result.errorCode = "REGIST";
                        break;
                    case 1003:
                        result.result = registModel.getMsg();
                        result.successCode = "REGIST_CHINA";
                        break;
                    case 1004:
                        result.errorCode = "REGIST";
                        break;
                }
               return Observable.just(result);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver(),new ErrorConsumer("REGIST"));
    }

    private interface RegistApi{
        @POST("https://api.tvservice.example/app/v1.5.7/api/register")
        @FormUrlEncoded
        Observable<RegistModel> regist(@FieldMap HashMap<String,String> params);
    }


    /**
     * serviceNumber is the username passed through doAccept from a 1001 register response.
     */
    private void requestLive(String serviceNumber){
        Observable<LiveModel> call =
                RetrofitClient.getInstance().
                        createGsonService(LiveApi.class).getLive(serviceNumber);

        scheduleIo(call).flatMap(new Function<LiveModel, ObservableSource<ResultModel>>() {
            @Override
            public ObservableSource<ResultModel> apply(LiveModel liveModel) throws Exception {
                LogUtils.debug("response","check live "+liveModel);
                ResultModel result = new ResultModel();
                if(liveModel.getStatus() == 1001){
                    // Only a 1001 status with a non-empty data list succeeds. The model is kept in
                    // AppConfig.episodeData before chaining to VALUE; anything else is a LIVE
                    // error.
                    if(liveModel.getData() != null && liveModel.getData().size() > 0){
                        AppConfig.episodeData = liveModel;
                        result.nextCode = "VALUE";
                    }else{
                        result.errorCode = "LIVE";
                    }
                }else{
                    result.errorCode = "LIVE";
                }
                return Observable.just(result);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
        observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver(),new ErrorConsumer("LIVE"));
    }

    private interface LiveApi{
        @GET("https://api.tvservice.example/app/v1.5.7/api/programe")
        Observable<LiveModel> getLive(@Query("ServiceNumber") String serviceNumber);
    }

    public <T> Observable<T> scheduleIo(Observable<T> obs) {
        // Subscribes on the executor from AppConfig.threadPool. Each request applies this directly
        // to its Retrofit observable, so the HTTP call itself runs there.
        return obs.subscribeOn(Schedulers.from(AppConfig.threadPool.getExecutor()));
    }
        private void requestAds(){
        Observable<AdsModel> call =
                RetrofitClient.getInstance().
                        createGsonService(ADSApi.class).
                        getAds();

         // Unlike the chained requests, this has no ResultModel step. The whole AdsModel is stored
         // in AppConfig.adsModel on the pool thread and its data goes to onSuccess on the main
         // thread. Errors are only logged, so a failed ad fetch neither clears loading nor reaches
         // the view.
         scheduleIo(call).
                flatMap(new Function<AdsModel, ObservableSource<AdsModel.AdsInfo>>() {
                    @Override
                    public ObservableSource<AdsModel.AdsInfo> apply(AdsModel adsModel) throws Exception {
                        AppConfig.adsModel = adsModel;
                        // Observable.just rejects null, so a response without data ends in the
                        // error consumer instead of reaching onSuccess.
                        return Observable.just(adsModel.getData());
                    }
                        }).
                 observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<AdsModel.AdsInfo>() {
                    @Override
                    public void accept(AdsModel.AdsInfo ads) throws Exception {
                        LogUtils.debug("response","ads url "+ads);
                        WelcomePresenter.this.onSuccess("ADS_SUCCESS",ads);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("response","ads error "+throwable.toString());
                    }
                });
    }

    private interface ValueApi{
        @GET("https://api.tvservice.example/app/v1.5.7/api/configure")
        Observable<ValueModel> value();

    }


    private void requestValue(){
        Observable<ValueModel> call =
                RetrofitClient.getInstance().
                        createGsonService(ValueApi.class).
                        value();

        scheduleIo(call).flatMap(new Function<ValueModel, ObservableSource<ResultModel>>() {
            @Override
            public ObservableSource<ResultModel> apply(ValueModel valueModel) throws Exception {
                ResultModel result = new ResultModel();
                if(valueModel.getStatus() == 1001){
                    /**
                     * 接口返回是否需要先登录，为0代表不需要  1代表需要
                     * 本地保存的值从0--> 1，说明要进行登陆账号操作，则先清空本地保存的SPFIRST_ENTRY_APP
                     */
                    int oldNeedLoginTag = prefs.getInt("SP_NEED_LOGIN_TAG",0);
                    int newNeedLoginTag = valueModel.getData().getApp().getIsLogin();
                    // The stored tag defaults to 0, so a first run whose response says 1 also
                    // counts as a change from 0 to 1.
                    if(oldNeedLoginTag == 0 && newNeedLoginTag == 1){
                        LogUtils.debug("requestwatchdates","从0到1，需要用户去登陆 "+newNeedLoginTag);
                        prefs.remove("SPFIRST_ENTRY_APP");
                    }
                    LogUtils.debug("requestwatchdates","接口请求是否需要登录--> "+newNeedLoginTag);
                    // The new tag is saved on every success so the next response is compared with
                    // it; the watch value is stored in its String form.
                    prefs.putInt("SP_NEED_LOGIN_TAG",newNeedLoginTag);
                    prefs.putString("SP_FREE_WATCH_DATE", String.valueOf(valueModel.getData().getApp().getWatch()));
                    LogUtils.debug("requestwatchdates","获取接口请求是否需要登录请求结束。。。 "+newNeedLoginTag);
                    // These writes to prefs, AppConfig and AutoExitTimer happen on the pool thread
                    // inside flatMap, before ResultObserver starts MARQUEUE on the main thread.
                    AppConfig.config = valueModel;
                    AppConfig.serverConfig = valueModel.getData().getConfiguration();
                    result.nextCode = "MARQUEUE";
                    AutoExitTimer.getInstance().setExitDelay(valueModel.getData().getApp().getSingleChannelViewingTimeLimit());
                }else{
                    result.errorCode = "VALUE";
                }
                return Observable.just(result);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver(),new ErrorConsumer("VALUE"));
    }


    private void requestMarquee(){
        Observable<MarqueueModel> call =
                RetrofitClient.getInstance().
                        createGsonService(MarqueueApi.class).getMarqueue();
         scheduleIo(call).
                flatMap(new Function<MarqueueModel, ObservableSource<ResultModel>>() {
                    @Override
                    public ObservableSource<ResultModel> apply(MarqueueModel marqueueModel) throws Exception {
                        ResultModel result = new ResultModel();
                        // A 1001 status stores the model in AppConfig.marqueeData and chains to
                        // NOTICE; any other status is a MARQUEUE error.
                        if(marqueueModel.getStatus() == 1001){
                            AppConfig.marqueeData = marqueueModel;
                        result.nextCode = "NOTICE";
                        }else{
                            result.errorCode = "MARQUEUE";
                        }
                        return Observable.just(result);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultObserver(),new ErrorConsumer("MARQUEUE"));
    }

    public interface MarqueueApi{
        @GET("https://api.tvservice.example/app/v1.5.7/api/mdelay")
        Observable<MarqueueModel> getMarqueue();
    }


    private void requestNotice(){
        Observable<NoticeModel> call =
                RetrofitClient.getInstance().
                        createGsonService(NoticeApi.class).getNotice();

        scheduleIo(call).flatMap(new Function<NoticeModel, ObservableSource<ResultModel>>() {
            @Override
            public ObservableSource<ResultModel> apply(NoticeModel noticeModel) throws Exception {
                ResultModel result = new ResultModel();
                // A 1001 status stores the notice and ends with successCode OVER carrying the
                // NoticeModel. NoticeObserver, not ResultObserver, receives this model, so the
                // notice also goes to showNotice.
                if(noticeModel.getStatus() == 1001){
                    AppConfig.noticeModel = noticeModel;
                    result.result = noticeModel;
                    result.successCode = "OVER";
                }else{
                    result.errorCode = "NOTICE";
                }
                return Observable.just(result);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NoticeObserver(),new ErrorConsumer("NOTICE"));
    }

    public interface NoticeApi{
        @GET("https://api.tvservice.example/app/v1.5.7/api/notice")
        public Observable<NoticeModel> getNotice();
    }

    public void startUpdate(String url, Context context) {
        // Delegates to UpdateCommon.installApk, for example with the URL the view received through
        // showUpdate.
        UpdateCommon.installApk(url, context);
    }

    //删除广告目录中除keepName以外的文件
    public void deleteOldAds(String dirPath, String keepName) {
        LogUtils.debug("ADSDefault", "deleting " + dirPath + " name " + keepName);
        // An empty or null keepName returns before any deletion, so the folder is never emptied
        // entirely.
        if (TextUtils.isEmpty(keepName)) {
            return;
        }
        File dir = com.blankj.utilcode.util.FileUtils.getFileByPath(dirPath);
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Names compare case-insensitively, so AD.PNG is kept when keepName is ad.png.
                    // File.delete fails on a non-empty subdirectory, which then stays in place.
                    if (file != null && !file.getName().equalsIgnoreCase(keepName)) {
                        file.delete();
                    } else if (file != null && file.exists()) {
                        LogUtils.debug("ADSDefault", "存在不删");
                    }
                }
            }
        }
    }

    private class NoticeObserver extends ResultObserver{
        @Override
        public void accept(ResultModel model) throws Exception {
            // super.accept runs first, so for OVER the view navigates before showNotice is called;
            // for an error model only onError runs.
            super.accept(model);
            if(model.successCode != ResultModel.NONE){
                NoticeModel notice = (NoticeModel)model.result;
                // The notice is handed on whether or not it has data; a notice without data shows
                // nothing.
                if(notice.getData() == null){
                    view.showNotice(notice);
                }else{
                    view.showNotice(notice);
                }
            }
        }
    }

    /**
     * Success comes first, then error, then next, so a model with several codes set acts only on
     * the first. The error path casts result to String, so an error model must carry a String or
     * null.
     */
    private class ResultObserver implements Consumer<ResultModel>{
        @Override
        public void accept(ResultModel resultModel) throws Exception {
            LogUtils.debug("response","over "+resultModel.toString()+" tName "+Thread.currentThread().getName());
            if(resultModel.successCode != ResultModel.NONE){
                onSuccess(resultModel.successCode,resultModel.result);
            }else if(resultModel.errorCode != ResultModel.NONE){
                onError(resultModel.errorCode,(String)resultModel.result);
            }else if(resultModel.nextCode != ResultModel.NONE){
                doAccept(resultModel.nextCode,resultModel.result);
            }

        }
    }


    private class ErrorConsumer implements Consumer<Throwable> {

        private String tag;
        private String msg;

        public ErrorConsumer(String tag){
            this.tag = tag;
        }
        @Override
        public void accept(Throwable throwable) {
            LogUtils.debug("response","error "+tag+" throwable "+throwable.getLocalizedMessage()+" == "+Thread.currentThread().getName());
            // Only the exact SecurityException class is fatal; subclasses and every other
            // throwable go through onError with the failing step's tag.
            if(throwable.getClass() == SecurityException.class){
                view.onFatalError(tag);
            }else{
                onError(tag,msg);
            }

        }
    }

    /**
     * Implemented by the Activity given to the constructor. All of this presenter's calls into it
     * arrive on the main thread through observeOn.
     */
    public interface WelcomeView {

        void showAds(AdsModel.AdsInfo info);

        void showNotice(NoticeModel notice);

        void onFatalError(String tag);

        void navigate(String code,String message);
        void showUpdate(String url);
        void onError(String code,String msg);

    }

    /**
     * The only place loading is reset, so after any reported error start can run the whole
     * sequence again.
     */
    public void onError(String tag, String msg) {
        loading = false;
        view.onError(tag,msg);
    }
}
