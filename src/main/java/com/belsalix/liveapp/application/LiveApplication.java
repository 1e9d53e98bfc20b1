/*
 * Bootstraps the process-wide application object that other code reaches through the static
 * getInstance accessor and the static database field. onCreate runs a fixed sequence: crash
 * handler, publishing the instance, third-party SDK setup, tracker, preferences, JSON helper,
 * version logging, default settings, the local database with its upgrade handling, and custom
 * views. It then records a startup log and uploads pending error logs. Preferences, the JSON
 * helper and image-option factory are created lazily on first access. An event dispatcher keyed by
 * AppEvent lets components register listeners and broadcast events with an optional payload.
 */
package com.belsalix.liveapp.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.blankj.utilcode.util.CrashHandler;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belsalix.customview.download.CustomViewInitializer;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.logic.PlayLogLogic;
import com.belsalix.liveapp.model.BaseLogInfo;
import com.belsalix.liveapp.model.DeviceLogInfo;
import com.belsalix.liveapp.model.EpisodeOften;
import com.belsalix.liveapp.model.ErrorLogInfo;
import com.belsalix.liveapp.notification.NotifyDispatcher;
import com.belsalix.liveapp.notification.OcntNotifiDispatcher;
import com.belsalix.liveapp.util.ErrorLog;
import com.belsalix.liveapp.util.ImageLoaderHelper;
import com.belsalix.liveapp.util.TrackerHelper;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.security.KeyStore;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class LiveApplication extends Application {
    /**
     * Threshold for legacy migration: upgrades from a stored database version at or below this
     * value also get the extra cleanup in migrateLegacyData.
     */
    final int legacyDbVersion;
    /**
     * Assigned in initDatabase and stays null if the package lookup there throws.
     */
    public static FinalDb database;
    /**
     * Set only inside the onUpgrade callback, so it remains null on launches where no upgrade
     * runs.
     */
    public SQLiteDatabase sqliteDatabase;
    private OcntNotifiDispatcher<AppEvent, Object> dispatcher;
    private static LiveApplication instance;
    private String versionName;
    /**
     * Lazily creates the helper on first call and reuses it afterwards.
     */
    public com.blankj.utilcode.json.GsonUtils getHelper() {
        if (helper == null) {
            helper = new com.blankj.utilcode.json.GsonUtils();
        }
        return helper;
    }

    private com.blankj.utilcode.json.GsonUtils helper;
    private SPUtils prefs;
    private ImageLoaderHelper imageOptionsFactory;
    private boolean logged = false;
    public boolean forceReplay = true;
    public static KeyStore getKeyStore() {
        return null;
    }

    public LiveApplication() {
        legacyDbVersion = 38;
        // The dispatcher is built in the constructor, so listeners can be added even before
        // onCreate has run.
        dispatcher = new OcntNotifiDispatcher<>();
    }

    @Override
    public void onCreate() {
        // Order matters here: instance must be set before initSdks, which calls getInstance(), and
        // getPrefs must run before initSettings, which reads the prefs field directly and would
        // hit a null reference otherwise.
        super.onCreate();
        initUtils();
        instance = this;
        initSdks();
        initTracker();
        getPrefs();
        getHelper();
        logVersionInfo();
        initSettings();
        initDatabase();
        initCustomView();
        // Records a startup log entry that includes the active network type; the following call
        // then uploads logs still queued from earlier runs.
        PlayLogLogic.getInstance().saveBaseLogExtended(this, NetworkUtils.getActiveNetworkType(this), 1, ErrorLogInfo.class, 15);
        ErrorLog.getInstance().uploadPendingLogs();
    }

    private void initCustomView() {
        CustomViewInitializer.init(this);
    }

    public void initSdks() {
        // run() is called directly, so SDK setup happens synchronously on the calling thread
        // rather than on a new one.
        new SdkInitTask().run();
    }
    private void initUtils() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setOnCrashListener(new CrashHandler.OnCrashListener() {
            @Override
            public void onCrash(String content) {

            }
        });
        crashHandler.init(getApplicationContext());
    }
    private void initSettings() {
        LogUtils.level = 3;

        // Default decoding mode applies only until the user has chosen one
        if (!prefs.getBoolean("SPNAME_RECORD_USERPUT")) {
            LogUtils.debug("HardOrSoft", "user not operation");
            // Writes 1 as the decoding mode on every launch until the user's choice flag is set,
            // so a user selection is never overwritten.
            prefs.putInt("SPNAME_RECORD_SOFTHARD", 1);
        } else {
            LogUtils.debug("HardOrSoft", "user operation");
        }
        // The speed flag is forced to true on every start, regardless of what was stored.
        prefs.putBoolean("SPNAME_RECORD_SPEED", true);
        // The keyboard state is reset to false on each launch unless the user has explicitly set
        // it.
        if (!prefs.getBoolean("SPNAME_RECORD_USERPUT_KB")) {
            prefs.putBoolean("SPNAME_RECORD_KB_STATE", false);
        }
    }

    private class SdkInitTask implements Runnable {
        @Override
        public void run() {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            DefaultLogger logger = new DefaultLogger(Log.DEBUG);
            TwitterConfig config = new TwitterConfig.Builder(LiveApplication.this).logger(logger)
                    .twitterAuthConfig(authConfig).debug(true).build();
            Twitter.initialize(config);

            // Relies on getInstance(), which is why onCreate publishes the instance before calling
            // initSdks.
            MobSDK.init(getInstance(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        }
    }

    private void logVersionInfo() {
        String dimen =getResources().getString(R.string.testdimen);
      LogUtils.debug("TerminalScreen","app dimen "+dimen);
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The database version comes from the manifest meta-data entry "dbversion"; here it is
            // only logged, while initDatabase uses it to open the store.
            int newversion = appInfo.metaData.getInt("dbversion");
            String packageName = this.getPackageName();
            String verName = this.getPackageManager().getPackageInfo(
                    packageName, 0).versionName;
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // If the package lookup throws, versionName stays null and getVersionName returns
            // null.
            this.versionName=verName;
            Log.d("versionInfo ", "sdcardState " + PathUtils.isSDCardEnable() + " path " + PathUtils.getRootPath(this));
            Log.d("versionInfo ", "dimen " +dimen+ " vername " + verName + " versionCode " + versionCode + " dbVersion " + newversion);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public String getVersionName(){
        return  versionName;
    }

    private void initDatabase() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            int newversion = appInfo.metaData.getInt("dbversion");
                // Opens the store with the manifest version; when FinalDb invokes onUpgrade, the
                // three log tables are dropped on every upgrade, whatever the old version was, and
                // the legacy migration runs afterwards.
                database = FinalDb.create(this, "afinal.db", false, newversion,
                        new FinalDb.DbUpdateListener() {
                            @Override
                            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                                  int newVersion) {
                                sqliteDatabase = db;
                                Log.i("versionInfo", "newVersion "+newversion+ " oldVersion " + oldVersion
                                        + " newVersion " + newVersion);
                                TableInfo table = TableInfo
                                        .get(BaseLogInfo.class);
                                dropTable(db, table.getTableName());

                                table = TableInfo
                                        .get(ErrorLogInfo.class);
                                dropTable(db, table.getTableName());

                                table = TableInfo
                                        .get(DeviceLogInfo.class);
                                dropTable(db, table.getTableName());

                                migrateLegacyData(oldVersion, db);
                            }
                        });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("versionInfo", "db version name not found");
        }
    }

    /**
     * Example: oldVersion 38 drops the EpisodeOften table and rewrites a stored "5" under
     * SP_NEED_LOGIN_TAG as the int 5; a non-numeric value or any other exception stores 0 instead;
     * oldVersion 39 only logs.
     */
    public void migrateLegacyData(int oldVersion, SQLiteDatabase db) {
        if (oldVersion <= legacyDbVersion) {
            dropTable(db, TableInfo
                    .get(EpisodeOften.class).getTableName());
            // The login tag was stored as a string in older versions; convert it to an int
            try{
                final String response = getPrefs().getString(
                        "SP_NEED_LOGIN_TAG", "0");
                Log.d("versionInfo", "response 看看这个值 olddb 是<=38的时候 "+response);
                getPrefs().putInt(
                        "SP_NEED_LOGIN_TAG",
                        Integer.parseInt(response));
            }catch (Exception e){
                Log.d("versionInfo", "resposne 看看这个值 olddb 是<=38的时候 错误了 "+e.getLocalizedMessage());
                e.getLocalizedMessage();
                getPrefs().putInt(
                        "SP_NEED_LOGIN_TAG",
                        0);
            }

        } else {
            Log.d("dbversion", "看看这个值 olddb 是>38的时候 没进来");
        }

    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        try {
            // DROP TABLE without IF EXISTS fails in SQLite when the table is absent; catching the
            // error keeps one missing table from aborting the remaining drops and the migration.
            db.execSQL("DROP TABLE " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("versionInfo", "db name not found " + tableName);
        }
    }
    public DisplayImageOptions getDefaultImageOptions() {
        // Default options use exact scaling.
        return getImageOptionsFactory().getDisplayOptions(
                ImageScaleType.EXACTLY, this);
    }

    public DisplayImageOptions getImageOptions(ImageScaleType scaleType) {
        return getImageOptionsFactory().getDisplayOptions(
                scaleType, this);
    }

    public DisplayImageOptions getImageOptions(int cornerSize) {
        // Unlike the other overloads, this one builds circle options, passing the int as the
        // corner size.
        return getImageOptionsFactory().getCircleOptions(
                cornerSize, this);
    }

    public ImageLoaderHelper getImageOptionsFactory() {
        if (imageOptionsFactory == null) {
            imageOptionsFactory = new ImageLoaderHelper();
        }
        return imageOptionsFactory;
    }
    public SPUtils getPrefs() {
        // Lazily opens the preferences file named by SPUTILS; the field is also read directly in
        // initSettings, which depends on this having run first.
        if (prefs == null)
            prefs = new SPUtils(this,
                    SPUTILS);
        return prefs;
    }

    private final static String SPUTILS = "SPNMAE";

    public static LiveApplication getInstance() {
        // Returns null until onCreate has assigned the instance.
        return instance;
    }

    // Only the first call is forwarded
    public void logEvent(String sceneCode,
                         String paramkey) {
        if (logged){
            return;
        }
        if (!logged) {
            // The flag lives only in memory, so after a process restart one more event is
            // forwarded.
            logged = true;
        }
        com.stream.resolver.UrlResolver.getInstance().sendEvent(sceneCode,paramkey);
    }

    /**
     * Tags that listeners subscribe to through addListener and that dispatchEvent broadcasts.
     */
    public enum AppEvent {
        LoginFail, LoginSuccess, ModelSuccess,EpisodeSUCC,
        TockenError,
        NEXTSOURCE,
        SHOWSPEED

    }

    public void addListener(AppEvent eventTag,
                            NotifyDispatcher.IDataSourceListener<AppEvent, Object> notifier) {
        dispatcher.addListener(eventTag, notifier);
    }

    public void removeListener(NotifyDispatcher.IDataSourceListener<AppEvent, Object> notifier, int removeEvent) {
        // Removal goes by the notifier alone, through the dispatcher's removeListener.
        dispatcher.removeListener(notifier);
    }

    public void dispatchEvent(AppEvent eventTag, Object e) {
        dispatcher.dispatch(eventTag, e);
    }

    public void dispatchEvent(AppEvent eventTag) {
        // Broadcasts the event with a null payload, so listeners must tolerate a missing object.
        dispatchEvent(eventTag, null);
    }

    private void initTracker() {
        TrackerHelper.getInstance().getTracker(this.getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded during startup.
        MultiDex.install(this);
    }
}
