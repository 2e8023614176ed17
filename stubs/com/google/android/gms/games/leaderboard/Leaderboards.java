/*
 * Stand-in for Play Games' leaderboards (the Play Games service is not rebuilt here): keeps the
 * best score sent to each leaderboard; the screen is the intent
 * "com.google.android.gms.games.VIEW_LEADERBOARDS".
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public interface SubmitScoreResult extends Result {
    }

    private final Map<String, Long> mBestScores = new HashMap<>();

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        final Status status = Games.statusOf(client);
        if (status.isSuccess()) {
            mBestScores.merge(leaderboardId, score, Math::max);
        }
        return new PendingResult<SubmitScoreResult>(() -> status);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
