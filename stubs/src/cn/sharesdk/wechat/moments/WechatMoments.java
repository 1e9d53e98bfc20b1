// Stand-in for ShareSDK's WeChat Moments platform class: only its NAME, for ShareSDK.getPlatform(NAME).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
