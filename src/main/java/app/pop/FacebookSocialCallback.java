/*
 * Handles the reply to a social-reward status request for one activity type (dgift, like, share,
 * invite, video or comment) and stores a flag for that type. A "state" of 0 or more stores false
 * for the type's flag, and a negative state stores true. For "video", the number comes from
 * "relate_id" on a nonnegative state and is -1 otherwise. Only "share" also notifies the static
 * PopApi.facebookListener: onFailed on a nonnegative state, onSuccess on a negative one.
 */
package app.pop;

import android.content.Context;

import com.sdk.listener.FacebookListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpTask;
import app.net.LogUtil;

import app.util.AuthorizedHelper;

public class FacebookSocialCallback implements HttpTask.Callback {
    public final String typeId;
    public final Context context;

    public FacebookSocialCallback(PopApi host, String typeId, Context context) {
        this.typeId = typeId;
        this.context = context;
    }

    @Override
    public void onResult(String result) {
        LogUtil.showLog("facebookSocailGet-typeId:" + typeId + "-------json:" + result);
        // An unparsable reply is caught below and changes nothing. An unknown typeId matches no
        // branch and also stores nothing.
        if (!"fail".equals(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 when "state" is missing, so a reply with no state takes the
                // nonnegative branch.
                int state = obj.optInt("state");
                if (state >= 0) {
                    if ("dgift".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "popPayGet", false);
                    } else if ("like".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookLikeSocailGet", false);
                    } else if ("share".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookShareSocailGet", false);
                        // The static listener is read once into a local, so the null check and the
                        // call see the same object.
                        FacebookListener listener = PopApi.facebookListener;
                        if (listener != null) listener.onFailed("all", "show");
                    } else if ("invite".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookInviteSocailGet", false);
                    } else if ("video".equals(typeId)) {
                        // A missing "relate_id" is stored as 0 by optInt.
                        int num = obj.optInt("relate_id");
                        AuthorizedHelper.saveInt(context, "videoNum", num);
                    } else if ("comment".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "fiveStartGet", false);
                    }
                } else {
                    if ("dgift".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "popPayGet", true);
                    } else if ("like".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookLikeSocailGet", true);
                    } else if ("share".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookShareSocailGet", true);
                        FacebookListener listener = PopApi.facebookListener;
                        if (listener != null) listener.onSuccess("all");
                    } else if ("invite".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "facebookInviteSocailGet", true);
                    } else if ("video".equals(typeId)) {
                        AuthorizedHelper.saveInt(context, "videoNum", -1);
                    } else if ("comment".equals(typeId)) {
                        AuthorizedHelper.saveBoolean(context, "fiveStartGet", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
