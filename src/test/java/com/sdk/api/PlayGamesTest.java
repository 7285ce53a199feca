package com.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.sdk.google.GoogleLoginActivityApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends SdkTestBase {

    @After
    public void signOut() {
        GoogleSignIn.signedInAccount = null;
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

    private GoogleLoginActivityApi playGamesScreen(int requestCode, String id, int result) {
        Intent intent = new Intent(game, GoogleLoginActivityApi.class)
                .putExtra("gooleLoginRequestCode", requestCode).putExtra("id", id).putExtra("score", 0L);
        GoogleLoginActivityApi screen = Robolectric.buildActivity(GoogleLoginActivityApi.class, intent).setup().get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, result, result == Activity.RESULT_OK ? new Intent() : null);
        return screen;
    }

    @Test
    public void playGamesScreenSignsInForItsRequestAndCloses() {
        AuthorizedHelper.saveStringPref(game, "ggid", "g-42");
        GoogleSignIn.signedInAccount = new GoogleSignInAccount("g-42", "player@example.com");
        assertTrue(playGamesScreen(1001, "ach-first-win", Activity.RESULT_OK).isFinishing());
        assertEquals(Arrays.asList("g-42 unlock ach-first-win"), Games.calls);
        assertTrue(playGamesScreen(1002, "lb-high", Activity.RESULT_CANCELED).isFinishing());
    }
}
