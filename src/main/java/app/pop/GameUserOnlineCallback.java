/*
 * Logs the reply to the user-online report. Nothing is parsed, stored or shown.
 */
package app.pop;

import app.net.HttpTask;
import app.net.LogUtil;

public class GameUserOnlineCallback implements HttpTask.Callback {

    public GameUserOnlineCallback(PopApi host) {
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("gameUserOnline-----json:" + result);
    }
}
