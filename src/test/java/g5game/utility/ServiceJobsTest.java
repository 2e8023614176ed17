/*
 * Drives the billing, analytics, ad, remote-config, conversion, AppsFlyer and push-token bridges
 * through their static JNI entry points on the activity that JobTest launches. Outcomes are read
 * from the recorded native calls, from ShadowLog lines logged under a library's tag, and from the
 * bridges' own fields. The billing tests rely on call positions in calls, so any change in the
 * number or order of callbacks shifts the indexes they read.
 */
package g5game.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Billing, analytics, ads, remote config, conversion, AppsFlyer and the push token. */
public class ServiceJobsTest extends JobTest {
    /**
     * Collects the messages that ShadowLog kept for one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void setUpBilling(String sku) {
        // Drops the static instance so that setup builds a fresh one for this test.
        InAppPurchase.instance = null;
        InAppPurchase.addPackageJNI(sku, 0);
        InAppPurchase.setupIAPJNI("public-key");
        // Setup finishes on the looper; after idle, the first two calls are the inventory answer
        // and the setup answer.
        idle();
    }

    @Test
    public void buyingIsUnpaidUnlessLetThroughThenConfirmed() {
        setUpBilling("gems_1");
        assertEquals(Arrays.asList("onQueryInventoryDone:true", "onSetupDone:true"), calls);

        // Before the product is listed the buy fails (call 2); after listing and a query (call 3)
        // a buy still fails unless the next purchase is let through (call 4), and the let-through
        // buy succeeds (call 5).
        InAppPurchase.buyPacketJNI("gems_1", "player9", 0);
        idle();
        BillingClient.listProduct("gems_1");
        InAppPurchase.queryInventoryJNI();
        InAppPurchase.buyPacketJNI("gems_1", "player9", 0);
        idle();
        BillingClient.letNextPurchaseThrough();
        InAppPurchase.buyPacketJNI("gems_1", "player9", 0);
        idle();
        // The token is the second comma field of "onBuySuccess:gems_1,<token>,player9".
        String token = calls.get(5).split(",")[1];
        assertEquals(Arrays.asList("onBuyFailed:gems_1", "onQueryInventoryDone:true", "onBuyFailed:gems_1",
                "onBuySuccess:gems_1," + token + ",player9"), calls.subList(2, 6));

        InAppPurchase.queryInventoryJNI(); // owned and unconfirmed: reported again
        idle();
        // The repeated success is the second call that this query added, at index 7.
        assertEquals("onBuySuccess:gems_1," + token + ",player9", calls.get(7));

        InAppPurchase.confirmPurchaseTokenJNI(token);
        // Confirming removes the token from mapPurchaseBilling, so the next query reports only its
        // own answer: 8 calls before it plus 1 gives 9.
        assertTrue(InAppPurchase.getInstance().mapPurchaseBilling.isEmpty());
        InAppPurchase.queryInventoryJNI();
        idle();
        assertEquals(9, calls.size());
    }

    @Test
    public void unknownProductFailsAndAFailedConsumeKeepsThePurchase() {
        setUpBilling("gems_2");
        InAppPurchase.buyPacketJNI("unknown", "player9", 0);
        idle();
        // An unknown product id fails at once, before any product is listed.
        assertEquals("onBuyFailed:unknown", calls.get(2));

        BillingClient.listProduct("gems_2");
        InAppPurchase.queryInventoryJNI();
        BillingClient.letNextPurchaseThrough();
        InAppPurchase.buyPacketJNI("gems_2", null, 1);
        idle();
        String token = calls.get(4).split(",")[1];
        // A null account id comes back as an empty third field, not as "null".
        assertEquals("onBuySuccess:gems_2," + token + ",", calls.get(4));
        // consumed elsewhere first: the store answers ITEM_NOT_OWNED
        InAppPurchase.getInstance().billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, t) -> { });
        InAppPurchase.confirmPurchaseTokenJNI(token);
        // The failed consume leaves the purchase in the map, so it can still be confirmed later.
        assertTrue(InAppPurchase.getInstance().mapPurchaseBilling.containsKey(token));
    }

    @Test
    public void analyticsTracksScenesEventsAndTheUser() {
        // A null scene name is logged as an empty SceneName.
        GAUtility.trackSceneJNI(null);
        GAUtility.trackEventJNI("Shop", "Buy Gems", "pack_1");
        // The action becomes the event name with spaces turned into underscores; with a null
        // action no event is logged, which is why only three lines follow.
        GAUtility.trackEventJNI("Shop", null, "pack_1");
        GAUtility.updateUserIdLoginJNI("player9");
        assertEquals(Arrays.asList("logEvent OpenScene Bundle[{SceneName=}]",
                "logEvent Buy_Gems Bundle[{Label=pack_1, Category=Shop}]", "setUserId player9"),
                logs("FirebaseAnalytics"));
    }

    @Test
    public void adsWithNoFillFailAndFilledAdsShowToTheirEnd() {
        // Nothing filled at launch, so no ad of either kind is ready.
        assertEquals(0, GAUtility.checkCanShowAdsJNI(""));
        InterstitialAd.fill = true;
        // Relaunching makes onCreate load again, this time with interstitial fill on.
        start();
        assertEquals(1, GAUtility.checkCanShowAdsJNI(""));
        assertEquals(1, GAUtility.checkCanShowAdsInterstitialJNI(""));
        assertEquals(0, GAUtility.checkCanShowAdsRewardJNI(""));

        // A null location shows the interstitial.
        GAUtility.showAdsJNI(null);
        RewardedAd.fill = true;
        GAUtility.showAdsJNI("reward"); // none loaded yet: fails, then loads the next
        // The reload in end has filled the rewarded ad.
        assertEquals(1, GAUtility.checkCanShowAdsRewardJNI(""));
        GAUtility.showAdsJNI("reward");
        // idle runs the callbacks posted to the GL thread, which record the three outcomes below.
        idle();
        assertEquals(Arrays.asList("onShowAdsSuccess:interstitial-ad-unit,interstitial",
                "onShowAdsFailed:reward-ad-unit", "onShowAdsSuccess:reward-ad-unit,reward"), calls);
        // The interstitial shown first has been replaced by the reload in end.
        assertEquals(1, GAUtility.checkCanShowAdsInterstitialJNI(""));
    }

    @Test
    public void remoteConfigValueOrTheCallersDefault() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("welcome", "Hello"));
        // A key with a value returns that value over the caller's default, while an unknown key
        // returns the caller's default.
        assertEquals("Hello", GAUtility.getValueStringFromKeyJNI("welcome", "Hi"));
        assertEquals("Hi", GAUtility.getValueStringFromKeyJNI("missing", "Hi"));
    }

    @Test
    public void conversionReportAppsFlyerAndPushToken() {
        ACTUtility.setup("987", "signup", "1.0");
        // The conversion is reported as one-off, with repeatable=false.
        assertEquals("report 987 label=signup value=1.0 repeatable=false", logs("AdWordsConversion").get(0));

        AppFlyersUtility.setupAFJNI("dev-key");
        assertEquals("dev-key", AppFlyersUtility._devkey);

        // The new push token reaches native code together with the device id; onOrganicInstall was
        // recorded before it, after the AppsFlyer setup.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals(Arrays.asList("onOrganicInstall:", "onGetTokenFirebaseMessage:" + Utility.getIDDeviceJNI() + ",token-1"),
                calls);
    }
}
