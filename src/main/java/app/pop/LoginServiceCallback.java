/*
 * Logs the login-service reply only. The host argument is ignored and nothing is stored.
 */
package app.pop;

import app.net.HttpTask;
import app.net.LogUtil;

public class LoginServiceCallback implements HttpTask.Callback {

    public LoginServiceCallback(PopApi host) {
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("intoTheLoginService-----json:" + result);
    }
}
