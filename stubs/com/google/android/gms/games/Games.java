/*
 * Stand-in for Google Play services' Games (play-services-games is not served; Google sign-in is
 * a sign-in service): keeps leaderboard scores and achievement progress, and gives intents for
 * their screens.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps scores and achievement steps in static maps shared by all callers, and the Leaderboards
 * and Achievements methods read no client argument.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static void signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        Auth.GoogleSignInApi.signOut(client);
    }

    public static final class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        /**
         * Unlike Play Games, which keeps a player's best score, this stub overwrites the stored
         * score with each submission, even a lower one.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
        }
    }

    public static final class Achievements {
        public static final Map<String, Integer> steps = new HashMap<String, Integer>();
        public static final Set<String> unlocked = new HashSet<String>();

        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Integer current = steps.get(achievementId);
            steps.put(achievementId, (current == null ? 0 : current) + numSteps);
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
