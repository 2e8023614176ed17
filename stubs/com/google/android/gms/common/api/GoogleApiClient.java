/*
 * Stand-in for Google Play services' API client (Google's sign-in and Play Games services are not
 * rebuilt here). connect() answers at once: a client with an API that needs sign-in (Play Games)
 * connects only while the sign-in stand-in holds an account, else it fails with SIGN_IN_REQUIRED,
 * resolved by the sign-in screen; any other client connects.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<Api<?>> mApis;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mApis = builder.mApis;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        for (Api<?> api : mApis) {
            if (api.requiresSignIn && Auth.GoogleSignInApi.getSignedInAccount() == null) {
                if (mFailedListener != null) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            Auth.GoogleSignInApi.getSignInIntent(this)));
                }
                return;
            }
        }
        mConnected = true;
        if (mCallbacks != null) {
            mCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Always false: connect() answers at once. */
    public boolean isConnecting() {
        return false;
    }

    public static final class Builder {
        private final List<Api<?>> mApis = new ArrayList<>();
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return addApi(api);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
