// Stand-in for Twitter Kit's TwitterAuthClient: authorize signs in TwitterCore.signedInUser, or
// fails as cancelled when nobody is named. The answer arrives on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User user = TwitterCore.signedInUser;
                if (user == null) {
                    LogUtils.debug("TwitterAuthClient", "authorize canceled, nobody signs in");
                    callback.failure(new TwitterException("Authorize failed: canceled"));
                } else {
                    LogUtils.debug("TwitterAuthClient", "authorize " + user.name);
                    callback.success(new Result<>(new TwitterSession(user.id, user.name), null));
                }
            }
        });
    }

    /**
     * This method only logs. In Twitter Kit it hands the sign-in result to the callback; here
     * authorize answers by itself and ignores its activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("TwitterAuthClient", "onActivityResult " + requestCode + " " + resultCode);
    }
}
