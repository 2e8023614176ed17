/* Stand-in for AppsFlyer's conversion listener (AppsFlyer's attribution service is not rebuilt here). */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);
}
