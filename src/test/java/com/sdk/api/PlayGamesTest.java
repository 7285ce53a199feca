/*
 * Checks that achievement and leaderboard calls reach the Games client, which records each as a
 * string of the player id, the call and its arguments. The calls are made both from SDKApi
 * directly and from the GoogleLoginActivityApi screen once its sign-in result arrives. Each test
 * first stores ggid and sets a GoogleSignIn account with the same id. signOut resets the static
 * sign-in fields and the recorded calls after every test, so no state leaks into the next one.
 */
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
        AuthorizedHelper.saveString(game, "ggid", "g-42");
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount("g-42", "player@example.com");
        // The three calls are expected to be recorded in the order they are made, which the list
        // comparison relies on.
        SDKApi.submitAchievementsUnlock(game, "ach-first-win");
        SDKApi.submitAchievementsIncrement(game, "ach-collector", 3);
        SDKApi.submitLeaderboardsScore(game, "lb-high", 12345L);
        assertEquals(Arrays.asList("g-42 unlock ach-first-win", "g-42 increment ach-collector 3",
                "g-42 submitScore lb-high 12345"), Games.calls);
    }

    @Test
    public void playGamesScreenSignsInForItsRequestWithACachedId() {
        AuthorizedHelper.saveString(game, "ggid", "g-42");
        GoogleSignIn.signedInAccount = new GoogleSignInAccount("g-42", "player@example.com");
        Intent intent = new Intent(game, GoogleLoginActivityApi.class)
                .putExtra("gooleLoginRequestCode", 1001).putExtra("id", "ach-first-win").putExtra("score", 0L);
        GoogleLoginActivityApi screen = Robolectric.buildActivity(GoogleLoginActivityApi.class, intent).setup().get();
        // Answers the screen's pending sign-in request with RESULT_OK, which is expected to unlock
        // the achievement and then finish the screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("g-42 unlock ach-first-win"), Games.calls);
        assertTrue(screen.isFinishing());
    }
}
