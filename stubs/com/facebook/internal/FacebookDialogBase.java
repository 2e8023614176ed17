/*
 * Stand-in for the Facebook SDK's dialog base (Facebook's screens are not rebuilt here): show()
 * starts the dialog's screen for a result, with the content as extras; its answer reaches the
 * registered callback through the CallbackManager.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity mActivity;
    private final int mRequestCode;
    private final String mAction;

    protected FacebookDialogBase(Activity activity, int requestCode, String action) {
        mActivity = activity;
        mRequestCode = requestCode;
        mAction = action;
    }

    protected abstract void putContent(Intent intent, CONTENT content);

    protected abstract RESULT readResult(Intent data);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(mRequestCode, callback, this::readResult);
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(mAction);
        putContent(intent, content);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
