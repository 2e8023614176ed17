/*
 * Stand-in for Play Games' entry points (the Play Games service is not rebuilt here). Its API
 * needs a signed-in account; its calls answer STATUS_OK while their client is connected, else
 * STATUS_CLIENT_RECONNECT_REQUIRED.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api<Void> API = new Api<>(true);
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    public static Status statusOf(GoogleApiClient client) {
        return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK
                : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
    }
}
