/*
 * Stand-in for Google Mobile Ads' rewarded ad (the ad service is not rebuilt here). A load
 * answers at once with no fill, unless a test's own call sets fill; a shown ad calls its callbacks
 * in order: shown, reward earned, dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Set only by a test's own call. */
    public static boolean fill = false;

    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (fill) {
            callback.onAdLoaded(new RewardedAd());
        } else {
            callback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        mCallback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem() {
        });
        mCallback.onAdDismissedFullScreenContent();
    }
}
