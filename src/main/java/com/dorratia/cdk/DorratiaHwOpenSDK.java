package com.dorratia.cdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.sdk.api.SDKApi;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LogListener;
import com.sdk.listener.LoginListener;

import app.util.AuthorizedHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform adapter the Egret bridge drives: AbstractSDK's hooks carried out with this SDK's
 * own screens (SDKApi). A platform login is verified with the CDK server (loginSuccess) and a pay
 * starts from the order that server creates (AbstractSDK.pay, then toPay).
 */
public class DorratiaHwOpenSDK extends AbstractSDK {

    private static DorratiaHwOpenSDK instance;

    /**
     * Made once, on first use. It is synchronized so that two first callers share one adapter.
     */
    public static synchronized DorratiaHwOpenSDK getInstance() {
        if (instance == null) {
            instance = new DorratiaHwOpenSDK();
        }
        return instance;
    }

    /**
     * Keeps the callback and starts the platform with the ids given to onApplication; the other
     * sdkInit arguments are read from its params map under their sdkInit names.
     */
    @Override
    public void init(Activity activity, DorratiaCallback dorratiaCallback) {
        // Stored in the static field before sdkInit, so pay errors raised during or after init
        // reach this callback.
        AbstractSDK.dorratiaCallback = dorratiaCallback;
        try {
            SDKApi.sdkLog(new LogListener() {
                @Override
                public void onPayError(int errorId, String msg) {
                    if (AbstractSDK.dorratiaCallback != null) {
                        // The platform's user-cancel codes; any other pay error is a failure.
                        boolean cancel = errorId == -200000 || errorId == -200005 || errorId == -200008;
                        AbstractSDK.dorratiaCallback.onPayResult(cancel ? -994 : -995, msg);
                    }
                }
            });
            // A missing gameId, appId or gamesensor is sent as 0. A non-numeric gamesensor throws
            // and is reported as an init failure (-1).
            SDKApi.sdkInit(activity, param("fbappPack"), gameId == null ? 0 : gameId, appId == null ? 0 : appId,
                    param("fontUrl"), param("kochavaId"), param("currency"), param("gameCurrencyName"),
                    param("gamesensor") == null ? 0 : Integer.parseInt(param("gamesensor")),
                    param("aiHelpAppkey"), param("aiHelpDomain"), param("aiHelpAppId"));
        } catch (Exception e) {
            Log.e(TAG, "init error------>" + e.getMessage());
            if (dorratiaCallback != null) {
                dorratiaCallback.onInitResult(-1, e.getMessage());
            }
            // The pay-error listener registered above stays in place even when init fails.
            return;
        }
        if (dorratiaCallback != null) {
            dorratiaCallback.onInitResult(0, "init success");
        }
    }

    /**
     * A value of any type comes back in its string form. An absent key, or no params map, gives
     * null.
     */
    private String param(String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    protected void login(Activity activity) {
        // Flag 2: the platform logs in the stored account, or asks for one.
        SDKApi.sdkLogin(activity, 2, platformLogin(false));
    }

    /**
     * A platform session goes to the CDK server for checking; no session is a cancel, a session
     * without a token a failure.
     */
    private LoginListener platformLogin(final boolean isSwitchAccount) {
        return new LoginListener() {
            @Override
            public void onLoginFinished(AccountSession session) {
                // No session means the user backed out (-998). A session with a null or empty
                // token is a failure (-999). A switch-account attempt reports neither, so the
                // current login stays.
                if (session == null || session.getAccessToken() == null || "".equals(session.getAccessToken())) {
                    if (dorratiaCallback != null && !isSwitchAccount) {
                        dorratiaCallback.onLoginResult(session == null ? -998 : -999, null);
                    }
                    return;
                }
                JSONObject param = new JSONObject();
                // A failed put leaves that field out, and the server check still runs.
                try {
                    param.put("uid", session.getGameAccount());
                    param.put("token", session.getAccessToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginSuccess(param, isSwitchAccount);
            }
        };
    }

    /**
     * Pays the CDK order through Google Play; the CDK order number is the game order id the
     * platform carries. amount is in cents.
     */
    @Override
    protected void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder) {
        String orderNo = jsonObject.optString("orderNo");
        // An amount of 499 cents gives 4.99. A null amount is sent as price 0.
        float price = payOrder.getAmount() == null ? 0 : payOrder.getAmount() / 100f;
        SDKApi.sdkGooglePay(activity, orderNo, payOrder.getProductId(), price, BillingClient.SkuType.INAPP);
    }

    @Override
    public void openCustomServiceCenter(Activity activity) {
        SDKApi.sdkOpenSDKKefu(activity);
    }

    @Override
    public boolean isSupportCustomServiceCenter(Activity activity) {
        return true;
    }

    /**
     * The platform's integrated menu; a new login made from it (switch account) is checked with
     * the CDK server and reported as onSwitchAccount.
     */
    @Override
    public void openUserCenter(Activity activity) {
        // Read from the popuserinfo preferences under roleVIP, the key report saves VIP changes
        // to; 0 when none is stored.
        int roleVip = activity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).getInt("roleVIP", 0);
        SDKApi.sdkShowInterface(activity, roleVip, platformLogin(true));
    }

    @Override
    public boolean isSupportUserCenter() {
        return true;
    }

    @Override
    public void logout(Activity activity) {
        // Only the local ids are dropped; the platform session is not ended here.
        openId = null;
        snOpenId = null;
        if (dorratiaCallback != null) {
            dorratiaCallback.onLogout();
        }
    }

    @Override
    public void exit(Activity activity) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onExit();
        }
    }

    @Override
    public void gameEventReport(Activity activity, String eventName, String eventValue) {
        SDKApi.sdkDataAnalysisCustomEvents(activity, eventName, eventValue);
    }

    /**
     * Choosing a server tells the platform the server, creating a role the role (which also
     * readies Google Play billing), entering the game both; a level-up is sent as a
     * level-complete event, and a VIP change is kept for the user center.
     */
    @Override
    public void report(Context context, int type, RoleInfo roleInfo) {
        // ENTER_GAME passes both checks, so it sends both the server and the role.
        if (type == ReportTypeConstant.SELECT_SERVER || type == ReportTypeConstant.ENTER_GAME) {
            SDKApi.intoTheLoginService(context, roleInfo.getAreaId());
        }
        if (type == ReportTypeConstant.CREATE_ROLE || type == ReportTypeConstant.ENTER_GAME) {
            SDKApi.sdkGetRoleInfo(context, roleInfo.getRoleId(), roleInfo.getRoleName(), null, null,
                    roleInfo.getVipGrade() == null ? 0 : roleInfo.getVipGrade());
        } else if (type == ReportTypeConstant.UPGRADE) {
            SDKApi.sdkDataAnalysisLevelComplete(context, String.valueOf(roleInfo.getRoleLevel()));
        } else if (type == ReportTypeConstant.VIP_UPGRADE) {
            AuthorizedHelper.saveInt(context, "roleVIP", roleInfo.getVipGrade() == null ? 0 : roleInfo.getVipGrade());
        }
    }
}
