// Stand-in for Baidu Mobile Stats' StatService (not served): no statistics are sent. start() only
// logs; getAppKey() reads the app key from the manifest meta-data "BaiduMobAd_STAT_ID" (null when
// there is none).
package com.baidu.mobstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.LogUtils;

public class StatService {
    private static boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void start(Context context) {
        LogUtils.debug("StatService", "start " + context.getPackageName() + " debug " + debugOn);
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("BaiduMobAd_STAT_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
