/* Stand-in for Google Mobile Ads' load error, such as no fill (the ad service is not rebuilt here). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
