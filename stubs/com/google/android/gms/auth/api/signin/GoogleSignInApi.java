/*
 * Stand-in for Google sign-in (Google's sign-in service is not rebuilt here). The sign-in screen
 * is the intent "com.google.android.gms.auth.GOOGLE_SIGN_IN"; its answer succeeds when it carries
 * the account's "id", "name" and "email" as extras (a RESULT_OK answer), and that account is then
 * held until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private GoogleSignInAccount mAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new GoogleSignInResult(null);
        }
        mAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email"));
        return new GoogleSignInResult(mAccount);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        mAccount = null;
        return new PendingResult<>(new Status(0));
    }

    /** The account held on this device, or null. */
    public GoogleSignInAccount getSignedInAccount() {
        return mAccount;
    }
}
