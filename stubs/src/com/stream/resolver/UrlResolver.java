// Stand-in for the stream-resolver SDK's UrlResolver. resolveUrl turns an "lwb://host/path"
// address into "https://host/path"; the source param, the session and events are kept or logged
// only.
package com.stream.resolver;

import com.belsalix.liveapp.model.UrlParam;
import com.blankj.utilcode.util.LogUtils;

public class UrlResolver {
    private static final String TAG = "UrlResolver";
    private static final UrlResolver instance = new UrlResolver();

    private UrlParam param;
    private Session session;

    public static UrlResolver getInstance() {
        return instance;
    }

    public void setParam(UrlParam param) {
        this.param = param;
        LogUtils.debug(TAG, "setParam " + param);
    }

    public String resolveUrl(String src, boolean isLookBack, String lookBackTime) {
        String url = src.startsWith("lwb://") ? "https://" + src.substring("lwb://".length()) : src;
        LogUtils.debug(TAG, "resolveUrl " + src + " -> " + url + " lookBack " + isLookBack + " " + lookBackTime);
        session = new Session(url);
        return url;
    }

    public void stop() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    public Session getSession() {
        return session;
    }

    public void sendEvent(String sceneCode, String paramKey) {
        LogUtils.debug(TAG, "sendEvent " + sceneCode + " " + paramKey);
    }

    public static class Session {
        private final String url;

        Session(String url) {
            this.url = url;
        }

        public void close() {
            LogUtils.debug(TAG, "session closed " + url);
        }
    }
}
