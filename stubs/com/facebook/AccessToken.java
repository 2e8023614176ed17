/*
 * Stand-in for the Facebook SDK's access token (Facebook's sign-in service is not rebuilt here):
 * the signed-in user's token, valid for 60 days, and the profile that the Graph stand-in answers.
 */
package com.facebook;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class AccessToken {
    private static AccessToken sCurrent;

    final String userId;
    final String name;
    final String pictureUrl;
    private final String applicationId = FacebookSdk.getApplicationId();
    private final Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));

    public AccessToken(String userId, String name, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    public String getApplicationId() {
        return applicationId;
    }
}
