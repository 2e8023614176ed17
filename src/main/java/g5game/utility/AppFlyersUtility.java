/*
 * Starts AppsFlyer attribution with a developer key and tells the native side when the install is
 * attributed as organic. setupAFJNI keeps the key in _devkey, registers a conversion listener in
 * init, then calls start, so init always comes before start.
 */
package g5game.utility;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppFlyersUtility {

    public static String _devkey;

    public static native void onOrganicInstall();
    public static native void onTrackApp(String eventName, String eventValue);

    /**
     * Starts AppsFlyer; an organic install is reported through onOrganicInstall.
     */
    public static void setupAFJNI(String devKey){
        _devkey = devKey;
        AppsFlyerLib.getInstance().init(_devkey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Comparing from the constant side means a missing af_status just fails the test;
                // any value other than "Organic" sends nothing.
                if ("Organic".equals(conversionData.get("af_status"))) {
                    onOrganicInstall();
                }
            }
        }, Utility.getContext());
        AppsFlyerLib.getInstance().start(Utility.getContext());
    }
}
