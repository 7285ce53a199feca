// Stand-in for the Brivetor payment SDK's checkout screen (com.brivetor.android.sdk). There is no
// payment service here: the screen takes the PayRequest ("request" extra) and finishes UNPAID with
// RESULT_CANCELED (the project reads 770 with a PayResponse as paid).
package com.brivetor.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BrivetorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object request = getIntent().getSerializableExtra("request");
        Log.i("Brivetor", "stand-in checkout, not paid: " + request);
        setResult(RESULT_CANCELED);
        finish();
    }
}
