// Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat starts with a request. In the
// stand-in the request comes in the starting intent: EXTRA_REQ "show" with EXTRA_EXT_INFO is a
// show-message request carrying an app-extend object; anything else is a get-message request.
// The request is handed to the hooks, then the activity finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQ = "wx_req";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("show".equals(getIntent().getStringExtra(EXTRA_REQ))) {
            onShowMessageFromWXReq(new WXMediaMessage(new WXAppExtendObject(getIntent().getStringExtra(EXTRA_EXT_INFO))));
        } else {
            onGetMessageFromWXReq(new WXMediaMessage(null));
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
