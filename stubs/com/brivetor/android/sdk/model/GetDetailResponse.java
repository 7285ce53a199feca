// Stand-in for the Brivetor payment SDK's transaction detail answer (state 1 = paid).
package com.brivetor.android.sdk.model;

public class GetDetailResponse extends BrivetorResponse {
    private final String transactionId;
    private final String orderId;
    private final int state;

    public GetDetailResponse(boolean success, String transactionId, String orderId, int state) {
        super(success);
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "GetDetailResponse{transactionId=" + transactionId + ", orderId=" + orderId + ", state=" + state + "}";
    }
}
