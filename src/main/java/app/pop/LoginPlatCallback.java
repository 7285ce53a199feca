/*
 * Handles the reply to a username and password platform login. It clears
 * AuthorizedHelper.lastCallTime and dismisses the loading dialog. On "fail" it toasts a network
 * error, hands the listener, if one is given, a session with status -100000, and closes PopApi's
 * activities and dialogs. Any other reply goes to PopApi.handleLoginResult with login type 10 and
 * the entered credentials.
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

public class LoginPlatCallback implements HttpTask.Callback {
    public final PopApi host;
    public final Context context;
    public final LoginListener listener;
    public final String username;
    public final String password;

    public LoginPlatCallback(PopApi host, Context context, LoginListener listener, String username, String password) {
        this.host = host;
        this.context = context;
        this.listener = listener;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("loginPlat-json:" + result);
        AuthorizedHelper.lastCallTime = 0;
        LoadingDialog.dismiss();
        if (result.equals("fail")) {
            AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_NETWORK_ANOMALY_CODE));
            AccountSession session = new AccountSession();
            if (listener != null) {
                session.setStatus(-100000);
                listener.onLoginFinished(session);
            }
            // Activities and dialogs are closed even when no listener was given.
            PopApi.finishActivities();
            PopApi.dismissDialogs();
        } else {
            // The username and password fill the first credential pair, and the open id and e-mail
            // slots are left empty.
            PopApi.handleLoginResult(host, result, context, 10, username, password, "", "", listener);
        }
    }
}
