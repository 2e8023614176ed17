/*
 * Stand-in for the Facebook SDK's login manager (Facebook's sign-in service is not rebuilt here).
 * Login starts the screen "com.facebook.LOGIN" for a result; RESULT_OK with the extras "id",
 * "name" and "picture" (the picture's url) makes that user's token the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("id"),
                    data.getStringExtra("name"), data.getStringExtra("picture")));
            return new LoginResult();
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
