// Stand-in for Twitter Kit's TwitterCore. signedInUser is set by a test or the driver: the user
// who signs in through TwitterAuthClient.authorize and whom verifyCredentials returns; null means
// nobody signs in.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    public static User signedInUser;
    private final TwitterApiClient apiClient = new TwitterApiClient();

    public static TwitterCore getInstance() {
        return instance;
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }
}
