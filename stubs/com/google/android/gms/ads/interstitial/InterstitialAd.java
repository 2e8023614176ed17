/*
 * Stand-in for Google Mobile Ads' interstitial ad (the ad service is not rebuilt here). A load
 * answers at once with no fill, unless a test's own call sets fill; a shown ad calls its callback
 * in order: shown, dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    /** Set only by a test's own call. */
    public static boolean fill = false;

    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (fill) {
            callback.onAdLoaded(new InterstitialAd());
        } else {
            callback.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        mCallback.onAdShowedFullScreenContent();
        mCallback.onAdDismissedFullScreenContent();
    }
}
