// Stand-in for the Facebook SDK's login manager. logInWithReadPermissions starts the (absent) login
// screen with startActivityForResult(REQUEST_CODE); when its result reaches the CallbackManager the
// callback was registered with (the host activity forwards onActivityResult), RESULT_OK signs in
// with LoginManager.signInAccount, which a test or the example sets (null: the callback gets
// onError), and any other result code is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 7101;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";

    /** Test hook: the Facebook account the login screen signs in with. */
    public static AccessToken signInAccount;

    private static LoginManager instance;

    private DefaultAudience defaultAudience;
    private LoginBehavior loginBehavior;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Unless the app declares an activity for this action, this throws
        // ActivityNotFoundException; the SDK opens its own login screen instead.
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (signInAccount == null) {
                    callback.onError(new FacebookException("no Facebook account to sign in with"));
                } else {
                    AccessToken.setCurrentAccessToken(signInAccount);
                    callback.onSuccess(new LoginResult(signInAccount));
                }
            }
        });
    }
}
