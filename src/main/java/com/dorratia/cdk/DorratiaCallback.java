package com.dorratia.cdk;

/**
 * Results of the platform adapter (DorratiaHwOpenSDK) reported back to the game. Status codes:
 * init 0 = success; login -997 = success, -998 = cancel, -999 = fail; pay -996 = success,
 * -994 = cancel, -995 = fail.
 */
public interface DorratiaCallback {

    /**
     * The adapter reports -1 with the exception message when init throws.
     */
    void onInitResult(int statusCode, String message);

    /**
     * In the adapter, cancel and fail carry null params.
     */
    void onLoginResult(int statusCode, LoginParams params);

    void onSwitchAccount(LoginParams loginParams);

    void onLogout();

    void onPayResult(int statusCode, String message);

    void onExit();

    void onGamePay(Boolean isPay);
}
