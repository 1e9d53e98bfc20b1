// Stand-in for Twitter Kit's TwitterSession: the signed-in account.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public final long userId;
    public final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
