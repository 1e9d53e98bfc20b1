/*
 * Wraps a Button so that a click both starts Twitter authorization through its own
 * TwitterAuthClient and forwards to the caller's click listener. The host activity must pass its
 * onActivityResult to this view, since the auth client finishes the sign-in from that result.
 */
package com.belsalix.liveapp.widget.cusWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.LogUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter login button: its own click starts the Twitter sign-in with the callback set on it,
 * then the click listener set on it runs too.
 */
public class TwitterButton extends Button {

    private Callback<TwitterSession> callback;
    private View.OnClickListener onClickListener;
    private TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterButton(Context context) {
        this(context, null);
    }

    public TwitterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super so the overridden setOnClickListener below can never replace it;
        // listeners set by callers are only stored.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("TwitterButton", "authorize");
                // The context must be an Activity, or this cast throws; the callback is handed
                // over as it stands, even if none was set.
                authClient.authorize((Activity) getContext(), callback);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
