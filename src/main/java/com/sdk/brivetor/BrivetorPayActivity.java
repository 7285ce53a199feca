/*
 * Runs one Brivetor payment and reports it once it is confirmed. onCreate picks sandbox or
 * production keys from PopApi.pendingFlag and reads the amount, order id and product id from the
 * intent extras. It then launches BrivetorActivity with a PayRequest under request code 0. When
 * that screen returns result code 770 with a PayResponse, onActivityResult queries
 * Brivetor.getDetail for the transaction, reusing the keys chosen in onCreate, and reports the
 * purchase through AuthorizedHelper when the state is 1. Errors from that query go to the static
 * logListener.
 */
package com.sdk.brivetor;

import app.net.LogUtil;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brivetor.android.sdk.Brivetor;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.sdk.listener.LogListener;

public class BrivetorPayActivity extends Activity {
    /**
     * Overwritten in onCreate from PopApi.pendingFlag, so this initial value only holds before
     * onCreate runs; the detail query reads it again later.
     */
    public boolean liveMode = true;//false测试版本,true正式版本
    public String apiKey;
    public String secretKey;
    /**
     * Static and only assigned when extras exist, so a launch without extras keeps the product id
     * from an earlier launch.
     */
    public static String productId = "";
    /**
     * Set from outside before a payment; when it is null, detail-query errors are dropped
     * silently.
     */
    public static LogListener logListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizedHelper.lastCallTime = 0;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // pendingFlag selects the sandbox key names, read as they stand from AuthorizedHelper;
        // otherwise the production names are used.
        if (PopApi.pendingFlag) {
            liveMode = false;
            apiKey = AuthorizedHelper.getString(this, "sanboxBrivetorAPIKey");
            secretKey = AuthorizedHelper.getString(this, "sanboxBrivetorSecretKey");
        } else {
            liveMode = true;
            apiKey = AuthorizedHelper.getString(this, "productBrivetorAPIKey");
            secretKey = AuthorizedHelper.getString(this, "productBrivetorSecretKey");
        }
        // amount must parse as a double below, so an intent without a numeric "amount" extra makes
        // Double.parseDouble throw before BrivetorActivity starts.
        Bundle bundle = this.getIntent().getExtras();
        String amount = "";
        String oderId = "";
        if (bundle != null) {
            amount = bundle.getString("amount");
            oderId = bundle.getString("orderId");
            productId = bundle.getString("productId");
        }
        LogUtil.showLog("BrivetorPayActivity-configEnvironment:" + liveMode + "----apiKey:"
                + apiKey + "----amount:" + amount + "----orderId:"
                + oderId + "-------pmId:" + AuthorizedHelper.getString(this, "pmId"));
        // The request travels as the "request" extra, and the result comes back to
        // onActivityResult under request code 0.
        Intent intent = new Intent(this, BrivetorActivity.class);
        PayRequest request = new PayRequest()
                .setLiveMode(liveMode)
                .setAPIKey(apiKey)
                .setAmount(Double.parseDouble(amount))
                .setCurrency("USD")
                .setPMId(AuthorizedHelper.getString(this, "pmId"))
                .setDescription(AuthorizedHelper.getString(this, "poppayssion"))
                .setOrderId(oderId)
                .setSecretKey(secretKey);
        intent.putExtra("request", request);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        LogUtil.showLog("BrivetorPayActivity-onActivityResult:" + requestCode + "----------resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Only result code 770 carrying a PayResponse under "data" leads to the detail
                // query; any other result code just reaches finish().
                if (resultCode == 770) {
                    if (data != null) {
                        PayResponse payResponse = (PayResponse) data.getSerializableExtra("data");
                        if (payResponse != null) {
                            final String transId = payResponse.getTransactionId();
                            final String orderId = payResponse.getOrderId();
                            final String amount = payResponse.getAmount();
                            final String pmId = payResponse.getPMId();
                            LogUtil.showLog("BrivetorPayActivity-onActivityResult-transId:" + transId + "----------orderId:" + orderId);
                            // query the transaction state before reporting the purchase
                            GetDetailRequest getDetailRequest = new GetDetailRequest()
                                    .setLiveMode(liveMode)
                                    .setAPIKey(apiKey)
                                    .setSecretKey(secretKey)
                                    .setTransactionId(transId)
                                    .setOrderId(orderId);
                            // finish() at the end of this case runs as soon as this call returns,
                            // so any callback delivered later reads only the captured final locals
                            // and the static fields.
                            Brivetor.getDetail(getDetailRequest, new BrivetorResponseHandler() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(BrivetorResponse brivetorResponse) {
                                    if (brivetorResponse.isSuccess()) {
                                        GetDetailResponse response = (GetDetailResponse) brivetorResponse;
                                        // Only state 1 triggers the reports; any other state, or
                                        // an unsuccessful response, reports nothing.
                                        if (1 == response.getState()) {
                                            AuthorizedHelper.reportFacebookPurchase(orderId,amount,"1","brivetor pay-pmid:" + pmId);
                                            // amount here is the response's string and must parse
                                            // as a float, or Float.parseFloat throws inside the
                                            // callback.
                                            AuthorizedHelper.reportKochavaPurchase(BrivetorPayActivity.this,"brivetor pay-pmid:" + pmId,Float.parseFloat(amount),orderId);
                                            String currentProductId = BrivetorPayActivity.productId;
                                        }
                                    }
                                }

                                @Override
                                public void onError(int statusCode, String content, Throwable error) {
                                    if (logListener != null) {
                                        logListener.onPayError(statusCode, "brivetor-onError:" + content);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }

                    }

                }

                // Reached for every result under request code 0, including cancellation, so the
                // activity never outlives the payment screen.
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the activity at once; the payment screen launched from onCreate is left to
        // handle its own back.
        finish();

    }
}
