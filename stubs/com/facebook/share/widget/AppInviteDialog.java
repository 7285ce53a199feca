// Stand-in for the Facebook SDK's app invite dialog. show() starts the (absent) invite screen
// with startActivityForResult(REQUEST_CODE); when that result reaches the CallbackManager a dialog's
// callback was registered with, RESULT_OK reports the invite as sent ("didComplete" "1", or the
// extras of the result Intent when it has any), any other result code a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 7103;
    public static final String ACTION_INVITE = "com.facebook.stub.INVITE";

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivityForResult(new Intent(ACTION_INVITE), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                Bundle result = data != null ? data.getExtras() : null;
                if (result == null) {
                    result = new Bundle();
                    result.putString("didComplete", "1");
                }
                callback.onSuccess(new Result(result));
            }
        });
    }
}
