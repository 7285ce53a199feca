// Stand-in for Google Play services' sign-in options (plain or Play Games sign-in, asking for the
// account's id and e-mail).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true);

    final boolean games;

    private GoogleSignInOptions(boolean games) {
        this.games = games;
    }

    public static class Builder {
        private final boolean games;

        public Builder(GoogleSignInOptions base) {
            this.games = base.games;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games);
        }
    }
}
