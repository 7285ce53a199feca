/*
 * Handles the server's answer to a re-sent payment-success report built by PayMakeUpTask. params
 * is the stored payment map with payId, orderId, extra and cpOrderId. On any reply other than
 * "fail", it looks up the local pay record by orderId. On state 0 it reports the purchase: payId
 * "2" goes to Kochava and Facebook as PayPal, and payId "9" goes to Facebook and Google Play with
 * data and sign taken from extra. The record's status is then updated whatever the state.
 */
package app.pop;

import android.content.Context;

import com.dorratia.cdk.AbstractSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LogUtil;
import app.net.PayRecordDao;

import app.util.AuthorizedHelper;

public final class PayMakeUpCallback implements HttpTask.Callback {
    public final Context context;
    public final Map params;

    public PayMakeUpCallback(Context context, Map params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("payMakeUpStart-json:" + result);
        try {
            if (!"fail".equals(result)) {
                JSONObject json = new JSONObject(result);
                int state = json.optInt("state");
                // The record map is used without a null check. Its otherParameters value is parsed
                // as the float amount, so "4.99" gives 4.99f.
                Map map = PayRecordDao.queryRecord(context, params.get("orderId").toString(), 2);
                LogUtil.showLog("payMakeUpStart-map:" + map.toString());
                if (state == 0) {
                    if ("2".equals(params.get("payId").toString())) {
                        LogUtil.showLog("PAYPAL KOCHAVA");
                        AuthorizedHelper.reportKochavaPurchase(context, "paypal purchase", Float.parseFloat(map.get("otherParameters").toString()), params.get("orderId").toString());
                        AuthorizedHelper.reportFacebookPurchase(map.get("orderId").toString(), map.get("price").toString(), "1", "paypal");
                    } else if ("9".equals(params.get("payId").toString())) {
                        LogUtil.showLog("GOOGLE KOCHAVA");
                        // extra is itself a JSON string whose data and sign fields go to the
                        // Google Play report. optString gives "" for a missing field.
                        JSONObject extraJSONObject = new JSONObject(params.get("extra").toString());
                        LogUtil.showLog("payMakeUpStart-otherParameters:" + map.get("otherParameters").toString() + "---------data:" + extraJSONObject.optString("data") + "----------sign:" + extraJSONObject.optString("sign"));
                        AuthorizedHelper.reportFacebookPurchase(map.get("orderId").toString(), map.get("otherParameters").toString(), "1", "google");
                        AuthorizedHelper.reportGooglePlayPurchase(context, Float.parseFloat(map.get("otherParameters").toString()), extraJSONObject.optString("data"), extraJSONObject.optString("sign"));
                        // The platform adapter (com.dorratia.cdk) pays through Google: its order is paid.
                        if (AbstractSDK.dorratiaCallback != null) {
                            AbstractSDK.dorratiaCallback.onPayResult(-996, "pay success");
                        }
                    }
                }
                params.get("cpOrderId").toString();
                // The status updates run on every reply other than "fail", including nonzero
                // states.
                PayRecordDao.updateStatus(context, params.get("orderId").toString(), 0);
                params.get("cpOrderId").toString();
                PayRecordDao.updateStatus(context, params.get("orderId").toString(), 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
