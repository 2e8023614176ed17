/*
 * Base class for the Robolectric tests. Before each test it clears shared state, launches
 * AppActivity through its full start-up and runs the main looper until idle. The shadows listed in
 * @Config replace each bridge class's native callbacks with methods of the same signature, which
 * append one text entry per call to the static calls list, so a test can assert, in order, what
 * would have reached native code. answer and answerOnUiThread play back the result of a screen the
 * app started for a result.
 */
package g5game.utility;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.Auth;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Robolectric launches it and records the calls that reach the native side,
 * each as "name:arg,arg".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobTest.NativeFacebook.class, JobTest.NativeGoogleSignIn.class, JobTest.NativeGSUtility.class,
        JobTest.NativeInAppPurchase.class, JobTest.NativeGAUtility.class, JobTest.NativeUtility.class,
        JobTest.NativeAppFlyers.class})
public abstract class JobTest {
    // Static because the shadow methods are static; launch clears it, so it holds only the current
    // test's calls.
    protected static final List<String> calls = new ArrayList<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        calls.clear();
        // Sign-in state lives in SDK singletons that outlast a test, so both accounts are signed
        // out before the activity is built.
        LoginManager.getInstance().logOut();
        Auth.GoogleSignInApi.signOut(null);
        // No ad fills at launch; a test that wants one sets fill and calls start again.
        InterstitialAd.fill = false;
        RewardedAd.fill = false;
        start();
    }

    protected void start() {
        // setup runs create, start, postCreate, resume and visible, so onCreate's ad loads and the
        // onStart forwards have run.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs the tasks that start-up posted to the main looper.
        idle();
    }

    protected static void idle() {
        // The main looper runs posted tasks only when told; this runs all tasks that are due,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen that the app last started for a result, as the user would. */
    protected Intent answer(int resultCode, Intent data) {
        Intent started = answerOnUiThread(resultCode, data);
        // The idle call is what lets the callbacks that the answer posted land in calls.
        idle();
        return started;
    }

    /** Answers as {@link #answer} does, but runs nothing that the answer posts to the GL thread. */
    protected Intent answerOnUiThread(int resultCode, Intent data) {
        // Removes the recorded start, so each answer uses one; if the app started nothing for a
        // result, started is null and the next line throws NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result to the activity's onActivityResult under the request code that the
        // start used.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    private static void record(String name, Object... args) {
        // Example: record("onBuySuccess", "gems_1", "t", "p9") gives "onBuySuccess:gems_1,t,p9";
        // with no arguments the entry is "onLoginCancelJNI:", and a null argument is written as
        // "null".
        StringBuilder call = new StringBuilder(name).append(':');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(args[i]);
        }
        calls.add(call.toString());
    }

    // Each nested class names its target in @Implements, and Robolectric runs its @Implementation
    // methods in place of the target's methods with the same name and parameter types.
    @Implements(Facebook.class)
    public static class NativeFacebook {
        @Implementation
        protected static void onLoginSuccessJNI(String id, String name, String email, String avatarURL) {
            record("onLoginSuccessJNI", id, name, email, avatarURL);
        }

        @Implementation
        protected static void onLoginCancelJNI() {
            record("onLoginCancelJNI");
        }

        @Implementation
        protected static void onLoginErrorJNI(String errorStr) {
            record("onLoginErrorJNI", errorStr);
        }

        @Implementation
        protected static void shareSuccess(boolean isSuccess) {
            record("shareSuccess", isSuccess);
        }

        @Implementation
        protected static void sendGameRequestSuccess(String userId, boolean isSuccess) {
            record("sendGameRequestSuccess", userId, isSuccess);
        }
    }

    @Implements(GoogleSignIn.class)
    public static class NativeGoogleSignIn {
        @Implementation
        protected static void onLogInSuccessJNI(String id, String displayName, String email) {
            record("onLogInSuccessJNI", id, displayName, email);
        }

        @Implementation
        protected static void onLogInFailJNI() {
            record("onLogInFailJNI");
        }
    }

    // The Boolean parameters match the boxed types of the GSUtility methods; a different type
    // would leave the target method unreplaced.
    @Implements(GSUtility.class)
    public static class NativeGSUtility {
        @Implementation
        protected static void unlocAchievementSuccess(Boolean isSuccess) {
            record("unlocAchievementSuccess", isSuccess);
        }

        @Implementation
        protected static void incrementAchievementSuccess(String id) {
            record("incrementAchievementSuccess", id);
        }

        @Implementation
        protected static void sentScoreSuccess(Boolean isSuccess) {
            record("sentScoreSuccess", isSuccess);
        }
    }

    @Implements(InAppPurchase.class)
    public static class NativeInAppPurchase {
        @Implementation
        protected static void onSetupDone(boolean status) {
            record("onSetupDone", status);
        }

        @Implementation
        protected static void onBuySuccess(String packageId, String purchaseToken, String accountId) {
            record("onBuySuccess", packageId, purchaseToken, accountId);
        }

        @Implementation
        protected static void onBuyFailed(String packageId) {
            record("onBuyFailed", packageId);
        }

        @Implementation
        protected static void onQueryInventoryDone(boolean status) {
            record("onQueryInventoryDone", status);
        }
    }

    @Implements(GAUtility.class)
    public static class NativeGAUtility {
        @Implementation
        protected static void onGetTokenFirebaseMessage(String id, String token) {
            record("onGetTokenFirebaseMessage", id, token);
        }

        @Implementation
        protected static void onShowAdsSuccess(String id, String location) {
            record("onShowAdsSuccess", id, location);
        }

        @Implementation
        protected static void onShowAdsFailed(String id) {
            record("onShowAdsFailed", id);
        }
    }

    @Implements(Utility.class)
    public static class NativeUtility {
        /**
         * Receives the phone-state permission answer that DeviceJobsTest checks.
         */
        @Implementation
        protected static void requestPermisionResulPhoneStageJNI(boolean granted) {
            record("requestPermisionResulPhoneStageJNI", granted);
        }

        @Implementation
        protected static void ondestroyContextJni() {
            record("ondestroyContextJni");
        }
    }

    @Implements(AppFlyersUtility.class)
    public static class NativeAppFlyers {
        @Implementation
        protected static void onOrganicInstall() {
            record("onOrganicInstall");
        }
    }
}
