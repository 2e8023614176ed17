/*
 * Stand-in for the Facebook SDK's Graph API request (Facebook's servers are not rebuilt here).
 * A "me" request answers later on the main looper with the asked fields ("fields" parameter) that
 * the token's user has: id, name and picture (as picture.data.url); without a token the object is
 * null.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        if (mToken == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : mParameters.getString("fields", "").split(",")) {
                // "picture.type(normal)" asks for the picture field.
                String name = field.split("[.(]")[0].trim();
                if (name.equals("id")) {
                    me.put("id", mToken.userId);
                } else if (name.equals("name")) {
                    me.put("name", mToken.name);
                } else if (name.equals("picture")) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", mToken.pictureUrl)));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }
}
