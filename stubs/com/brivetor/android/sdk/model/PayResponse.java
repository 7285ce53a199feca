// Stand-in for the Brivetor payment SDK's checkout result (the "data" extra of a paid result, 770).
// The stand-in checkout never pays, so nothing here makes one.
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class PayResponse implements Serializable {
    private String transactionId;
    private String orderId;
    private String amount;
    private String pmId;

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPMId() {
        return pmId;
    }
}
