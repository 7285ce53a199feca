/*
 * Handles the reply to a third-party login identified by loginType, openId and email. It clears
 * lastCallTime and the loading dialog first. On "fail" it toasts a network error, gives the
 * listener a session with status -100000, and closes PopApi's activities and dialogs. Any other
 * reply goes to PopApi.handleLoginResult with the caller's loginType.
 */
package app.pop;

import android.content.Context;

import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;

import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;

import app.util.AuthorizedHelper;

public class OtherLoginPlatCallback implements HttpTask.Callback {
    public final PopApi host;
    public final Context context;
    public final LoginListener listener;
    public final int loginType;
    public final String openId;
    public final String email;

    public OtherLoginPlatCallback(PopApi host, Context context, LoginListener listener, int loginType, String openId, String email) {
        this.host = host;
        this.context = context;
        this.listener = listener;
        this.loginType = loginType;
        this.openId = openId;
        this.email = email;
    }

    @Override
    public void onResult(String result) {
        LoadingDialog.dismiss();
        AuthorizedHelper.lastCallTime = 0;
        LogUtil.showLog("otherLoginPlat-json:" + result);
        if (result.equals("fail")) {
            AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_NETWORK_ANOMALY_CODE));
            AccountSession session = new AccountSession();
            if (listener != null) {
                // -100000 is the same network-failure status the password login reports.
                session.setStatus(-100000);
                listener.onLoginFinished(session);
            }
            PopApi.finishActivities();
            PopApi.dismissDialogs();
        } else {
            // The open id and e-mail go into the second pair, and the first pair is left empty.
            PopApi.handleLoginResult(host, result, context, loginType, "", "", openId, email, listener);
        }
    }
}
