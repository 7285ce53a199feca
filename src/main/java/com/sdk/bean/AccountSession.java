/*
 * Holds one signed-in account's session as a plain mutable bean: tokens, a token lifetime, device
 * id, area, channel and two integer flags. Each field is read and written through a getter and
 * setter pair with no checks, so any value, including null, is stored as given.
 */
package com.sdk.bean;

public class AccountSession {

    private String accessToken;
    private String userChan;
    private String gameAccount;
    private String androidId;
    private String refreshToken;
    private String area;

    /**
     * Returns only the game account, so logging or concatenating a session shows that field and
     * none of the tokens. A session with no game account prints as "null" when concatenated.
     */
    @Override
    public String toString() {
        return gameAccount;
    }

    private int status;
    private int isBound;
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getArea() {
        return area;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getGameAccount() {
        return gameAccount;
    }

    public int getIsBound() {
        return isBound;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getStatus() {
        return status;
    }

    public String getUserChan() {
        return userChan;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public void setIsBound(int isBound) {
        this.isBound = isBound;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserChan(String userChan) {
        this.userChan = userChan;
    }
}
