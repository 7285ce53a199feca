/*
 * Handles the reply to a platform password-reset request. After dismissing the loading dialog, it
 * toasts a network error on "fail". Otherwise it parses state and msg. A nonnegative state clears
 * the saved password under "popuserpwd", starts a new SDK login with the caller's LoginListener
 * and closes the current screen. A negative state toasts the state and msg.
 */
package app.pop;

import android.app.Activity;
import android.content.Context;

import com.sdk.api.SDKApi;
import com.sdk.listener.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;

import app.util.AuthorizedHelper;

public class ForgetPwPlatCallback implements HttpTask.Callback {
    public final Context context;
    public final LoginListener listener;

    public ForgetPwPlatCallback(PopApi host, Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("forgetPwPlat-json:" + result);
        LoadingDialog.dismiss();
        if (result.equals("fail")) {
            AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_NETWORK_ANOMALY_CODE));
        } else {
            String msg;
            int state;
            try {
                JSONObject obj = new JSONObject(result);
                msg = obj.optString("msg");
                state = obj.optInt("state");
                // optInt yields 0 for a missing state, which counts as success.
                if (state >= 0) {
                    AuthorizedHelper.saveString(context, "popuserpwd", "");
                    // The new login reports to the same listener the reset was started with.
                    // context must be an Activity for the finish cast that follows.
                    SDKApi.sdkLogin(context, 1, listener);
                    ((Activity) context).finish();
                } else {
                    AuthorizedHelper.showToast(context, "state:" + state + ",msg:" + msg);
                }
            } catch (JSONException e) {
                // A reply that is not JSON shows the request-failed message.
                e.printStackTrace();
                AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_REQUEST_FAIL_CODE));
            }
        }
    }
}
