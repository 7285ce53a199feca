// Stand-in for the Brivetor payment SDK's response callback (com.brivetor.android.sdk.model).
package com.brivetor.android.sdk.model;

public interface BrivetorResponseHandler {
    void onStart();

    void onSuccess(BrivetorResponse response);

    void onError(int statusCode, String content, Throwable error);

    void onFinish();
}
