/*
 * Carries a verified login to the game through DorratiaCallback's onLoginResult and
 * onSwitchAccount; every field is null, or 0 for timestamp, until set.
 */
package com.dorratia.cdk;

/**
 * What a verified login hands to the game: the ids the CDK server answered with.
 */
public class LoginParams {

    private String openId;
    private String snOpenId;
    /**
     * A primitive int, unlike PayOrder's Integer timestamp, so it reads 0 rather than null when
     * never set.
     */
    private int timestamp;
    private String sign;
    private String snUserInfoJson;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSnUserInfoJson() {
        return snUserInfoJson;
    }
}
