/* Stand-in for Google Mobile Ads' reward (the ad service is not rebuilt here). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
