/* Stand-in for Play Games' screen result codes (the Play Games service is not rebuilt here). */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
