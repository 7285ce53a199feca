/*
 * Tests the email login dialog opened by SDKApi.sdkLogin and how the login flag changes what
 * sdkLogin does. openDialog asserts that sdkLogin started LoginDialogActivity and builds it. logIn
 * fills email and password, clicks login, waits for the listener's session and requires the dialog
 * to finish. With nothing stored, flags 3 and 4 start no screen. After a login, flag 3 logs in
 * with the stored account and opens nothing, while flag 4 opens the dialog prefilled. Failures are
 * checked too: blank fields and a wrong password are refused with toasts, and an unreachable
 * server yields status -100000.
 */
package com.sdk.login;

import android.content.Intent;
import android.widget.TextView;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.bean.AccountSession;
import com.sdk.customservice.ShowFAQActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.net.PopViews;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginDialogTest extends SdkTestBase {
    /**
     * Filled by the listener passed to sdkLogin; the tests poll it for the reply.
     */
    final List<AccountSession> sessions = new ArrayList<>();

    LoginDialogActivity openDialog(int flag) {
        SDKApi.sdkLogin(game, flag, sessions::add);
        Intent intent = nextStarted(game);
        assertEquals(LoginDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
    }

    AccountSession logIn(String email, String password) {
        LoginDialogActivity dialog = openDialog(1);
        dialog.accountInput.setText(email);
        dialog.passwordInput.setText(password);
        dialog.findViewById(R.id.loginInBtn).performClick();
        await("login reply", () -> !sessions.isEmpty());
        assertTrue(dialog.isFinishing());
        // Removing the session leaves the list empty for the next login in the same test.
        return sessions.remove(0);
    }

    @Test
    public void emailLoginReachesTheListenerAndKeepsTheNameAndPassword() {
        String gameAccount = server.addAccount("ann@mail.example", "secret1");
        AccountSession session = logIn("ann@mail.example", "secret1");
        assertEquals(0, session.getStatus());
        assertEquals(gameAccount, session.getGameAccount());
        // The access token handed to the listener must be one the server issued for that game
        // account.
        assertTrue(server.isToken(gameAccount, session.getAccessToken()));
        // Flag 4 after a login reopens the dialog with the last email and password filled in.
        LoginDialogActivity again = openDialog(4);
        assertEquals("ann@mail.example", again.accountInput.getText().toString());
        assertEquals("secret1", again.passwordInput.getText().toString());
    }

    @Test
    public void blankFieldsAndAWrongPasswordAreRefused() {
        server.addAccount("bob@mail.example", "secret1");
        LoginDialogActivity dialog = openDialog(1);
        // A single click is enough to get the notice refusal, so the box starts ticked. This click
        // unticks it and the next one ticks it again.
        dialog.findViewById(R.id.login_user_notice_checkbox).performClick();
        dialog.findViewById(R.id.loginInBtn).performClick();
        assertEquals("Please agree to the \"user notice\"", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.login_user_notice_checkbox).performClick();
        // Blank email gives message 2. Email alone gives message 3. A wrong password is refused by
        // the server, and nothing is stored in game_account.
        dialog.accountInput.setText("");
        dialog.passwordInput.setText("");
        dialog.findViewById(R.id.loginInBtn).performClick();
        assertEquals(PopViews.getMessage(dialog, 2), ShadowToast.getTextOfLatestToast());
        dialog.accountInput.setText("bob@mail.example");
        dialog.findViewById(R.id.loginInBtn).performClick();
        assertEquals(PopViews.getMessage(dialog, 3), ShadowToast.getTextOfLatestToast());
        dialog.passwordInput.setText("wrong12");
        dialog.findViewById(R.id.loginInBtn).performClick();
        await("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password"));
        assertTrue(sessions.isEmpty());
        assertEquals("", pref("game_account"));
    }

    @Test
    public void anUnreachableServerReportsTheFailedRequest() {
        // Port 9 on the loopback address normally refuses connections, so the request fails. The
        // listener still gets a session, with status -100000, and message 1 is toasted.
        PopApi.baseUrl = "http://127.0.0.1:9/";
        LoginDialogActivity dialog = openDialog(1);
        dialog.accountInput.setText("dee@mail.example");
        dialog.passwordInput.setText("secret1");
        dialog.findViewById(R.id.loginInBtn).performClick();
        await("failure", () -> !sessions.isEmpty());
        assertEquals(-100000, sessions.get(0).getStatus());
        assertEquals(PopViews.getMessage(dialog, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void automaticLoginUsesTheStoredAccountElseOpensTheDialog() {
        String gameAccount = server.addAccount("cat@mail.example", "secret1");
        logIn("cat@mail.example", "secret1");
        // With a stored account, flag 3 logs in without starting any screen, as the null
        // nextStarted below confirms.
        SDKApi.sdkLogin(game, 3, sessions::add);
        await("automatic login", () -> !sessions.isEmpty());
        assertEquals(gameAccount, sessions.get(0).getGameAccount());
        assertNull(nextStarted(game));
        // After the stored password is cleared, flag 0 opens the dialog, which openDialog asserts.
        AuthorizedHelper.saveString(game, "popuserpwd", "");
        openDialog(0);
    }

    @Test
    public void flagsThreeAndFourWaitForTheNoticeToBeAccepted() {
        // With nothing stored, neither flag starts a screen.
        SDKApi.sdkLogin(game, 3, sessions::add);
        SDKApi.sdkLogin(game, 4, sessions::add);
        assertNull(nextStarted(game));
    }

    @Test
    public void noticeTextOpensTheUserNotice() {
        // Init with a font path and help-desk settings; the wait below requires the fetched FAQ
        // articles to include one titled "user notice".
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "USD", "gems", 0,
                "aihelp-key", "aihelp.example", "aihelp-app");
        await("faq", () -> pref("faq_cumstomer_service_articles").contains("user notice"));
        // Drains every intent started so far, so the next one read belongs to the dialog.
        while (nextStarted(game) != null) { }
        LoginDialogActivity dialog = openDialog(1);
        // The notice text starts ShowFAQActivity showing the "user notice" article as its title.
        dialog.findViewById(R.id.login_user_notice2).performClick();
        Intent intent = nextStarted(dialog);
        ShowFAQActivity faq = Robolectric.buildActivity(ShowFAQActivity.class, intent).setup().get();
        assertEquals("user notice", ((TextView) faq.findViewById(R.id.faq_title)).getText().toString());
    }
}
