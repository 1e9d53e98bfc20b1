// Stand-in for ShareSDK's PlatformDb: the signed-in user of a platform. In this stand-in the
// WeChat "unionid" is the user's id.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    public PlatformDb() {
    }

    public PlatformDb(String userId, String userName, String userIcon) {
        data.put("userID", userId);
        data.put("nickname", userName);
        data.put("icon", userIcon);
        data.put("unionid", userId);
    }

    public String get(String key) {
        return data.get(key);
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }
}
