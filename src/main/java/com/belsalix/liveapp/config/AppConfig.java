package com.belsalix.liveapp.config;

import com.belsalix.liveapp.model.SpeedConfig;
import com.belsalix.liveapp.newModel.AdsModel;
import com.belsalix.liveapp.newModel.LiveModel;
import com.belsalix.liveapp.newModel.MarqueueModel;
import com.belsalix.liveapp.newModel.NoticeModel;
import com.belsalix.liveapp.newModel.ValueModel;

/**
 * App-wide state filled by the start-up chain (WelcomePresenter), the shared pool, and the
 * server addresses read by the login and share views.
 */
public class AppConfig {
    /**
     * Every URL below is built on this one versioned base.
     */
    private static final String API = "https://api.tvservice.example/app/v1.5.7/api";

    public static final String LOGIN_URL = API + "/login";
    public static final String logoutUrl = API + "/logout";
    public static final String heartbeatUrl = API + "/heartbeat";
    // The username is appended to these three.
    public static final String SCAN_LOGIN_URL = API + "/scanlogin?serviceid=";
    public static final String wechatLoginUrl = API + "/wechatlogin?serviceid=";
    public static final String twitterLoginUrl = API + "/twitterlogin?serviceid=";
    public static final String SHARE_PAGE_URL = API + "/share?serviceid=";
    public static final String SHARE_IMAGE_URL = API + "/share/image.png";
    // "&serviceid=<username>&flag=1" is appended to these two.
    public static final String SHORT_LINK_LONG_URL = API + "/share/page?from=share";
    public static final String PLAY_LOG_URL = API + "/share/page?from=playlog";
    /**
     * Same value as SHARE_PAGE_URL.
     */
    public static final String serverUrl = API + "/share?serviceid=";

    /**
     * One pool is created when the class loads and is shared by the whole app.
     */
    public static final TaskExecutor threadPool = new TaskExecutor();

    /**
     * These stay null until the start-up chain fills them, so earlier readers see null.
     */
    public static LiveModel episodeData;
    public static ValueModel config;
    public static MarqueueModel marqueeData;
    public static NoticeModel noticeModel;
    public static AdsModel adsModel;
    // Read when the login activity is built; the configure step replaces it with the server's.
    public static SpeedConfig serverConfig = new SpeedConfig();
}
