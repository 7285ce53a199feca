package com.sdk.listener;

/**
 * Facebook login result callback; one of the two methods is invoked.
 */
public interface FacebookListener {
    /**
     * The callback operation after the login is successful.
     * @param token FbToken
     */
    void onSuccess(String token);

    /**
     * Callback operation after oauth type login fails.
     * @param type type
     * @param msg   errorinfo
     */
    void onFailed(String type, String msg);
}
