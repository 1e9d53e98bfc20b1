// Stand-in for ShareSDK's ShareSDK entry class (cn.sharesdk, not served): hands out one Platform
// per name. The static settings below are what a test or the driver sets: whether the platform
// clients are installed, and who signs in through authorize(); the last share is kept here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /** false: every platform reports its client app as not installed. */
    public static boolean clientInstalled = true;
    /** The user authorize() signs in; null: nobody signs in and authorize() is cancelled. */
    public static PlatformDb signedInUser;
    /** The last share handed to a platform, and that platform's name. */
    public static Platform.ShareParams lastShareParams;
    public static String lastSharePlatform;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
