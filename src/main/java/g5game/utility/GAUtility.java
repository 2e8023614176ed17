/*
 * Bridges native calls to Firebase Analytics, remote config and the ad and user-id methods of the
 * running AppActivity. Analytics calls log through the FirebaseAnalytics instance given to
 * setTracker, so setTracker must run before trackSceneJNI or trackEventJNI. Ad, remote config and
 * user-id calls all go through AppActivity.currentInstance, which must already be set.
 */
package g5game.utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

public class GAUtility {
    private static FirebaseAnalytics mTracker;
    public static native void onGetTokenFirebaseMessage(String id, String token);
    public static native void onShowAdsSuccess(String id, String location);
    public static native void onShowAdsFailed(String id);

    public static void setupGAJNI(String aName) {
    }

    public static void setTracker(FirebaseAnalytics firebaseAnalytics){
        mTracker = firebaseAnalytics;
    }

    public static  void trackSceneJNI(String sceneName){
        // A null scene name is logged as "" so the OpenScene event is still recorded.
        if(sceneName == null)
            sceneName = "";

        Bundle bundle =  new Bundle();
        bundle.putString("SceneName",sceneName);

        mTracker.logEvent("OpenScene",bundle);
    }

    //Track event
    public static void trackEventJNI(String category, String eventName, String label)
    {
        if (eventName == null)
            return;

        // Spaces become underscores, e.g. "Level Up" is logged as "Level_Up"; category and label
        // are passed unchanged, null included.
        String eventNameNew = eventName.replace(" ", "_");

        Bundle bundle =  new Bundle();
        bundle.putString("Category",category);
        bundle.putString("Label",label);

        mTracker.logEvent(eventNameNew,bundle);
    }

    public static void showAdsJNI(String type){
        // Only the exact string "reward" shows a rewarded ad; null or any other type shows an
        // interstitial.
        if(type != null && type.equals("reward")){
            AppActivity.currentInstance.showRewardAds();
        }
        else {
            AppActivity.currentInstance.showInterstitialAds();
        }

    }

    public static int checkCanShowAdsJNI(String value){
        return AppActivity.currentInstance.checkCanShowAds();
    }
    public static int checkCanShowAdsInterstitialJNI(String value){
        return AppActivity.currentInstance.checkCanShowAdsInterstitial();
    }
    public static int checkCanShowAdsRewardJNI(String value){
        return AppActivity.currentInstance.checkCanShowAdsReward();
    }

    public static String getValueStringFromKeyJNI(String key, String defaultValue){
        String str = AppActivity.currentInstance.mFirebaseRemoteConfig.getString(key);
        // An empty remote value counts as unset, so the caller's default is returned instead.
        if(str != null && str.length() > 0){
            return str;
        }

        return defaultValue;
    }

    public static void updateUserIdLoginJNI(String id){
        AppActivity.currentInstance.updateUserIdLogin(id);
    }
}
