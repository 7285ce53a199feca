// Stand-in for the Facebook SDK's access token: the signed-in Facebook account. A test or the
// example makes one (user id, e-mail, business-scoped id) and sets it as LoginManager.signInAccount;
// the Graph "me" stand-in answers from it.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    final String email;
    final String tokenForBusiness;

    public AccessToken(String userId, String email, String tokenForBusiness) {
        this.userId = userId;
        this.email = email;
        this.tokenForBusiness = tokenForBusiness;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
