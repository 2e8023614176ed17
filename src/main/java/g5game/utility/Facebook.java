/*
 * Connects the native game to Facebook login, profile lookup, link sharing and game requests, and
 * reports each outcome through native methods. setup must run first to create the shared
 * CallbackManager, and the host activity must pass its results to onActivityResult so the login,
 * share and request callbacks registered on that manager fire. loginJNI, openShareContent and
 * showGameRequestDialogJNI start a login when needed and run their real action from the login
 * success callback; a cancelled or failed login goes to the native side as a login cancel or
 * error. Profile and game request results are posted to the GL thread, while share results are
 * posted to the UI thread. Profile and friend data sit in static fields that the posted runnables
 * read.
 */
package g5game.utility;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    /**
     * Shared by every login, share and game request callback here; it stays null until setup runs.
     */
    public static CallbackManager mCallbackManager;

    private static native void onLoginSuccessJNI(String id, String name, String email, String avatarURL);
    private static native void onLoginCancelJNI();
    private static native void onLoginErrorJNI(String errorStr);
    private static native void onGetAvatarSuccessJNI(String avatarUrl);
    private static native void shareSuccess(boolean isSuccess);
    private static native void sendGameRequestSuccess(String userId, boolean isSuccess);
    private static native void onGetFriendListSuccessJNI(String id);

    /**
     * Filled by the Graph API callbacks and read later by runnables posted to the GL thread, so
     * each holds the value from the most recent response.
     */
    static String _id;
    static String _name;
    static String _avatarUrl;
    static String _email;
    static String _friendList;
    /** Title and message of the game request dialog, kept by showInviteDialogJNI. */
    static String _requestTitle;
    static String _requestMessage;

    public static void setup(){
        FacebookSdk.sdkInitialize(Utility.getContext());
        mCallbackManager = CallbackManager.Factory.create();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, no login, share or game request callback registered on
        // mCallbackManager receives its result; called before setup, it throws a
        // NullPointerException.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void loginJNI(){

        Log.d("Facebook","Log in jni!");

        // A missing or expired token starts a fresh login, while a valid one goes straight to the
        // profile request.
        if(AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired())
        {
            Log.d("Facebook","ogInWithReadPermissions!");

            LoginManager.getInstance().logInWithReadPermissions(Utility.getContext(), Arrays.asList("public_profile"));

            // Registering after the login has started still works, because the result only arrives
            // later through onActivityResult.
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // A successful login is not reported by itself; onLoginSuccessJNI is
                            // sent only after the Graph profile request completes.
                            requestUserInfo();
                            Log.d("Facebook","App id = "+AccessToken.getCurrentAccessToken().getApplicationId());
                        }

                        @Override
                        public void onCancel() {
                            sendLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            sendLoginError(exception.toString());
                        }
                    });
        }
        else {
            Log.d("Facebook","requestUserInfo!");
            requestUserInfo();
        }
    }

    //Logout facebook
    public static void logoutJNI(){
        LoginManager.getInstance().logOut();

        Log.d("Facebook","Log out jni!");
    }

    //Check is login facebook
    public static boolean isLoginJNI(){
        // Any token counts, even an expired one, unlike the expiry check in loginJNI;
        // openShareContent and showGameRequestDialogJNI therefore skip the login step whenever a
        // token exists.
        if(AccessToken.getCurrentAccessToken() != null){
            return true;
        }
        return false;
    }

    //Request user public info
    private static void requestUserInfo(){
        GraphRequest request;

        request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        Log.d("Facebook","onCompleted");
                        // A null object means the request failed, which is sent as a login error.
                        if(object != null){
                            try{

                                //Get user id
                                _id =  object.getString("id");

                                //Get user name
                                _name =  object.getString("name");

                                // When the response has no email key the field is set to "" rather
                                // than keeping a value from an earlier login.
                                if(object.has("email")){
                                    _email =  object.getString("email");
                                }
                                else {
                                    _email = "";
                                }

                                //Get user avatar

                                _avatarUrl =  object.getJSONObject("picture").getJSONObject("data").getString("url");


                                //Callback JNI
                                Utility.getContext().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the GL thread rather than run on the SDK
                                        // callback thread. If id, name or picture.data.url was
                                        // missing, a login error is sent instead.
                                        onLoginSuccessJNI(_id,_name,_email,_avatarUrl);
                                    }
                                });
                            }
                            catch (Exception ex) {
                                // Any exception, including a JSONException for a missing key, is
                                // turned into a login error string for the native side.
                                sendLoginError(ex.toString());
                            }
                        }
                        else {
                            sendLoginError("Profile request failed");
                        }
                    }
                });

        // The fields parameter decides what the response holds: picture.type(normal) yields the
        // nested picture.data.url read above, next to id and name.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture.type(normal),id,name");
        request.setParameters(parameters);
        // Runs asynchronously; onCompleted above parses the result and sends the native callback.
        request.executeAsync();

    }

    /**
     * Collects the ids of the user's friends from the Graph friends field and sends them to the
     * native side as one comma-separated string on the GL thread.
     */
    private static void requestUserFriendList(){
        GraphRequest request;

        request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // A failed request returns here with no native callback at all.
                        if(object == null){
                            return;
                        }

                        Log.d("Facebook","onCompleted");
                        // A malformed response throws JSONException, which is swallowed, so the
                        // native side gets nothing for that request.
                        try{

                            // Reset first so a response without a friends key sends "" instead of
                            // the previous list.
                            _friendList = "";
                            if(object.has("friends")){

                                JSONArray jsonArray =  object.getJSONObject("friends").getJSONArray("data");
                                for(int i =  0 ; i < jsonArray.length(); i++)
                                {

                                    String id =  jsonArray.getJSONObject(i).getString("id");
                                    // The first id starts the string and each later one is
                                    // prefixed with a comma, e.g. ids 11, 22 and 33 give
                                    // "11,22,33".
                                    if(i == 0){
                                        _friendList = id ;
                                    }
                                    else {
                                        _friendList = _friendList + ","+id;
                                    }
                                }
                            }

                            Log.d("Facebook",_friendList);
                            Utility.getContext().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onGetFriendListSuccessJNI(_friendList);
                                }
                            });
                        }
                        catch (JSONException ex) {
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "friends");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Shows a link share with a fixed title and link, using the caller's text as the description;
     * if a link share dialog can't be shown, nothing happens and no result is sent.
     */
    private static void shareDialog(String content){
        ShareDialog shareDialog;
        shareDialog = new ShareDialog(Utility.getContext());
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentTitle("C\u1edd Chi\u1ebfn")
                    .setContentDescription(content)

                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.boardgame"))
                    .build();

            // Success reports true while cancel and error both report false, each posted to the UI
            // thread rather than the GL thread used for login results.
            shareDialog.registerCallback( mCallbackManager , new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("Facebook", "Facebook: Share success!!");

                    Utility.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareSuccess(true);
                        }
                    });

                }

                @Override
                public void onCancel() {

                    Utility.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareSuccess(false);
                        }
                    });
                    Log.i("Facebook", "Facebook: Share cancel!!");
                }

                @Override
                public void onError(FacebookException e) {
                    Utility.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareSuccess(false);
                        }
                    });
                    Log.e("Facebook", "Facebook: Share error: !!" + e);
                }
            });

            shareDialog.show(shareLinkContent);
        }
    }

    /**
     * content is final because the login success callback captures it for a share that runs later.
     */
    public static void openShareContent(final String content){

        // With no token the share dialog opens only from the login success callback; a cancelled
        // or failed login is reported as a login cancel or error, never as a share result.
        if(isLoginJNI() == false) {
            Log.d("Facebook","ogInWithReadPermissions!");
            LoginManager.getInstance().logInWithReadPermissions(Utility.getContext(), Arrays.asList("public_profile"));

            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d("Facebook","App id = "+AccessToken.getCurrentAccessToken().getApplicationId());
                            shareDialog(content);
                        }

                        @Override
                        public void onCancel() {
                            sendLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            sendLoginError(exception.toString());
                        }
                    });
        }
        else{
            shareDialog(content);
        }
    }

    /**
     * Success sends the recipients' ids joined by commas; cancel and error send "" and false.
     */
    private static void showGameRequestDialog(){
        GameRequestDialog requestDialog = new GameRequestDialog(Utility.getContext());
        requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The recipients are the invited user ids, e.g. ["7","9"] is sent as "7,9".
                sendGameRequestResult(TextUtils.join(",", result.getRequestRecipients()), true);
            }

            @Override
            public void onCancel() {
                sendGameRequestResult("", false);
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("Facebook", "Facebook: Game request error: " + e);
                sendGameRequestResult("", false);
            }
        });
        // Title and message come from the static fields, so a call to showGameRequestDialogJNI
        // alone uses whatever the last showInviteDialogJNI stored, or null if none did.
        requestDialog.show(new GameRequestContent.Builder()
                .setTitle(_requestTitle)
                .setMessage(_requestMessage)
                .build());
    }

    /** Login cancel and error go to the GL thread, as the profile does. */
    private static void sendLoginCancel(){
        Utility.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLoginCancelJNI();
            }
        });
    }

    /**
     * Receives errors from the login callbacks and from the profile request alike and posts them
     * to the GL thread.
     */
    private static void sendLoginError(final String errorStr){
        Utility.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLoginErrorJNI(errorStr);
            }
        });
    }

    /**
     * Posts the game request outcome to the GL thread, like the login outcomes.
     */
    private static void sendGameRequestResult(final String userIds, final boolean isSuccess){
        Utility.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                sendGameRequestSuccess(userIds, isSuccess);
            }
        });
    }

    /**
     * The texts are stored before the dialog is requested, because the dialog may open only later,
     * from an asynchronous login callback.
     */
    public static void showInviteDialogJNI(String title, String content){
        _requestTitle = title;
        _requestMessage = content;
        showGameRequestDialogJNI();
    }

    public static void showGameRequestDialogJNI(){

        // Same login-first pattern as openShareContent, ending in showGameRequestDialog instead of
        // the share dialog.
        if(isLoginJNI() == false)
        {
            Log.d("Facebook","ogInWithReadPermissions!");
            LoginManager.getInstance().logInWithReadPermissions(Utility.getContext(), Arrays.asList("public_profile"));

            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d("Facebook","App id = "+AccessToken.getCurrentAccessToken().getApplicationId());
                            showGameRequestDialog();
                        }

                        @Override
                        public void onCancel() {
                            sendLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            sendLoginError(exception.toString());
                        }
                    });
        }
        else{
            showGameRequestDialog();
        }


    }

}
