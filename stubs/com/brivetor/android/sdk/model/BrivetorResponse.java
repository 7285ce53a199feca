// Stand-in for the Brivetor payment SDK's base response (com.brivetor.android.sdk.model).
package com.brivetor.android.sdk.model;

public class BrivetorResponse {
    private final boolean success;

    public BrivetorResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
