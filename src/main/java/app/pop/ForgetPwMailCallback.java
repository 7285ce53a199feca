/*
 * Handles the reply to a password-reset-by-mail request. It first closes the loading dialog. It
 * then shows a toast: the network-anomaly message for "fail", or otherwise the reply's state and
 * msg fields as text.
 */
package app.pop;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;

import app.util.AuthorizedHelper;

public class ForgetPwMailCallback implements HttpTask.Callback {
    public final Context context;

    public ForgetPwMailCallback(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("forgetPwPlatByMailCode-json:" + result);
        LoadingDialog.dismiss();
        // result must not be null here, since equals is called on it.
        if (result.equals("fail")) {
            AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_NETWORK_ANOMALY_CODE));
        } else {
            String msg;
            String state;
            try {
                // A reply that is not JSON shows the request-failed message.
                JSONObject obj = new JSONObject(result);
                msg = obj.optString("msg");
                state = obj.optString("state");
                // Success and error states are shown the same way. Nothing is saved and no screen
                // changes.
                AuthorizedHelper.showToast(context, "state:" + state + ",msg:" + msg);
            } catch (JSONException e) {
                e.printStackTrace();
                AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_REQUEST_FAIL_CODE));
            }
        }
    }
}
