// Stand-in for Twitter Kit's Twitter: initialize keeps the config and logs.
package com.twitter.sdk.android.core;

import com.blankj.utilcode.util.LogUtils;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        LogUtils.debug("Twitter", "initialize debug " + twitterConfig.debug);
    }
}
