/*
 * Stand-in for Firebase Remote Config (the config server is not rebuilt here): a value is the
 * default set for its key, else "".
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private final Map<String, Object> mDefaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    public String getString(String key) {
        Object value = mDefaults.get(key);
        return value == null ? "" : value.toString();
    }
}
