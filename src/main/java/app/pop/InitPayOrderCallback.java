/*
 * Handles the server's reply to creating a payment order and sends the user to the payment channel
 * chosen by payId. On state 0 it reads order_id and, when mode is 0, records the purchase through
 * PayRecordDao. It then routes by payId: 16 and 2 do nothing more, 9 and 124 go to
 * GooglePayManager, 118 and 121 open the MyCard web page, and 125 opens PaymentWall (the test
 * variant when PopApi.pendingFlag is set). Any other id opens BrivetorPayActivity. A nonzero state
 * shows an error toast and may close the screen.
 */
package app.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.brivetor.BrivetorPayActivity;
import com.sdk.mycard.MycardWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.GooglePayManager;
import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PayRecordDao;
import app.net.PopViews;

import app.util.AuthorizedHelper;

public class InitPayOrderCallback implements HttpTask.Callback {
    public final Context context;
    public final int mode;
    public final int payId;
    public final String productId;
    public final String productName;
    public final String amount;
    public final String extraData;
    public final String callbackUrl;
    public final float price;
    public final String currency;
    public final String remark;

    /**
     * The callback holds every order detail from the request, because onResult reads only state,
     * order_id and msg from the reply.
     */
    public InitPayOrderCallback(PopApi host, Context context, int mode, int payId, String productId, String productName, String amount, String extraData, String callbackUrl, float price, String currency, String remark) {
        this.context = context;
        this.mode = mode;
        this.payId = payId;
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
        this.extraData = extraData;
        this.callbackUrl = callbackUrl;
        this.price = price;
        this.currency = currency;
        this.remark = remark;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("initSDKPayOrder-----json:" + result);
        // The reply ends the loading dialog, also when the request failed.
        LoadingDialog.dismiss();
        try {
            // "fail" is the HTTP layer's result for a request that did not complete, so no JSON is
            // parsed for it.
            if ("fail".equals(result)) {
                AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_NETWORK_ANOMALY_CODE));
            } else {
                JSONObject obj = new JSONObject(result);
                int state = obj.optInt("state");
                String orderId;
                // optInt gives 0 when state is missing, so a reply without a state is treated as a
                // created order.
                if (state == 0) {
                    orderId = obj.optString("order_id");
                    if (mode == 0) {
                        // The price is stored as text, so 4.99f becomes "4.99". The server's order
                        // id goes into the record beside the caller's productId, amount and
                        // extraData.
                        PayRecordDao.insertRecord(context, payId, 0, productId, productName, amount, extraData, callbackUrl, "", "", 0, "", orderId, price + "");
                    }
                    switch (payId) {
                        case 16:
                        case 2: {
                            break;
                        }
                        case 9:    //google
                        case 124: {
                            // This lock serializes calls for the same context object, so two
                            // replies on one screen cannot enter pay at the same time.
                            synchronized (context) {
                                GooglePayManager.pay(amount, orderId, payId);
                            }
                            break;
                        }
                        case 118:
                        case 121: {
                            // Currency "USD" is refused for 118 and 121, and the screen is closed.
                            // Other currencies store the order id under "nOrderId" and open the MyCard page.
                            if ("USD".equals(currency)) {
                                AuthorizedHelper.showToast(context, "not support");
                                ((Activity) context).finish();
                            } else {
                                AuthorizedHelper.saveString(context, "nOrderId", orderId);
                                // The MyCard page gets payId as a string, the product id and the
                                // game's order id saved earlier under "sdkCpOrderId".
                                context.startActivity(new Intent(context, MycardWebViewActivity.class).putExtra("payFlag", payId + "")
                                        .putExtra("productId", productId).putExtra("cpOrderId", AuthorizedHelper.getString(context, "sdkCpOrderId")));
                            }
                            break;
                        }
                        case 125: {
                            // pendingFlag is a static switch on PopApi. When it is set, the same
                            // order, amount, price text and remark go to the test PaymentWall flow
                            // instead of the live one.
                            if (PopApi.pendingFlag) {
                                AuthorizedHelper.startPaymentWallTest(context, orderId, amount, price + "", remark);
                            } else {
                                AuthorizedHelper.startPaymentWall(context, orderId, amount, price + "", remark);
                            }
                            break;
                        }
                        default: {
                            // Any payId not listed above falls through to the Brivetor page, which
                            // gets the order id and the price as text in a Bundle.
                            Intent intent = new Intent(context, BrivetorPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);
                            bundle.putString("amount", price + "");
                            bundle.putString("orderId", orderId);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // When the saved language "popsdklang" is "ru", only a fixed message is shown
                    // and the screen stays open. Other languages show the code and msg, and may
                    // close the screen.
                    if ("ru".equals(AuthorizedHelper.getString(context, "popsdklang"))) {
                        AuthorizedHelper.showToast(context, "запрос не удался!");
                    } else {
                        String msg = obj.optString("msg");
                        AuthorizedHelper.showToast(context, "order error code:" + state + "  ,msg:" + msg);
                        LogUtil.showLog("initSDKPayOrder-order error payId:" + payId);
                        // Only payIds 9, 118 and 124 keep the screen open after a failed order.
                        // For example, 121 or 125 close it, and context must then be an Activity.
                        if (payId != 9 && payId != 118 && payId != 124) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // An unparsable reply is only printed. No toast is shown and no screen is opened or
            // closed.
            e.printStackTrace();
        }
    }
}
