/*
 * Lets native code submit leaderboard scores, update achievements and open the Play Games
 * leaderboard and achievement screens through the shared GameHelper in mHelper. Each of these
 * first checks whether mHelper is signed in; if not, it starts a user-initiated sign-in and drops
 * the request with no native callback. Results come back through Games API result callbacks, which
 * call the native methods directly rather than posting them to another thread. authenticateJNI
 * signs in through GoogleSignIn instead of mHelper, and the onStart, onResume and onStop hooks
 * forward to mHelper only once it has been assigned.
 */
package g5game.utility;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import g5game.utility.gsutils.GameHelper;

public class GSUtility {

    public static native void unlocAchievementSuccess(Boolean isSuccess);
    public static native void incrementAchievementSuccess(String id);
    public static native void sentScoreSuccess(Boolean isSuccess);
    public static native void loadAchievementSuccess(String id, int step, boolean unlocked);

    /**
     * Assigned outside this class; every JNI method here except authenticateJNI dereferences it
     * without a null check, so it must be set before they are called.
     */
    public static GameHelper mHelper;

    public static void authenticateJNI() {

        // Posted to the UI thread, where GoogleSignIn.logInJNI launches the sign-in activity.
        Utility.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("Create GameService");
                GoogleSignIn.logInJNI();
            }
        });

    }

    public static void sendScoreJNI(String leaderboard_id, int score) {
        System.out.println("sendScoreJNI");
        // A user who is not signed in gets the sign-in flow instead, and this score is not
        // submitted later.
        if (!mHelper.isSignedIn()) {
            mHelper.beginUserInitiatedSignIn();
        }
        else{
            System.out.println("isSignedIn");
            Log.d("sendScore",leaderboard_id);
            Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(), leaderboard_id ,score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                @Override
                public void onResult(Leaderboards.SubmitScoreResult result) {
                    // Only STATUS_OK counts as success; every other status code sends false.
                    int statusCode = result.getStatus().getStatusCode();
                    if (statusCode == GamesStatusCodes.STATUS_OK) {
                        sentScoreSuccess(true);
                        System.out.println("sentScoreSuccess");
                    } else {
                        sentScoreSuccess(false);
                        System.out.println("sentScoreFailed");
                    }
                }
            });
        }
    }

    public static void unlockArchievementJNI(String achievementId) {
        if (!mHelper.isSignedIn()) {
            mHelper.beginUserInitiatedSignIn();
        } else {
            Games.Achievements.unlockImmediate(mHelper.getApiClient(), achievementId).setResultCallback(
                    new ResultCallback<Achievements.UpdateAchievementResult>() {
                        @Override
                        public void onResult(Achievements.UpdateAchievementResult result) {
                            // The status's success flag is forwarded as is, so a failed unlock
                            // sends false.
                            unlocAchievementSuccess(result.getStatus().isSuccess());
                        }
                    });

        }
    }

    public static void incrementArchievementJNI(String achievementId, int count) {
        if (!mHelper.isSignedIn()) {
            mHelper.beginUserInitiatedSignIn();
        } else {
            Games.Achievements.incrementImmediate(mHelper.getApiClient(), achievementId, count).setResultCallback(
                    new ResultCallback<Achievements.UpdateAchievementResult>() {
                        @Override
                        public void onResult(Achievements.UpdateAchievementResult result) {
                            // Only a successful increment reaches the native side, carrying the
                            // achievement id from the result; a failed increment sends nothing.
                            if (result.getStatus().isSuccess()) {
                                Log.d("GameHelper", " incrementAchievementSuccess");
                                incrementAchievementSuccess(result.getAchievementId());
                                Log.d("Game Helper", "updateAchievementResult" + result.getAchievementId());
                            }
                        }
                    });
        }
    }

    public static void showLeaderBoardJNI() {
        Log.d("GameHelper", "isSignedIn = " + mHelper.isSignedIn());

        // The sign-in check and the activity start both run on the UI thread; the screen returns
        // to the activity with request code 1.
        Utility.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mHelper.isSignedIn()) {
                    mHelper.beginUserInitiatedSignIn();
                }else {
                    Log.d("GameHelper", " Show LeaderBoard");
                    Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient());
                    Utility.getContext().startActivityForResult(intent, 1);
                }
            }
        });

    }

    public static void showArchievementJNI() {
        Utility.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mHelper.isSignedIn()) {
                    mHelper.beginUserInitiatedSignIn();
                } else {
                    Intent intent = Games.Achievements.getAchievementsIntent(mHelper.getApiClient());
                    Utility.getContext().startActivityForResult(intent, 1);
                }
            }
        });
    }

    public static void onStart() {

        Log.d("GameHelper", " ==== GameHelper OnStart");
        // The null checks let these three lifecycle hooks run safely before mHelper has been
        // assigned.
        if (mHelper != null)
            mHelper.onStart(Utility.getContext());
    }

    public static void onResume() {
        Log.d("GameHelper", " ==== Recreate mhelper");
        if (mHelper != null) {
            // Points the helper at the current activity again after each resume.
            mHelper.setActivity(Utility.getContext());
        }
    }

    public static void onStop() {
        if (mHelper != null)
            mHelper.onStop();
    }
}
