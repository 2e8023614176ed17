package g5game.utility;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Each new FCM token is handed to the native side with this device's id.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
   @Override
   public void onNewToken(String token)
   {
       GAUtility.onGetTokenFirebaseMessage(Utility.getIDDeviceJNI(), token);
   }
}
