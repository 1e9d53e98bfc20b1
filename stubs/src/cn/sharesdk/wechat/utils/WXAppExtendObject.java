// Stand-in for ShareSDK's WeChat WXAppExtendObject: app-extend media carrying the app's extInfo.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
