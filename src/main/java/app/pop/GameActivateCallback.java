/*
 * Logs the game-activation reply and does nothing else. The host argument is not kept.
 */
package app.pop;

import app.net.HttpTask;
import app.net.LogUtil;

public class GameActivateCallback implements HttpTask.Callback {

    public GameActivateCallback(PopApi host) {
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("gameActivate-json:" + result);
    }
}
