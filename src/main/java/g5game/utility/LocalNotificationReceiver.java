/*
 * Handles a received broadcast by logging every extra in its intent, reading a title and body from
 * the notification extras, and passing them with the intent and context to
 * AppActivity.showNotification.
 */
package g5game.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification", "LocalNotificationReceiver: onReceive");

        // Get the notification data passed in the Intent.
        Bundle b = intent.getExtras();
        if (b != null)
        {
            // Each extra is logged with its value and runtime class; an intent with no extras
            // skips this loop.
            for (String key : b.keySet()) {
                Object value = b.get(key);
                Log.d("Test", String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
        }

        // Read title and message.
        String title = intent.getStringExtra("gcm.notification.title");
        // getStringExtra returns null for a missing key, so title or text may reach
        // showNotification as null.
        String text = intent.getStringExtra("gcm.notification.body");

        AppActivity.showNotification(title, text, intent, context);

    }
}
