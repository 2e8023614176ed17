/*
 * Checks Utility's device-facing JNI entry points against the activity that JobTest launches
 * before each test. Each test calls the static entry points directly and reads their effects back
 * through Robolectric: started activities, scheduled alarms, active notifications, settings and
 * permission state. Answers meant for native code are read from the shared calls list. Static
 * settings such as Build fields and Utility.hasRequestPermissionAlarm are set inside the test that
 * relies on them.
 */
package g5game.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Device id, app and device info, leaving the app, internet, notifications, permission. */
public class DeviceJobsTest extends JobTest {
    /**
     * Writes the secure setting directly; a null value leaves no usable Android id, so the
     * fallbacks run.
     */
    private void setAndroidId(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private Intent nextStarted() {
        // Removes and returns the next started activity, so successive calls read the screens in
        // the order they were started, and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceIdIsTheMd5OfAndroidId() {
        setAndroidId("abc");
        // getIDDeviceJNI gives the md5 of the Android id as lowercase hex, while getIDDeviceJNI2
        // returns the id unchanged.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.getIDDeviceJNI());
        assertEquals("abc", Utility.getIDDeviceJNI2());
    }

    @Test
    public void deviceIdFallsBackToWifiMacThenInstallationId() {
        setAndroidId(null);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Android id, the Wi-Fi MAC is used and hashed the same way.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals(Utility.md5("aa:bb:cc:dd:ee:ff"), Utility.getIDDeviceJNI());

        // This MAC is not taken as an id, so the id comes from the next source, Installation.id.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
        String id = Utility.getIDDeviceJNI();
        assertEquals(Utility.md5(Installation.id(activity)), id);
        // A second call gives the same value because the installation id is kept in a file after
        // the first call.
        assertEquals(id, Utility.getIDDeviceJNI());
    }

    @Test
    public void appAndDeviceInfo() {
        // The version name of the test build.
        assertEquals("1.0", Utility.getAppVersionJNI());
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        // Manufacturer and model are joined with a space when the model does not already hold the
        // maker's name.
        assertEquals("Acme X1", Utility.getDeviceModelNameJNI());
        ShadowBuild.setModel("Acme X1");
        // A model that already holds the manufacturer is returned as it is, not with the maker
        // repeated.
        assertEquals("Acme X1", Utility.getDeviceModelNameJNI());
        // Only the package-name ending is checked, because the root depends on the storage of the
        // device the test runs on.
        assertTrue(Utility.getExternalGamePathJNI().endsWith("/com.example.boardgame"));
    }

    @Test
    public void leavingTheAppStartsEachScreen() {
        Utility.openAppInStoreJNI();
        // The store link uses the market: scheme with the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.example.boardgame"), nextStarted().getData());
        Utility.openUrlJNI("https://example.com/news");
        assertEquals(Uri.parse("https://example.com/news"), nextStarted().getData());
        Utility.lauchAppJNI("com.example.boardgame", "https://example.com/get");
        // Launching an installed package starts its launch activity; here the game's own package
        // resolves to AppActivity.
        assertEquals("org.cocos2dx.cpp.AppActivity", nextStarted().getComponent().getClassName());
        Utility.openSystemAppSettingJNI();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        Utility.sendEmailJNI("a@example.com", "Hi", "<b>Body</b>");
        // The started intent carries the real email intent in EXTRA_INTENT, as a chooser does;
        // only the first recipient is checked, not the HTML body.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("a@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Utility.sendSMSJNI("12345", "Play with me");
        Intent sms = nextStarted();
        // The number goes into an sms: URI and the text into the sms_body extra.
        assertEquals(Uri.parse("sms:12345"), sms.getData());
        assertEquals("Play with me", sms.getStringExtra("sms_body"));

        Utility.saveScreenshotToCameraRollJNI("/sdcard/shot.png");
        // Only that the path reached the media scanner is checked, not the scan result.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/shot.png"));
    }

    /**
     * Replaces scanFile so that the completion callback arrives at once with a null URI, which is
     * how a failed scan is reported.
     */
    @Implements(MediaScannerConnection.class)
    public static class FailedScan {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], null);
        }
    }

    @Test
    @Config(shadows = FailedScan.class)
    public void failedScreenshotScanIsOnlyLogged() {
        // Passes as long as handling the failed scan throws nothing.
        Utility.saveScreenshotToCameraRollJNI("/sdcard/missing.png");
    }

    @Test
    public void storeAndMissingAppFallBackToTheWeb() {
        // With activity checking on, starting an intent that nothing handles throws, as it would
        // on a device without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.boardgame"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https store page resolves, so the market: intent fails and the store call falls
        // back to this web URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Utility.openAppInStoreJNI();
        assertEquals(web.getData(), nextStarted().getData());

        shadowOf(activity.getApplication()).checkActivities(false);
        // A package that is not installed is not started; the given download URL opens instead.
        Utility.lauchAppJNI("com.example.missing", "https://example.com/get");
        assertEquals(Uri.parse("https://example.com/get"), nextStarted().getData());
    }

    /**
     * Builds an available NetworkInfo of the given type, with its connected state chosen by the
     * caller.
     */
    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name); // Robolectric leaves type names unset
        return info;
    }

    @Test
    public void internetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        // Mobile and Wi-Fi both report not connected, so the answer is no connection.
        assertFalse(Utility.checkInternetConnectionJNI());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        // One connected network is enough: Wi-Fi alone makes the answer true.
        assertTrue(Utility.checkInternetConnectionJNI());
    }

    @Test
    public void localNotificationIsScheduledShownAndCancelled() throws Exception {
        // Exact alarms are allowed, so the notification is scheduled instead of sending the user
        // to settings.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The delay is given in seconds: 30 days is 2,592,000.
        Utility.startPushNotificationJNI("Your crops are ready", 30 * 24 * 3600);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger is the elapsed clock plus the delay in milliseconds; 30L keeps the product
        // in long, because 2,592,000,000 ms is above the int maximum of 2,147,483,647, and
        // Robolectric's clock has not moved since the call, so the sum matches exactly.
        assertEquals(SystemClock.elapsedRealtime() + 30L * 24 * 3600 * 1000, alarm.getTriggerAtMs());

        // Firing sends the alarm's broadcast, and idle runs the receiver on the main looper so the
        // notification is posted before the check.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertEquals("Your crops are ready",
                shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        // Cancelling clears the shown notifications and the pending alarm, and disables
        // LocalNotificationReceiver, and a disabled receiver gets no later broadcasts.
        Utility.canelAllLocalPushJNI();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, LocalNotificationReceiver.class)));
    }

    @Test
    public void notificationRepeatsUnderItsOwnId() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The last two arguments come back below as the repeat interval in days and as the
        // PendingIntent request code.
        Utility.startPushNotificationOneJNI("Daily gift", 60, 2, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(2 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The id becomes the request code, so notifications with different ids keep separate
        // alarms.
        assertEquals(7, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void withoutExactAlarmsTheSettingsOpenOnce() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // The static flag is reset so a request made in an earlier test does not hide this one.
        Utility.hasRequestPermissionAlarm = false;
        Utility.startPushNotificationJNI("Come back", 60);
        Utility.startPushNotificationJNI("Come back", 60);
        // The exact-alarm settings screen opens on the first call only; the second call starts
        // nothing, and no alarm is set by either call.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, nextStarted().getAction());
        assertNull(nextStarted());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void phoneStatePermission() {
        // Not granted by default in the test app.
        assertFalse(Utility.hasPermissionPhoneStageJNI());
        // Invoked through reflection; the request goes out under request code 1.
        ReflectionHelpers.callStaticMethod(Utility.class, "requestPhoneStagePemissionJNI");
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is fed back through the activity, which passes it to Utility and on to the
        // native callback as true.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[requestPermisionResulPhoneStageJNI:true]", calls.toString());

        // Once a rationale should be shown, a new request is answered false at once, as the second
        // recorded call.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        ReflectionHelpers.callStaticMethod(Utility.class, "requestPhoneStagePemissionJNI");
        assertEquals("requestPermisionResulPhoneStageJNI:false", calls.get(1));

        // Granting the permission to the application makes the check true without another request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Utility.hasPermissionPhoneStageJNI());
    }
}
