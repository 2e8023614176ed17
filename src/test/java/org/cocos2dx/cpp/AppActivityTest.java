/*
 * Checks that launching AppActivity sets the shared context and the current instance, and creates
 * the Facebook callback manager, the Play Games helper and the remote config. It also checks that
 * pause, stop and destroy reach the sign-in state and the JNI callbacks.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import g5game.utility.Facebook;
import g5game.utility.GAUtility;
import g5game.utility.GSUtility;
import g5game.utility.GoogleSignIn;
import g5game.utility.JobTest;
import g5game.utility.Utility;

/** The start: Robolectric launches AppActivity, which joins every part and forwards its lifecycle. */
public class AppActivityTest extends JobTest {
    @Test
    public void launchJoinsEveryPart() {
        assertSame(activity, Utility.getContext());
        assertSame(activity, AppActivity.currentInstance);
        assertNotNull(Facebook.mCallbackManager);
        assertNotNull(GSUtility.mHelper);
        assertNotNull(activity.mFirebaseRemoteConfig);
        assertTrue("Utility.onStart connects Google sign-in", GoogleSignIn.isLogInJNI());
        assertEquals("com.example.boardgame", Utility.getPackageNameJNI());

        // Scene tracking logs an OpenScene event whose bundle holds SceneName, and the test reads
        // it back from the FirebaseAnalytics log tag.
        GAUtility.trackSceneJNI("Lobby");
        assertEquals("logEvent OpenScene Bundle[{SceneName=Lobby}]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void lifecycleIsForwarded() {
        // Stopping signs Google sign-in out, undoing the connection made at launch.
        controller.pause().stop();
        assertFalse(GoogleSignIn.isLogInJNI());

        controller.destroy();
        // Destroy records exactly one ondestroyContextJni call.
        assertEquals("[ondestroyContextJni:]", calls.toString());
    }
}
