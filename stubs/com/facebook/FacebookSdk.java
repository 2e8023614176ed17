/*
 * Stand-in for the Facebook SDK's entry point (Facebook's sign-in service is not rebuilt here):
 * remembers the app that it was set up for, whose id the tokens carry.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String sApplicationId;

    public static void sdkInitialize(Context context) {
        sApplicationId = context.getPackageName();
    }

    static String getApplicationId() {
        return sApplicationId;
    }
}
