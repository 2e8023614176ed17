/*
 * Stand-in for AdWords conversion tracking (the ad service is not rebuilt here): writes the
 * report to the log, under the tag "AdWordsConversion".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.i("AdWordsConversion", "report " + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
