package com.sdk.listener;

import com.sdk.bean.AccountSession;

/**
 * Receives the login result. ForgotPwDialogActivity may pass null.
 */
public interface LoginListener {
    /**
     * This method is called after login completes.
     *
     * @param loginResponse the login response.
     */
    void onLoginFinished(AccountSession loginResponse);
}
