/*
 * Calls the Facebook, Google sign-in and Play Games JNI entry points, then plays the user's reply
 * to each screen they start as an activity result through answer, which returns the Intent of the
 * screen it answered. Each test checks the entries recorded in calls, in order. Replies given with
 * answerOnUiThread appear in calls only after idle(), so those tests check calls both before and
 * after. Tokens and sign-in state carry over between calls inside a test, so a later call can skip
 * its screen.
 */
package g5game.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesActivityResultCodes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import g5game.utility.gsutils.GameHelper;

/** Facebook, Google sign-in and Play Games, the user's answers given as activity results. */
public class SocialJobsTest extends JobTest {
    /**
     * Carries the three extras the login stub reads to build the current token: id, name and
     * picture url.
     */
    private static final Intent FACEBOOK_USER = new Intent()
            .putExtra("id", "42").putExtra("name", "Ann").putExtra("picture", "https://pics/42.png");
    private static final Intent GOOGLE_USER = new Intent()
            .putExtra("id", "g7").putExtra("name", "Bo").putExtra("email", "bo@example.com");

    @Test
    public void facebookLoginSendsTheProfileAndLogoutEndsIt() {
        Facebook.loginJNI();
        assertEquals("com.facebook.LOGIN", answer(Activity.RESULT_OK, FACEBOOK_USER).getAction());
        // The expected fields are id, name, an empty third field and the picture url, all taken
        // from FACEBOOK_USER.
        assertEquals("[onLoginSuccessJNI:42,Ann,,https://pics/42.png]", calls.toString());
        assertTrue(Facebook.isLoginJNI());

        // After idle(), a second entry is recorded although no new screen was started.
        Facebook.loginJNI(); // a valid token skips the login screen
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, calls.size());

        Facebook.logoutJNI();
        assertFalse(Facebook.isLoginJNI());
    }

    @Test
    public void facebookLoginCancelledOrFailed() {
        Facebook.loginJNI();
        // Once idle() has run, this cancel appears in calls as onLoginCancelJNI with an empty
        // argument.
        answerOnUiThread(Activity.RESULT_CANCELED, null);
        assertTrue("the cancel waits for the GL thread", calls.isEmpty());
        idle();
        Facebook.loginJNI();
        // The error extra makes the callback manager report onError whatever the result code, and
        // the expected text is the exception's class name followed by its message.
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network down"));
        assertEquals(Arrays.asList("onLoginCancelJNI:", "onLoginErrorJNI:com.facebook.FacebookException: network down"), calls);
        assertFalse(Facebook.isLoginJNI());
    }

    @Test
    public void shareLogsInFirstThenReports() {
        // Sharing while signed out starts the login screen first; the share screen follows once
        // that login is answered and carries the text as its description extra.
        Facebook.openShareContent("I won!");
        answer(Activity.RESULT_OK, FACEBOOK_USER);
        assertEquals("I won!", answer(Activity.RESULT_OK, null).getStringExtra("description"));
        Facebook.openShareContent("Again");
        // The login token is already current here, so only the share screen is started, and its
        // cancel reports false.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("shareSuccess:true", "shareSuccess:false"), calls);
    }

    @Test
    public void gameRequestsAndInvites() {
        Facebook.showInviteDialogJNI("Join", "Play with me");
        answer(Activity.RESULT_OK, FACEBOOK_USER);
        // The request screen answers with recipients 7 and 9, which are reported joined by commas
        // and followed by true.
        Intent request = answer(Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("recipients", new ArrayList<>(Arrays.asList("7", "9"))));
        assertEquals("Join", request.getStringExtra("title"));
        assertEquals("Play with me", request.getStringExtra("message"));

        Facebook.showGameRequestDialogJNI();
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled request reports an empty recipient list and false.
        assertEquals(Arrays.asList("sendGameRequestSuccess:7,9,true", "sendGameRequestSuccess:,false"), calls);
    }

    @Test
    public void googleSignInSucceedsFailsAndSignsOut() {
        GSUtility.authenticateJNI();
        answer(Activity.RESULT_OK, GOOGLE_USER);
        assertEquals("[onLogInSuccessJNI:g7,Bo,bo@example.com]", calls.toString());
        assertTrue(GoogleSignIn.isLogInJNI());

        GoogleSignIn.logOutJNI();
        assertFalse(GoogleSignIn.isLogInJNI());
        GoogleSignIn.logInJNI();
        answerOnUiThread(Activity.RESULT_CANCELED, null);
        assertEquals("the failure waits for the GL thread", 1, calls.size());
        idle();
        assertEquals("onLogInFailJNI:", calls.get(1));
    }

    @Test
    public void playGamesSignsInThenKeepsScoresAndAchievements() {
        // While signed out, the score call starts the resolution screen with RC_RESOLVE and sends
        // nothing.
        GSUtility.sendScoreJNI("board", 1200);
        assertEquals(GameHelper.RC_RESOLVE, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        answer(Activity.RESULT_OK, GOOGLE_USER);
        assertTrue(GSUtility.mHelper.isSignedIn());
        assertTrue("the score waits for the caller to send it again", calls.isEmpty());

        GSUtility.sendScoreJNI("board", 1200);
        GSUtility.unlockArchievementJNI("first_win");
        GSUtility.incrementArchievementJNI("ten_wins", 1);
        assertEquals(Arrays.asList("sentScoreSuccess:true", "unlocAchievementSuccess:true",
                "incrementAchievementSuccess:ten_wins"), calls);

        GSUtility.showLeaderBoardJNI();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", answer(Activity.RESULT_OK, null).getAction());
        GSUtility.showArchievementJNI();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", answer(Activity.RESULT_OK, null).getAction());
    }

    @Test
    public void signedOutCallsStartSignInAndReconnectRequiredSignsOut() {
        GSUtility.showLeaderBoardJNI();
        // While signed out, the leaderboard call starts the Google sign-in screen, and cancelling
        // it leaves the helper signed out.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", answer(Activity.RESULT_CANCELED, null).getAction());
        assertFalse(GSUtility.mHelper.isSignedIn());

        GSUtility.unlockArchievementJNI("first_win");
        answer(Activity.RESULT_OK, GOOGLE_USER);
        assertTrue(GSUtility.mHelper.isSignedIn());
        // The unlock that started the sign-in is not sent afterwards, so nothing is recorded.
        assertTrue(calls.isEmpty());

        GSUtility.showArchievementJNI();
        // This result code from the achievements screen signs the helper out.
        answer(GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(GSUtility.mHelper.isSignedIn());
    }
}
