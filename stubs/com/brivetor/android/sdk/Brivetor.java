// Stand-in for the Brivetor payment SDK's API entry (com.brivetor.android.sdk.Brivetor). No
// payment service here: a transaction detail query answers that the transaction is not paid
// (state 0; the project reads state 1 as paid).
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;

public class Brivetor {

    public static void getDetail(GetDetailRequest request, BrivetorResponseHandler handler) {
        handler.onStart();
        handler.onSuccess(new GetDetailResponse(true, request.getTransactionId(), request.getOrderId(), 0));
        handler.onFinish();
    }
}
