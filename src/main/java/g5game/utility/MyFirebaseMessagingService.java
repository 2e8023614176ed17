package g5game.utility;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * New FCM tokens are accepted but neither stored nor sent anywhere.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
   @Override
   public void onNewToken(String s)
   {
   }
}
