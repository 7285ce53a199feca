/*
 * Tests the login dialog's third-party sign-in paths against the test server. The static account
 * fields on LoginManager and GoogleSignIn are preset as the provider's answer. Each test opens the
 * dialog through SDKApi.sdkLogin, clicks a provider button and answers the started sign-in screen
 * with RESULT_OK. It then waits until the login listener has added a session to sessions. The
 * session's game account must equal the server's account for the expected type number and provider
 * id. signOut clears those static fields after every test, so an account set in one test cannot
 * answer the next.
 */
package com.sdk.google;

import android.app.Activity;
import android.content.Intent;

import com.dorratia.agcdk.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.bean.AccountSession;
import com.sdk.login.LoginDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OpenIdLoginTest extends SdkTestBase {
    /**
     * Filled by the listener passed to sdkLogin; tests wait for it to become non-empty and read or
     * remove the first entry.
     */
    final List<AccountSession> sessions = new ArrayList<>();

    @After
    public void signOut() {
        LoginManager.signInAccount = null;
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.signedInAccount = null;
        GoogleSignIn.lastSignedInAccount = null;
    }

    /**
     * Starts login with flag 1 and builds the dialog from the intent that call started on game.
     */
    LoginDialogActivity openDialog() {
        SDKApi.sdkLogin(game, 1, sessions::add);
        return Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(game)).setup().get();
    }

    /** The sign-in screen the activity started answers OK. */
    static void answerOk(Activity activity) {
        // The reply Intent is empty, so any account the code under test picks up has to come from
        // the static fields the test preset.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void facebookLoginSendsTheBusinessTokenAsType12() {
        LoginManager.signInAccount = new AccessToken("fb-1", "gil@mail.example", "biz-1");
        LoginDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.btn_login_fb).performClick();
        answerOk(dialog);
        await("facebook login", () -> !sessions.isEmpty());
        assertEquals(0, sessions.get(0).getStatus());
        // Matching the account the server keeps for type 12 and "biz-1" shows that the business
        // token was sent, not the user id "fb-1" or the email.
        assertEquals(server.openAccount(12, "biz-1").gameAccount, sessions.get(0).getGameAccount());
    }

    /**
     * Runs one full Google login and returns its session, removing it so that a second call again
     * waits on an empty list.
     */
    AccountSession googleLogin(String id, String email) {
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(id, email);
        LoginDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.btn_login_guest).performClick();
        Intent intent = nextStarted(dialog);
        assertEquals(GoogleLoginActivityApi.class.getName(), intent.getComponent().getClassName());
        // ggid is still empty after the Google screen is launched. The id is written only once the
        // result is handled, as the later asserts on ggid show.
        assertEquals("", pref("ggid"));
        // The Google screen is built from the started intent and starts its own sign-in screen for
        // result, which answerOk answers.
        answerOk(Robolectric.buildActivity(GoogleLoginActivityApi.class, intent).setup().get());
        await("google login", () -> !sessions.isEmpty());
        return sessions.remove(0);
    }

    @Test
    public void googleScreenStartedWithoutARequestCodeLogsIn() {
        GoogleSignIn.signedInAccount = new GoogleSignInAccount("g-3", "joe@mail.example");
        // No dialog is involved here, so the static listener is assigned by hand. The intent
        // carries only the "id" extra and is built directly rather than started for result.
        GoogleLoginActivityApi.loginListener = sessions::add;
        Intent intent = new Intent(game, GoogleLoginActivityApi.class).putExtra("id", "0");
        answerOk(Robolectric.buildActivity(GoogleLoginActivityApi.class, intent).setup().get());
        await("google login", () -> !sessions.isEmpty());
        assertEquals(server.openAccount(13, "g-3").gameAccount, sessions.get(0).getGameAccount());
    }

    @Test
    public void googleLoginSendsTheAccountAsType13AndSignsOutAStoredOne() {
        AccountSession first = googleLogin("g-1", "hal@mail.example");
        assertEquals(server.openAccount(13, "g-1").gameAccount, first.getGameAccount());
        assertEquals("g-1", pref("ggid"));
        assertEquals("hal@mail.example", pref("ggemail"));
        // Runs while g-1 is stored. The stored ggid switches to g-2, so the earlier account does
        // not stay saved.
        AccountSession second = googleLogin("g-2", "ivy@mail.example");
        assertEquals(server.openAccount(13, "g-2").gameAccount, second.getGameAccount());
        assertEquals("g-2", pref("ggid"));
    }
}
