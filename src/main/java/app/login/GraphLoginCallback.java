package app.login;

import app.net.LogUtil;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import android.content.Context;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Graph "me" callback for a fresh Facebook login; forwards the business-scoped token and email to
 * loginByOpenId under type 12, and only while FacebookManager.loginListener is set.
 */
public class GraphLoginCallback implements GraphRequest.GraphJSONObjectCallback{
    public final Context owner;

    public GraphLoginCallback(Context context){
        owner = context;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        LogUtil.showLog("Facebook-GraphRequest-onCompleted-response:" + response);
        // The response's own JSON is read, not the object argument; optString yields "" for absent
        // fields. A failed request has none and is reported like a failed Facebook login.
        JSONObject json = response.getJSONObject();
        if (json == null) {
            AuthorizedHelper.reportError(owner, "facebook login fail:" + response);
            return;
        }
        String uid = json.optString("token_for_business");
        String email = json.optString("email");
        LogUtil.showLog("Facebook-GraphRequest-onCompleted-x:" + uid);
        if(FacebookManager.loginListener != null){
            PopApi.getInstance().loginByOpenId(owner, 12, uid, email, FacebookManager.loginListener);
        }
    }
}
