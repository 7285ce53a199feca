/*
 * Stores a refreshed token pair from the server. When the reply parses and its state is 0 or more,
 * access_token is saved as "httpToken" and refresh_token as "refreshToken". A "fail" reply, a
 * negative state or bad JSON keeps the old tokens.
 */
package app.pop;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LogUtil;

import app.util.AuthorizedHelper;

public class RefreshTokenCallback implements HttpTask.Callback {
    public final Context context;

    public RefreshTokenCallback(PopApi host, Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("refreshToken-json:" + result);
        if (!"fail".equals(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                int state = obj.optInt("state");
                if (state >= 0) {
                    // optString gives "" for a missing field, so a reply with a good state but no
                    // tokens saves empty strings over both values.
                    String token = obj.optString("access_token");
                    String refreshToken = obj.optString("refresh_token");
                    AuthorizedHelper.saveString(context, "httpToken", token);
                    AuthorizedHelper.saveString(context, "refreshToken", refreshToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
