// Stand-in for Google Play services' Google sign-in. The caller starts getSignInIntent() for a
// result; the result Intent handed to getSignedInAccountFromIntent signs in with
// GoogleSignIn.signedInAccount (the account on this device, set by a test or the example), which then
// becomes the last signed-in account until signOut. A null result Intent is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Status codes of this stand-in's failed sign-ins. */
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_NO_ACCOUNT = 2;

    /** Test hook: the Google account the sign-in screen picks; null makes sign-in fail. */
    public static GoogleSignInAccount signedInAccount;

    /** Test hook: the account signed in last (set by a successful sign-in, cleared by signOut). */
    public static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forError(new ApiException(STATUS_CANCELLED, "sign-in cancelled"));
        }
        if (signedInAccount == null) {
            return Task.forError(new ApiException(STATUS_NO_ACCOUNT, "no Google account on this device"));
        }
        lastSignedInAccount = signedInAccount;
        return Task.forResult(signedInAccount);
    }
}
