/*
 * Stand-in for the cocos2d-x engine's activity (the engine and its GL renderer are not rebuilt
 * here): a plain Activity whose GL thread is stood in for by the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        mGLThread.post(runnable);
    }
}
