package com.sdk.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;

public class PlayGamesTest extends SdkTestBase {

    @After
    public void signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        Games.calls.clear();
    }

    @Test
    public void signedInPlayerSubmitsAchievementsAndScore() {
        AuthorizedHelper.saveStringPref(game, "ggid", "g-42");
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount("g-42", "player@example.com");
        SDKApi.submitAchievementsUnlock(game, "ach-first-win");
        SDKApi.submitAchievementsIncrement(game, "ach-collector", 3);
        SDKApi.submitLeaderboardsScore(game, "lb-high", 12345L);
        assertEquals(Arrays.asList("g-42 unlock ach-first-win", "g-42 increment ach-collector 3",
                "g-42 submitScore lb-high 12345"), Games.calls);
    }
}
