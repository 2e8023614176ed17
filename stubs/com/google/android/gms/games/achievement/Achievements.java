/*
 * Stand-in for Play Games' achievements (the Play Games service is not rebuilt here): keeps the
 * unlocked achievements and the steps of each; the screen is the intent
 * "com.google.android.gms.games.VIEW_ACHIEVEMENTS".
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
    public interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    private final Set<String> mUnlocked = new HashSet<>();
    private final Map<String, Integer> mSteps = new HashMap<>();

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Status status = Games.statusOf(client);
        if (status.isSuccess()) {
            mUnlocked.add(id);
        }
        return answer(status, id);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Status status = Games.statusOf(client);
        if (status.isSuccess()) {
            // Steps add up with no cap, even past any total, and never unlock the achievement,
            // while Play Games unlocks it once its total steps are reached.
            mSteps.merge(id, numSteps, Integer::sum);
        }
        return answer(status, id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    private static PendingResult<UpdateAchievementResult> answer(final Status status, final String id) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public String getAchievementId() {
                return id;
            }
        });
    }
}
