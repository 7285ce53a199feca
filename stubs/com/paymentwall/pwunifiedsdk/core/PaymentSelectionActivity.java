// Stand-in for PaymentWall's checkout screen (com.paymentwall.pwunifiedsdk.core). There is no
// payment service here: the screen takes the request and finishes UNPAID with the failed status
// (3), which the project reads in AuthorizedHelper.handlePaymentWallResult.
package com.paymentwall.pwunifiedsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PaymentSelectionActivity extends Activity {
    /** Result code of a payment that was not made (the project reads 1 as paid). */
    public static final int RESULT_FAILED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object request = getIntent().getSerializableExtra("request_message");
        Log.i("PaymentWall", "stand-in checkout, not paid: " + request);
        setResult(RESULT_FAILED);
        finish();
    }
}
