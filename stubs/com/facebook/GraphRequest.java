// Stand-in for the Facebook SDK's Graph API "me" request. No network: the answer holds the fields
// asked for in the "fields" parameter (id, email, token_for_business) that the token's account has,
// and reaches the callback on the main looper like an asynchronous reply.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = answerMe();
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject answerMe() {
        Map<String, Object> fields = new LinkedHashMap<>();
        // With no "fields" parameter only the id comes back, where the Graph API's "me" also gives
        // the name.
        for (String field : parameters.getString("fields", "id").split(",")) {
            String value = null;
            if ("id".equals(field)) {
                value = accessToken.getUserId();
            } else if ("email".equals(field)) {
                value = accessToken.email;
            } else if ("token_for_business".equals(field)) {
                value = accessToken.tokenForBusiness;
            }
            if (value != null) {
                fields.put(field, value);
            }
        }
        return new JSONObject(fields);
    }
}
