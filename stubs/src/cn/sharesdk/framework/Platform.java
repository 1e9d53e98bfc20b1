// Stand-in for ShareSDK's Platform: sign-in (authorize) and share for one named platform. Results
// come through the PlatformActionListener, a share's on a worker thread as ShareSDK's do (sign-in
// results on the main thread). authorize() signs in
// ShareSDK.signedInUser, is cancelled when nobody is named, and fails when the client is missing;
// share() records its params in ShareSDK.lastShareParams and completes (the app checks
// isClientValid() before sharing).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    private static final String TAG = "ShareSDK";

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return ShareSDK.clientInstalled;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb();
    }

    public void SSOSetting(boolean disable) {
        LogUtils.debug(TAG, name + " SSO disabled " + disable);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isClientValid()) {
                    LogUtils.debug(TAG, name + " authorize: client not installed");
                    listener.onError(Platform.this, ACTION_AUTHORIZING, new Throwable(name + " client not installed"));
                } else if (ShareSDK.signedInUser == null) {
                    LogUtils.debug(TAG, name + " authorize: cancelled, nobody signs in");
                    listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                } else {
                    db = ShareSDK.signedInUser;
                    LogUtils.debug(TAG, name + " authorize: signed in " + db.getUserName());
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    public void share(final ShareParams sp) {
        ShareSDK.lastShareParams = sp;
        ShareSDK.lastSharePlatform = name;
        LogUtils.debug(TAG, name + " share " + sp.url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        }).start();
    }

    /**
     * What is shared; the fields are public so that a test can read the last share.
     */
    public static class ShareParams {
        public String text;
        public String title;
        public int shareType;
        public String url;
        public String imageUrl;
        public String titleUrl;
        public String site;
        public String siteUrl;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
