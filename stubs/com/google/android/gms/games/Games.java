// Stand-in for Google Play Games: the achievement and leaderboard clients record each call, as
// "<account id> unlock <achievement>", "<account id> increment <achievement> <steps>" and
// "<account id> submitScore <leaderboard> <score>", in Games.calls for a test to read.
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Games {
    /** Test hook: every achievement and leaderboard call, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(account);
    }

    public static final class GamesClient {
        /** The stand-in shows no popups. */
        public void setViewForPopups(View view) {
        }
    }

    public static final class AchievementsClient {
        private final GoogleSignInAccount account;

        AchievementsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public void unlock(String achievementId) {
            calls.add(account.getId() + " unlock " + achievementId);
        }

        public void increment(String achievementId, int numSteps) {
            calls.add(account.getId() + " increment " + achievementId + " " + numSteps);
        }
    }

    public static final class LeaderboardsClient {
        private final GoogleSignInAccount account;

        LeaderboardsClient(GoogleSignInAccount account) {
            this.account = account;
        }

        public void submitScore(String leaderboardId, long score) {
            calls.add(account.getId() + " submitScore " + leaderboardId + " " + score);
        }
    }
}
