/*
 * Handles the reply to a pay-order request. When state is 0, it passes the returned order_id to
 * host.initPayOrder with pay id 9 and the stored product id, game order id and extra data. A
 * "fail" reply, a nonzero state or unparsable JSON does nothing beyond logging.
 */
package app.pop;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LogUtil;

public class PayOrderCallback implements HttpTask.Callback {
    public final PopApi host;
    public final Context context;
    public final String productId;
    public final String cpOrderId;
    public final String extraData;

    public PayOrderCallback(PopApi host, Context context, String productId, String cpOrderId, String extraData) {
        this.host = host;
        this.context = context;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.extraData = extraData;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("initSDKPayOrder-----json:" + result);

        try {
            if (!"fail".equals(result)) {
                JSONObject obj = new JSONObject(result);
                int state = obj.optInt("state");
                if (state == 0) {
                    String orderId = obj.optString("order_id");
                    // Nothing is shown or dismissed here, so any user-facing step on failure must
                    // come from elsewhere.
                    host.initPayOrder(context, 9, productId, "", cpOrderId, extraData, 0, "", orderId, 0, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
