/*
 * Stand-in for AppsFlyer (its attribution service is not rebuilt here): start() hands the
 * listener given to init() the install's conversion data, that of an organic install
 * (af_status "Organic") unless a test's own call sets other data.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private static Map<String, Object> sConversionData = Collections.singletonMap("af_status", "Organic");

    private AppsFlyerConversionListener mListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    /** Called only by a test's own code. */
    public static void setConversionData(Map<String, Object> conversionData) {
        sConversionData = conversionData;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mListener = listener;
        return this;
    }

    public void start(Context context) {
        if (mListener != null) {
            mListener.onConversionDataSuccess(new HashMap<>(sConversionData));
        }
    }
}
