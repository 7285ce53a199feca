/*
 * Tests the sign-up screen reached from the login dialog's sign-up button. openRegister starts
 * login with flag 1, clicks sign-up, asserts the started intent names RegisterDialogActivity and
 * builds it. A valid email with password secret1 creates the account on the server and logs in
 * through the listener given to sdkLogin. A bad email or a short password toasts message 2 or 3
 * and creates no account.
 */
package com.sdk.login;

import android.content.Intent;
import android.text.InputType;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.bean.AccountSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.net.PopViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends SdkTestBase {
    final List<AccountSession> sessions = new ArrayList<>();

    RegisterDialogActivity openRegister() {
        // The listener given to sdkLogin also receives the session produced by sign-up, which is
        // how signUpMakesTheAccountAndLogsIn sees the result.
        SDKApi.sdkLogin(game, 1, sessions::add);
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(game)).setup().get();
        login.findViewById(R.id.signUpBtn).performClick();
        Intent intent = nextStarted(login);
        assertEquals(RegisterDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterDialogActivity.class, intent).setup().get();
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() {
        RegisterDialogActivity register = openRegister();
        register.accountInput.setText("dan@mail.example");
        register.passwordInput.setText("secret1");
        register.findViewById(R.id.reg_page_btn).performClick();
        await("register reply", () -> !sessions.isEmpty());
        assertEquals(0, sessions.get(0).getStatus());
        // The server now has an account for the email, and its game account is the one handed to
        // the listener.
        assertEquals(server.account("dan@mail.example").gameAccount, sessions.get(0).getGameAccount());
        assertTrue(register.isFinishing());
    }

    @Test
    public void showPasswordKeepsATextField() {
        RegisterDialogActivity register = openRegister();
        register.seePasswordCheck.performClick();
        // The expected type is TYPE_CLASS_TEXT (0x1) with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // (0x90), i.e. 0x91. Plain text or a hidden password variation would not match.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, register.passwordInput.getInputType());
    }

    @Test
    public void badEmailAndShortPasswordShowTheirMessages() {
        RegisterDialogActivity register = openRegister();
        register.accountInput.setText("dan.mail.example");
        register.passwordInput.setText("secret1");
        register.findViewById(R.id.reg_page_btn).performClick();
        // The email without "@" gives message 2, checked before the password.
        assertEquals(PopViews.getMessage(register, 2), ShadowToast.getTextOfLatestToast());
        register.accountInput.setText("dan@mail.example");
        register.passwordInput.setText("abc");
        register.findViewById(R.id.reg_page_btn).performClick();
        assertEquals(PopViews.getMessage(register, 3), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt created an account.
        assertNull(server.account("dan@mail.example"));
    }
}
