// Stand-in for Mob's MobSDK (ShareSDK's base, not served): init only logs.
package com.mob;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
        LogUtils.debug("MobSDK", "init " + appKey);
    }
}
