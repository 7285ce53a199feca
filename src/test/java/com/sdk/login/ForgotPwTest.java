/*
 * Drives the password reset screen reached from the login dialog's forgot-password link.
 * openForgot opens login with flag 1 and builds ForgotPwDialogActivity from the intent the link
 * starts. The happy path requests a mail code, reads it back with server.mailCode and submits it
 * with the new password. The server then changes the password, the screen finishes and the login
 * dialog is started again. Local checks answer at once with PopViews messages 2, 12, 3 and 10,
 * while a wrong code is refused by the server asynchronously.
 */
package com.sdk.login;

import android.content.Intent;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.listener.LoginListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.net.PopViews;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ForgotPwTest extends SdkTestBase {

    ForgotPwDialogActivity openForgot() {
        SDKApi.sdkLogin(game, 1, session -> { });
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(game)).setup().get();
        login.findViewById(R.id.forgot_password_text).performClick();
        Intent intent = nextStarted(login);
        assertEquals(ForgotPwDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPwDialogActivity.class, intent).setup().get();
    }

    /**
     * Overwrites all four fields on every call, so each attempt sets every field explicitly and
     * nothing carries over from the previous one.
     */
    static void fill(ForgotPwDialogActivity forgot, String email, String code, String pwd, String again) {
        forgot.emailEdit.setText(email);
        forgot.mailCodeEdit.setText(code);
        forgot.newPwdEdit.setText(pwd);
        forgot.rePwdEdit.setText(again);
    }

    @Test
    public void mailCodeSetsTheNewPasswordAndGoesBackToLogin() {
        server.addAccount("eve@mail.example", "oldpass1");
        ForgotPwDialogActivity forgot = openForgot();
        fill(forgot, "eve@mail.example", "", "", "");
        // Only the email is filled at this point, which is enough to request a code.
        forgot.findViewById(R.id.forgot_getmailcode_btn).performClick();
        await("mail code", () -> server.mailCode("eve@mail.example") != null);
        fill(forgot, "eve@mail.example", server.mailCode("eve@mail.example"), "newpass1", "newpass1");
        forgot.findViewById(R.id.forgot_pw_btn).performClick();
        // The screen finishes once the server accepts the reset; the reply is asynchronous, hence
        // the polling.
        await("reset reply", forgot::isFinishing);
        assertEquals("newpass1", server.account("eve@mail.example").password);
        assertEquals(LoginDialogActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
    }

    @Test
    public void arabicForgotIconHandsOnTheGamesListener() {
        // With the ar language preference the dialog uses its separate Arabic forgot link. That
        // link must pass on the very listener object given to sdkLogin through the static
        // ForgotPwDialogActivity.loginListener.
        AuthorizedHelper.saveString(game, "popsdklang", "ar");
        LoginListener listener = session -> { };
        SDKApi.sdkLogin(game, 1, listener);
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(game)).setup().get();
        login.findViewById(R.id.forgot_password_text_ar).performClick();
        assertEquals(ForgotPwDialogActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertSame(listener, ForgotPwDialogActivity.loginListener);
    }

    @Test
    public void eachWrongFieldShowsItsMessage() {
        server.addAccount("fay@mail.example", "oldpass1");
        ForgotPwDialogActivity forgot = openForgot();
        // An email without "@" is refused with message 2, and no code is ever issued for the real
        // address.
        fill(forgot, "fay.mail.example", "", "", "");
        forgot.findViewById(R.id.forgot_getmailcode_btn).performClick();
        assertEquals(PopViews.getMessage(forgot, 2), ShadowToast.getTextOfLatestToast());
        assertNull(server.mailCode("fay@mail.example"));
        // Each row is email, code, password, repeat and expected toast: bad email gives 2, empty
        // code gives 12, a three-letter password gives 3, and a differing repeat gives 10.
        String[][] cases = {
                {"fay.mail.example", "123456", "newpass1", "newpass1", PopViews.getMessage(forgot, 2)},
                {"fay@mail.example", "", "newpass1", "newpass1", PopViews.getMessage(forgot, 12)},
                {"fay@mail.example", "123456", "abc", "abc", PopViews.getMessage(forgot, 3)},
                {"fay@mail.example", "123456", "newpass1", "newpass2", PopViews.getMessage(forgot, 10)}};
        for (String[] c : cases) {
            fill(forgot, c[0], c[1], c[2], c[3]);
            forgot.findViewById(R.id.forgot_pw_btn).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // "000000" passes the local checks but not the server's. The password stays oldpass1 and
        // the screen stays open.
        fill(forgot, "fay@mail.example", "000000", "newpass1", "newpass1");
        forgot.findViewById(R.id.forgot_pw_btn).performClick();
        await("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong mail code"));
        assertEquals("oldpass1", server.account("fay@mail.example").password);
        assertTrue(!forgot.isFinishing());
    }
}
