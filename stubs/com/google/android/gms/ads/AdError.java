/* Stand-in for Google Mobile Ads' error (the ad service is not rebuilt here). */
package com.google.android.gms.ads;

public class AdError {
}
