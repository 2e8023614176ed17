package g5game.utility.gsutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Play Games sign-in around one GoogleApiClient with the Games API. onStart connects quietly; only
 * beginUserInitiatedSignIn shows the sign-in screen when the connection needs it, and its answer
 * comes back through onActivityResult under RC_RESOLVE.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GameHelper";
    /** Differs from GSUtility's screens (1) and GoogleSignIn (100), which share the activity. */
    public static final int RC_RESOLVE = 9001;

    private Activity mActivity;
    private final GoogleApiClient mGoogleApiClient;
    private boolean mUserInitiatedSignIn = false;
    private boolean mExpectingResolution = false;

    public GameHelper(Activity activity) {
        mActivity = activity;
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Games.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        disconnect();
    }

    public void disconnect() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn() || mExpectingResolution) {
            return;
        }
        mUserInitiatedSignIn = true;
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "signed in");
        mUserInitiatedSignIn = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "connection failed: " + result.getErrorCode());
        if (mUserInitiatedSignIn && result.hasResolution()) {
            mExpectingResolution = true;
            result.startResolutionForResult(mActivity, RC_RESOLVE);
        }
        mUserInitiatedSignIn = false;
    }

    /**
     * RESULT_OK from the sign-in screen connects again; any other answer leaves the user signed
     * out until the next user-initiated sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        mExpectingResolution = false;
        if (resultCode == Activity.RESULT_OK && Auth.GoogleSignInApi.getSignInResultFromIntent(data).isSuccess()) {
            mGoogleApiClient.connect();
        }
    }
}
