/*
 * Handles Google account sign-in for the native side through one static GoogleApiClient, which
 * setup builds with the default sign-in options plus the email scope. setup must run before
 * onStart, logInJNI or logOutJNI, which use the client without null checks. logInJNI launches the
 * sign-in activity with request code RC_SIGN_IN; the host activity must pass its result to
 * onActivityResult, which reads the account, posts success or failure to the GL thread, then
 * connects the client. isLogInJNI reports the client's connection state, not whether an account
 * was returned.
 */
package g5game.utility;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleSignIn implements GoogleApiClient.ConnectionCallbacks {

    private static GoogleApiClient mGoogleApiClient;
    private static int RC_SIGN_IN = 100;

    public static native void onLogInSuccessJNI(String id, String displayName, String email);
    public static native void onLogInFailJNI();

    /**
     * The single instance registered as the client's connection callback; its callbacks only log
     * or reconnect.
     */
    public static GoogleSignIn s_Instance = new GoogleSignIn();

    public static void setup(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(Utility.getContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(s_Instance)
                .build();

    }

    public static void onStart()
    {
        mGoogleApiClient.connect();
    }

    public static void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public static void logInJNI(){

        Log.d("logInJNI : ","");
        System.out.println("GoogleSignIn : logInJNI");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        Utility.getContext().startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    public static void logOutJNI(){
        // When the client is not connected, sign-out is skipped and nothing is reported back.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            // Disconnects once the sign-out has finished, so it isn't cancelled.
                            mGoogleApiClient.disconnect();
                        }
                    });
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Other request codes are ignored here, such as the 1 used by the GSUtility leaderboard
        // and achievement screens.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

            // Connects only when the client is neither connecting nor connected, so no second
            // connect is started.
            if(!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
            {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("GP","Login success!");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after any suspension, whatever cause is passed in i.
        mGoogleApiClient.connect();
    }

    private static void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, notify the native side.
            final GoogleSignInAccount acct = result.getSignInAccount();
            Utility.getContext().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The account was read before posting, so the runnable only reads the captured
                    // acct.
                    onLogInSuccessJNI(acct.getId(),acct.getDisplayName(),acct.getEmail());
                }
            });

        } else {
            // Failure is posted to the GL thread too.
            Utility.getContext().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onLogInFailJNI();
                }
            });
        }
    }

    public static boolean isLogInJNI(){
        boolean isLogIn = false;
        // Any exception, such as a NullPointerException when setup has not run yet, leaves the
        // result false.
        try{
            isLogIn = mGoogleApiClient.isConnected();
        }
        catch(Exception ex){

        }

        return isLogIn;
    }
}
