/*
 * Re-sends a payment-success report to the server's "pay/success" endpoint from a stored payment
 * map. It copies payId, orderId, time, extra and sign into the request's snake_case keys. The
 * original map is passed to PayMakeUpCallback, which uses it again when the reply arrives.
 */
package app.pop;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpTask;
import app.net.LogUtil;

public class PayMakeUpTask implements Runnable {
    public final Context context;
    public final Map params;

    public PayMakeUpTask(PopApi host, Context context, Map params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void run() {
        Context context = this.context;

        String model = "pay/success";
        Map map = params;
        Map<String, String> params = new HashMap<>();
        // Each of these keys must be present, because a missing one gives null and the toString
        // call throws.
        params.put("pay_id", map.get("payId").toString());
        params.put("order_id", map.get("orderId").toString());
        params.put("time", map.get("time").toString());
        params.put("extra", map.get("extra").toString());
        params.put("sign", map.get("sign").toString());
        LogUtil.showLog("POP-payMakeUpStart:" + params.toString());
        HttpTask task = new HttpTask();
        // The callback gets the original map, not the snake_case copy, since it reads camelCase
        // keys such as orderId and cpOrderId.
        task.start(context, 1, PopApi.baseUrl, model, params, false, new PayMakeUpCallback(context, map));
    }
}
