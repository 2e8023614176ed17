/*
 * Runs the game's Cocos2d-x activity and hosts the Java side of its services. onCreate publishes
 * the instance in currentInstance, hands analytics, remote config and a new GameHelper to the
 * utility bridges, and starts loading one interstitial and one rewarded ad. The lifecycle and
 * result callbacks are forwarded to Utility and GSUtility. Each ad kind lives in one field that a
 * load fills and a show empties, so at most one ad of each kind is ready at a time. AdShowing
 * reports how a showing ended on the GL thread, then loads the next ad of that kind. Static
 * helpers post and clear local notifications for any Context.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.example.boardgame.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.lib.Cocos2dxActivity;

import g5game.utility.GAUtility;
import g5game.utility.GSUtility;
import g5game.utility.Utility;
import g5game.utility.gsutils.GameHelper;

/**
 * The game's activity. It joins the utility bridges to its lifecycle and holds the ads and remote
 * config that they reach through currentInstance.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Channel id used from Android O on; showNotification creates the channel before every post,
     * which the platform accepts when the channel already exists.
     */
    private static final String NOTIFICATION_CHANNEL = "local_notifications";

    /**
     * Set in each onCreate, so after a relaunch it refers to the newest activity; nothing here
     * clears it when the activity is destroyed.
     */
    public static AppActivity currentInstance;
    /**
     * Public and assigned in onCreate, so it is null until onCreate has run.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Used only for permission results; the other callbacks are forwarded to Utility's static
     * methods.
     */
    private final Utility mUtility = new Utility();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The ready ad of each kind: set by a successful load, and set to null by a failed load or by
     * showAds as it takes the ad, so non-null means an ad can be shown now.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first, so it already refers to this activity when the setup calls below run.
        currentInstance = this;
        Utility.setContext(this);
        Utility.setup();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        GAUtility.setTracker(mFirebaseAnalytics);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Built in onCreate, which always comes before the first onStart, where GSUtility.onStart
        // is called.
        GSUtility.mHelper = new GameHelper(this);
        // Both kinds start loading at launch; after this, loads are started only when a showing
        // ends.
        loadInterstitialAd();
        loadRewardAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded after the super call; onStop keeps the same order.
        Utility.onStart();
        GSUtility.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSUtility.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utility.onStop();
        GSUtility.onStop();
    }

    @Override
    protected void onDestroy() {
        // Utility is told before super.onDestroy runs, unlike the other forwards, which follow the
        // super call.
        Utility.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unchanged, so Utility has to pick out the results it
        // owns.
        Utility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to the instance field; the phone-state request, for one, is
        // answered under request code 1.
        mUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void updateUserIdLogin(String id) {
        // Uses mFirebaseAnalytics, so it needs onCreate to have run first.
        mFirebaseAnalytics.setUserId(id);
    }

    private void loadInterstitialAd() {
        // The ad unit id comes from a string resource, and the request carries no extra options.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        mInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // After a failed load no ad of this kind is ready until the next load,
                        // which comes only from onCreate or AdShowing.end.
                        mInterstitialAd = null;
                    }
                });
    }

    private void loadRewardAd() {
        RewardedAd.load(this, getString(R.string.reward_ad_unit_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        mRewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        mRewardedAd = null;
                    }
                });
    }

    public void showInterstitialAds() {
        showAds(false);
    }

    public void showRewardAds() {
        showAds(true);
    }

    /**
     * Each loaded ad is shown once. With none loaded, the native side is told of failure at once;
     * either way the next ad of that kind is loaded when this one ends.
     */
    private void showAds(final boolean reward) {
        // The choice and the show run on the UI thread, where the ads are shown and where the ad
        // field is read and cleared in one step.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One AdShowing is made per call even when nothing is shown, so a failure takes
                // the same end path and still starts the next load.
                AdShowing showing = new AdShowing(reward);
                if (reward && mRewardedAd != null) {
                    RewardedAd ad = mRewardedAd;
                    // Cleared before show, so a second call or a readiness check during the
                    // showing finds no ad instead of the one already on screen.
                    mRewardedAd = null;
                    ad.setFullScreenContentCallback(showing);
                    // The rewarded show also takes the AdShowing as its reward listener, so
                    // onUserEarnedReward can mark it earned before the ad is dismissed.
                    ad.show(AppActivity.this, showing);
                } else if (!reward && mInterstitialAd != null) {
                    InterstitialAd ad = mInterstitialAd;
                    mInterstitialAd = null;
                    ad.setFullScreenContentCallback(showing);
                    ad.show(AppActivity.this);
                } else {
                    // Example: showRewardAds with mRewardedAd null ends at once with false, so the
                    // native side gets onShowAdsFailed and loadRewardAd starts.
                    showing.end(false);
                }
            }
        });
    }

    /**
     * One showing of an ad: it succeeds when the ad closes, a reward ad only once its reward was
     * earned.
     */
    private class AdShowing extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        private final boolean mReward;
        private final String mAdUnitId;
        private boolean mEarned;

        AdShowing(boolean reward) {
            mReward = reward;
            // Resolved when the showing starts, so reports carry the unit id of the kind that was
            // requested.
            mAdUnitId = getString(reward ? R.string.reward_ad_unit_id : R.string.interstitial_ad_unit_id);
            // Interstitials count as earned from the start, so dismissing one means success; a
            // rewarded ad needs onUserEarnedReward first.
            mEarned = !reward;
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            mEarned = true;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Closing the ad is the success point; a rewarded ad closed before its reward was
            // earned reports failure.
            end(mEarned);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            end(false);
        }

        void end(final boolean success) {
            // Native callbacks are posted to the GL thread, while the reload below starts at once
            // on the calling thread.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        GAUtility.onShowAdsSuccess(mAdUnitId, mReward ? "reward" : "interstitial");
                    } else {
                        GAUtility.onShowAdsFailed(mAdUnitId);
                    }
                }
            });
            // Only the kind just used is reloaded, whether the showing succeeded or failed.
            if (mReward) {
                loadRewardAd();
            } else {
                loadInterstitialAd();
            }
        }
    }

    public int checkCanShowAds() {
        // 1 if either kind is ready, else 0; for example, a loaded interstitial with mRewardedAd
        // null gives 1.
        return mInterstitialAd != null || mRewardedAd != null ? 1 : 0;
    }

    public int checkCanShowAdsInterstitial() {
        return mInterstitialAd != null ? 1 : 0;
    }

    public int checkCanShowAdsReward() {
        return mRewardedAd != null ? 1 : 0;
    }

    /**
     * Posts the notification under the intent's notification_id; tapping it opens the game.
     */
    public static void showNotification(String title, String text, Intent intent, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel, so the channel is created and the channel
        // builder is used; older versions take the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }

        // Tapping brings back the running game activity instead of stacking a new one: CLEAR_TOP
        // removes activities above it, and SINGLE_TOP delivers the intent to the running instance.
        Intent open = new Intent(context, AppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and UPDATE_CURRENT, all these notifications share one PendingIntent
        // that each post updates; FLAG_IMMUTABLE exists from API 23, and later Android versions
        // require a mutability flag.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flag |= PendingIntent.FLAG_IMMUTABLE;

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flag));
        // The id defaults to 0 when the extra is absent; posting under an id that is already shown
        // replaces that notification.
        manager.notify(intent.getIntExtra("notification_id", 0), builder.build());
    }

    public static void clearAllNotificationDelivered(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only those from showNotification.
        manager.cancelAll();
    }
}
