// Stand-in for the Brivetor payment SDK's checkout request, handed to BrivetorActivity as the
// "request" extra (com.brivetor.android.sdk.model).
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class PayRequest implements Serializable {
    private boolean liveMode;
    private String apiKey;
    private double amount;
    private String currency;
    private String pmId;
    private String description;
    private String orderId;
    private String secretKey;

    public PayRequest setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        return this;
    }

    public PayRequest setAPIKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public PayRequest setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public PayRequest setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PayRequest setPMId(String pmId) {
        this.pmId = pmId;
        return this;
    }

    public PayRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public PayRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayRequest setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    @Override
    public String toString() {
        return "PayRequest{orderId=" + orderId + ", amount=" + amount + " " + currency + ", pmId=" + pmId
                + ", description=" + description + ", liveMode=" + liveMode + "}";
    }
}
