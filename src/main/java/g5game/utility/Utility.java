/*
 * Bridges a game's native layer to Android services: device identifiers, app and device info,
 * store and web links, sharing, connectivity checks, permissions and scheduled local
 * notifications. Every call goes through the single static AppActivity, so setContext must run
 * before any other method. The activity's lifecycle and result events are relayed in a fixed order
 * to helper classes and native code. Notification scheduling shares two static fields: the
 * exact-alarm request flag and the PendingIntent of the latest schedule, which is the only one the
 * cancel call removes.
 */
package g5game.utility;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.games.GamesActivityResultCodes;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.cpp.AppActivity;

/**
 * Everything here is static except onRequestPermissionsResult, so the phone-state permission
 * answer is only reported when an instance of this class receives that callback.
 */
public class Utility implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Shared by every method; until setContext is called, nearly every call fails with a
     * NullPointerException.
     */
    private static AppActivity mContext;

    public static AppActivity getContext() {
        return mContext;
    }

    public static void setContext(AppActivity context) {
        Utility.mContext = context;
    }

    /**
     * Runs the Facebook setup before the GoogleSignIn setup.
     */
    public static void setup() {
        Facebook.setup();
        GoogleSignIn.setup();
    }

    /**
     * If the phone-state permission is already granted, nothing is reported back to native code.
     */
    private static void requestPhoneStagePemissionJNI()
    {
        if (ContextCompat.checkSelfPermission(Utility.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the system wants a rationale shown, native code hears "not granted" right away
            // and no dialog is opened.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Utility.getContext(), Manifest.permission.READ_PHONE_STATE))
            {
                requestPermisionResulPhoneStageJNI(false);
                Log.d("JNIPermission", " shouldShowRequestPermissionRationale true");
            }
            else
            {
                // Request code 1 is the one onRequestPermissionsResult matches on.
                ActivityCompat.requestPermissions(getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    /**
     * Returns the raw ANDROID_ID without hashing, so it can differ from getIDDeviceJNI for the
     * same device and may be null.
     */
    public static String getIDDeviceJNI2()
    {
        String android_id = Settings.Secure.getString(Utility.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("getIDDeviceJNI2", "getIDDeviceJNI2 : ANDROID_ID = " + android_id);

        return android_id;
    }

    /**
     * Tries ANDROID_ID, then the Wi-Fi MAC address, then Installation.id, keeping the first
     * non-empty value, and returns its lowercase hex MD5. Any exception is logged and deviceId is
     * returned as it stood, so a failure before hashing yields an empty or unhashed value.
     */
    public static String getIDDeviceJNI()
    {
        System.out.print("getIDDeviceJNI");
        String deviceId = "";

        try {

            String android_id = Settings.Secure.getString(Utility.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Log.d("getIDDeviceJNI", "getIDDeviceJNI : ANDROID_ID = " + android_id);

            deviceId = android_id;

            // TextUtils.isEmpty treats null and "" alike, so a missing ANDROID_ID also moves on to
            // the next source.
            if(TextUtils.isEmpty(deviceId)){
                deviceId = getMacAddress();
            }

            if(TextUtils.isEmpty(deviceId)){
                String uId = Installation.id(Utility.getContext());
                if(uId != null) {
                    Log.d("getIDDeviceJNI", "getIDDeviceJNI : uniqueId = " +  uId);
                    deviceId = uId;
                }
            }
            // The digest is always 32 hex characters, so callers cannot tell which source produced
            // it.
            deviceId = md5(deviceId);
        }catch(Exception e)
        {
            Log.d("getIDDeviceJNI", "getIDDeviceJNI : " + e.getMessage());
        }

        Log.d("getIDDeviceJNI", "getIDDeviceJNI: imei: " + deviceId);
        return deviceId;
    }

    /**
     * Throws if the Wi-Fi manager or connection info is null; getIDDeviceJNI catches that.
     */
    public static String getMacAddress() {
        WifiManager wifiMan = (WifiManager) Utility.getContext().getApplicationContext().getSystemService( Context.WIFI_SERVICE );
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String address = wifiInfo.getMacAddress();
        // This fixed address is turned into an empty string so getIDDeviceJNI falls through to its
        // next source.
        if(address.equalsIgnoreCase("02:00:00:00:00:00")){
            address = "";
        }
        return address;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        System.out.print("onRequestPermissionsResult");
        switch (requestCode) {

            case 1: {
                // An empty result array, which the system sends when the request is interrupted,
                // reports nothing to native code.
                if (result.length > 0) {
                    requestPermisionResulPhoneStageJNI(result[0] == PackageManager.PERMISSION_GRANTED);
                }
            }
            default:
        }
    }

    public static void onStart() {
        GoogleSignIn.onStart();
    }

    public static void onStop() {
        GoogleSignIn.onStop();
    }

    public static native void ondestroyContextJni();
    /**
     * The purchase helper is torn down before native code is told the context is going away.
     */
    public static void onDestroy() {
        InAppPurchase.onDestroy();
        ondestroyContextJni();
    }

    /**
     * Both sign-in helpers see every result before game services do.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Facebook.onActivityResult(requestCode, resultCode, data);
        GoogleSignIn.onActivityResult(requestCode, resultCode, data);
        // Game Services
        if (GSUtility.mHelper != null) {
            // A reconnect-required result disconnects the game services helper and is not
            // forwarded to it.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                GSUtility.mHelper.disconnect();
            else
                GSUtility.mHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds "<external storage root>/<package name>/" and creates only that last folder, so it
     * fails quietly if the parent is missing.
     */
    public static String getExternalGamePathJNI() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Utility.getContext().getPackageName()+"/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The returned path has no trailing slash and is the same whether or not mkdir succeeded.
        return file.getAbsolutePath();
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getAppVersionJNI() {
        PackageInfo pInfo;
        String pVersion = "";
        try {
            pInfo = Utility.getContext().getPackageManager().getPackageInfo(Utility.getContext().getPackageName(), 0);
            Log.d("bug", pInfo.toString());
            pVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pVersion;
    }

    public static String getOSVersionJNI()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModelNameJNI()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The match is case-sensitive: with manufacturer "Acme", model "Acme X1" is returned as
        // is, while model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static String getPackageNameJNI()
    {
        return Utility.getContext().getPackageName();
    }

    /**
     * Tries the store app's market: link first and falls back to the Play Store web page when no
     * app handles that scheme.
     */
    public static void openAppInStoreJNI() {
        final String appPackageName = Utility.getContext().getPackageName();
        try {
            Utility.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            Utility.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The URL asked for last. Each runnable opens its own call's URL.
     */
    private static  String mLinkUrlOpen = "";
    /**
     * The try only covers posting the runnable; an exception thrown by startActivity inside run
     * happens later on the UI thread and is not caught here.
     */
    public static void openUrlJNI(final String linkURL) {
        try {
            mLinkUrlOpen = linkURL;
            Utility.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("G5Game", "open url = 2.0");
                    Utility.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL)));
                }
            });


        }catch(Exception e)
        {
            System.out.print(e.toString());
        }

    }

    public static void saveScreenshotToCameraRollJNI(String path) {
        Log.d("G5Game","saveScreenshotToCameraRollJNI - " + path);
        // Both image types are passed, and the scanner infers the type from the path's extension.
        MediaScannerConnection.scanFile(Utility.getContext(), new String[]{path}, new String[]{"image/png", "image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {

            public void onScanCompleted(String path, Uri uri) {
                // A failed scan gives a null uri.
                Log.d("G5Game", "Scan Complete - " + uri);
            }
        });
    }

    /**
     * Opens a chooser for apps that handle the message/rfc822 type; any failure, including a null
     * context, is swallowed with no log.
     */
    public static void sendEmailJNI(String address, String subject, String content) {
        Log.d("G5Game", "sendEmailJNI - " + address);
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Html.fromHtml converts the HTML content into styled text for the body.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
            mContext.startActivity(Intent.createChooser(sendIntent, "Select application"));
        } catch (Exception e) {}
    }

    /**
     * Only connected networks of type WIFI or MOBILE count; other types such as Ethernet, or an
     * empty array, give false.
     */
    public static boolean checkInternetConnectionJNI() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] activeNetworkInfo =  connectivityManager.getAllNetworkInfo();

        boolean wifiConnected = false;
        boolean mobileConnected = false;

        for (NetworkInfo netInfo:activeNetworkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    wifiConnected = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    mobileConnected = true;
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Opens the default SMS handler with the number and body prefilled; failures are swallowed
     * with no log.
     */
    public static void sendSMSJNI(String phone, String msg) {
        Log.d("G5Game", "sendSMSJNI - " + phone);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sms:" + phone));
            intent.putExtra("sms_body", msg);
            mContext.startActivity(intent);
        } catch (Exception e) {}
    }

    /**
     * Uses the platform default charset for the bytes and returns lowercase hex, or "" if MD5 is
     * unavailable.
     */
    public static final String md5(final String input) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();

            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes the signed byte positive: -1 becomes 255, which gives
                // "ff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single digits so each byte gives two characters: 5 becomes "05".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Schedules one local notification `duration` seconds from now on the elapsed-time clock,
     * which keeps counting while the device sleeps. For example, 60 gives a trigger 60000 ms after
     * now.
     */
    public static  void  startPushNotificationJNI(String title, int duration)
    {
        startPushNotificationOneJNI(title, duration, 0, 0);
    }

    /**
     * Schedules like startPushNotificationJNI under request code idNoti, repeating every
     * daysRepeat days when that is above 0.
     */
    public static  void  startPushNotificationOneJNI(String title, int duration, int daysRepeat, int idNoti)
    {
        Log.d("Notification",title);
        // The request code is idNoti, so a new schedule with the same id replaces the earlier
        // alarm and FLAG_UPDATE_CURRENT swaps in the new title.
        PendingIntent pendingIntent = getPendingIntent(title, idNoti);

        // The receiver is switched on before every schedule because canelAllLocalPushJNI switches
        // it off.
        enableReceiver(true);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);


        // The multiplication is done in long, so large durations do not overflow int: 3600 gives
        // 3600000 ms.
        long triggerAt = SystemClock.elapsedRealtime() + (duration * 1000L);

        // From Android 12 on, an app without exact-alarm permission schedules nothing here, so
        // that notification is dropped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            if (!alarmManager.canScheduleExactAlarms()) {
                // Ask the user once for the exact alarm permission
                if(!hasRequestPermissionAlarm) {
                    // Set before the settings screen opens, so later calls in the same process
                    // skip straight past without scheduling or asking again.
                    hasRequestPermissionAlarm = true;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                    Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                        }
                    });
                }
            }else{
                setAlarm(alarmManager, triggerAt, daysRepeat, pendingIntent);
            }
        }else{
            setAlarm(alarmManager, triggerAt, daysRepeat, pendingIntent);
        }

        // Stored even when no alarm was set, so it always names the most recent schedule.
        pendingIntent_ = pendingIntent;
    }

    /**
     * Repeating schedules go through setRepeating, and one-shot schedules are exact; from Android
     * 6 on, the one-shot alarm can also fire while the device is idle.
     */
    private static void setAlarm(AlarmManager alarmManager, long triggerAt, int daysRepeat, PendingIntent pendingIntent) {
        if (daysRepeat > 0) {
            // daysRepeat is widened to long by INTERVAL_DAY: 2 gives an interval of 172800000 ms.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, daysRepeat * AlarmManager.INTERVAL_DAY, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * Public and never reset here, so the exact-alarm settings screen opens at most once per
     * process unless other code clears this.
     */
    public static boolean hasRequestPermissionAlarm = false;

    /**
     * Holds only the latest PendingIntent; earlier ones with other ids are not kept.
     */
    private static PendingIntent pendingIntent_;
    private static PendingIntent getPendingIntent(String msg, int idNoti) {
        Intent myIntent = new Intent(mContext.getApplicationContext(), LocalNotificationReceiver.class);
        // Without a message only this id is attached, so the receiver gets no title or body.
        myIntent.putExtra("notification_id", idNoti);

        if(msg != null) {
            myIntent.putExtra("gcm.notification.title", "SKYFARM");
            myIntent.putExtra("gcm.notification.body", msg);
        }

        // FLAG_UPDATE_CURRENT makes a PendingIntent with the same id replace the extras of the
        // earlier one instead of keeping them.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flag |=  PendingIntent.FLAG_MUTABLE;

        return PendingIntent.getBroadcast(mContext, idNoti, myIntent, flag);
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    public static void enableReceiver(boolean enabled) {
        ComponentName receiver = new ComponentName(mContext.getApplicationContext(), LocalNotificationReceiver.class);
        PackageManager pm = mContext.getApplicationContext().getPackageManager();

        if(enabled) {
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Clears delivered notifications and disables the receiver. The only alarm cancelled is the
     * one from the most recent schedule; alarms under other ids stay registered with the
     * AlarmManager.
     */
    public static  void canelAllLocalPushJNI()
    {
        AppActivity.clearAllNotificationDelivered(mContext);
        enableReceiver(false);

        if(pendingIntent_ != null) {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent_);
        }
    }

    /**
     * Any exception while looking up or starting the package, such as one without a launch intent,
     * falls back to opening urlWebView through openUrlJNI.
     */
    public static void lauchAppJNI(String appName, String urlWebView) {
        try {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appName);
            mContext.startActivity(intent);
        }
        catch (Exception exception) {
            Log.e("Utility", "lauchAppJNI: " + exception.toString());
            openUrlJNI(urlWebView);
        }
    }

    /**
     * Opens the system details screen for this app, where the user can change permissions by hand.
     */
    public static void openSystemAppSettingJNI() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", Utility.getContext().getPackageName(), null);
        intent.setData(uri);

        Utility.getContext().startActivity(intent);
    }

    /**
     * Implemented in native code; it receives the phone-state permission outcome from both the
     * request path and the result callback.
     */
    public static native void requestPermisionResulPhoneStageJNI(boolean granted);

    /**
     * A direct check with no dialog, so it works whether or not a request was made.
     */
    public static boolean hasPermissionPhoneStageJNI()
    {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
