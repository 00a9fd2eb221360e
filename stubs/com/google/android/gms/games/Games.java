/*
 * Stand-in for Google Play Games' leaderboards (not served here). There is no games server: each
 * leaderboard keeps the last score submitted to it in memory, and its intent carries that score.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    private Games() {
    }

    public static final class Leaderboards {
        public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_LEADERBOARD";
        public static final String EXTRA_ID = "leaderboard_id";
        public static final String EXTRA_SCORE = "leaderboard_score";

        private static final Map<String, Long> SCORES = new HashMap<>();

        private Leaderboards() {
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_VIEW).putExtra(EXTRA_ID, leaderboardId);
            synchronized (SCORES) {
                if (SCORES.containsKey(leaderboardId)) {
                    intent.putExtra(EXTRA_SCORE, SCORES.get(leaderboardId).longValue());
                }
            }
            return intent;
        }

        /** Submits a score to the leaderboard. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (SCORES) {
                SCORES.put(leaderboardId, score);
            }
        }
    }
}
