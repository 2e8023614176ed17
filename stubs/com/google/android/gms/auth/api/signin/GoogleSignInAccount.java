/* Stand-in for a Google account (Google's sign-in service is not rebuilt here). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String mId;
    private final String mDisplayName;
    private final String mEmail;

    GoogleSignInAccount(String id, String displayName, String email) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }
}
