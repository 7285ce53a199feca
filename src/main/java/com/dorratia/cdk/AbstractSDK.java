/*
 * Base class for a game SDK adapter. It holds the game's configuration keys, offers empty hooks
 * for platform login, payment, account screens and Activity lifecycle events, and itself makes
 * three server requests: login verification, order creation and the payment switch. onApplication
 * stores the keys that every request body is built from, so it has to run before loginSuccess, pay
 * or isGamePay. Results reach the game through the static callback. Each request is queued on
 * OkHttp, so its result comes back on a background thread, and pay moves back to the UI thread
 * only to call toPay. The static isNormal flag chooses production or development endpoints for all
 * instances at once.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AbstractSDK {

    protected static final String TAG = "[DorratiaOpenSDK]";
    /**
     * Configuration keys copied in by onApplication. org.json removes a key when put is given
     * null, so a null key is left out of every request body rather than sent as null.
     */
    protected Integer gameId;
    protected String zoneKey;
    protected String snKey;
    protected String tsKey;
    /**
     * The user ids that pay sends with each order. They are only set through the setters here, so
     * they stay null until something calls them.
     */
    protected String openId;
    protected String snOpenId;
    /**
     * Raw map stored as given by onApplication, possibly null. None of the requests built in this
     * class include it.
     */
    protected Map params;
    /**
     * Set only by the seven-argument onApplication. Every shorter overload passes null.
     */
    protected Integer appId;
    /**
     * Static, so every instance shares the one callback. This class never assigns it; the empty
     * init is where a subclass is expected to set it. PayMakeUpCallback tells it of a paid
     * purchase.
     */
    public static DorratiaCallback dorratiaCallback;

    /**
     * 是否正式环境-默认为正式环境
     */
    public static boolean isNormal = true;
    /**
     * 登录校验URL
     */
    private static final String LOGIN_URL = "https://api.sdk.example/login/index";
    /**
     * Development URLs get the non-null configuration keys appended as path segments by the
     * getters below. Production URLs are used as they are.
     */
    private static final String LOGIN_URL_DEV = "https://api-dev.sdk.example/login/index";

    /**
     * 获取登录校验URL
     * @return
     */
    private String getLoginUrl() {
        // Segments are gameId, snKey, zoneKey and tsKey, in that order, and a null one is skipped:
        // gameId 12, snKey "a", zoneKey null and tsKey "t" give the development URL plus
        // "/12/a/t".
        if (!isNormal) {
            return LOGIN_URL_DEV + (gameId == null ? "" : "/"+gameId)
                    + (snKey == null ? "" : "/"+snKey)
                    + (zoneKey == null ? "" : "/"+zoneKey)
                    + (tsKey == null ? "" : "/"+tsKey);
        }
        // In production the keys play no part in the URL and travel only in the request body.
        return LOGIN_URL;
    }
    /**
     * 获取订单URL
     * @return
     */
    private String getOrderUrl() {
        // Builds the same path segment order as getLoginUrl, over the order endpoint.
        if (!isNormal) {
            return ORDER_URL_DEV + (gameId == null ? "" : "/"+gameId)
                    + (snKey == null ? "" : "/"+snKey)
                    + (zoneKey == null ? "" : "/"+zoneKey)
                    + (tsKey == null ? "" : "/"+tsKey);
        }
        return ORDER_URL;
    }
    /**
     * 获取查询支付开关URL
     * @return
     */
    private String getIsGamePayUrl() {
        if (!isNormal) {
            // This order differs from the other two URLs: snKey, zoneKey, gameId, tsKey. With
            // snKey "a", zoneKey "z", gameId 12 and tsKey null the suffix is "/a/z/12".
            return IS_GAMEPAY_URL_DEV + (snKey == null ? "" : "/"+snKey)
                    + (zoneKey == null ? "" : "/"+zoneKey)
                    + (gameId == null ? "" : "/"+gameId)
                    + (tsKey == null ? "" : "/"+tsKey);
        }
        return IS_GAMEPAY_URL;
    }
    /**
     * 支付订单URL
     */
    private static final String ORDER_URL = "https://api.sdk.example/pay/create";
    private static final String ORDER_URL_DEV = "https://api-dev.sdk.example/pay/create";

    /**
     * 查询调起支付开关URL
     */
    private static final String IS_GAMEPAY_URL = "https://api.sdk.example/ext/getIsGamePay";
    private static final String IS_GAMEPAY_URL_DEV = "https://api-dev.sdk.example/ext/getIsGamePay";

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public String getTsKey() {
        return tsKey;
    }

    public void setTsKey(String tsKey) {
        this.tsKey = tsKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    /**
     * Each shorter overload fills tsKey and appId with null where it does not take them, and all
     * of them end in the seven-argument form.
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey) {
        onApplication(application, gameId, zoneKey, snKey, null, null);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, null, params);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Map<String, Object> params) {
        onApplication(application, gameId, zoneKey, snKey, tsKey, null, params);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey,  Integer appId, Map<String, Object> params) {
        // The fields are assigned before applicationImplement runs, so a subclass can read them
        // there.
        this.gameId = gameId;
        this.zoneKey = zoneKey;
        this.snKey = snKey;
        this.tsKey = tsKey;
        this.appId = appId;
        this.params = params;

        // An exception from the subclass hook is only logged. The caller gets no error, and the
        // stored fields keep their new values.
        try {
            this.applicationImplement(application);
        } catch (Exception e) {
            Log.e(TAG, "onApplication error------>" + e.getMessage());
        }
    }

    /**
     * Empty by default. Subclasses override it for their own setup on the Application.
     */
    protected void applicationImplement(Application application) {
    }

    public void init(Activity activity, DorratiaCallback dorratiaCallback) {

    }

    /**
     * Does nothing here. The public overload below sets the environment flag first and then calls
     * this.
     */
    protected void login(Activity activity) {

    }

    public void login(Activity activity, boolean isNormal) {
        // isNormal is static, so this switches the endpoints for later pay and isGamePay calls on
        // every instance, not only for this login.
        AbstractSDK.isNormal = isNormal;
        login(activity);
    }

    /**
     * Posts the given verification payload and reports the outcome: a normal login goes to
     * onLoginResult and a switch goes to onSwitchAccount. The caller's JSONObject is changed in
     * place, and null is replaced by an empty object.
     */
    protected void loginSuccess(JSONObject param, final boolean isSwitchAccount) {
        if (param == null) {
            param = new JSONObject();
        }

        try {
            // Only gameId, zoneKey and snKey are added here. tsKey is not sent in the login body.
            param.put("gameId", gameId);
            param.put("zoneKey", zoneKey);
            param.put("snKey", snKey);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // A fresh client is built for every request rather than shared across calls.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, String.valueOf(param));
            final Request request = new Request.Builder()
                    .url(getLoginUrl())
                    .post(body)
                    .build();

            Call call = client.newCall(request);
            // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, not
            // the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求验证登录失败------>" + e.getMessage());
                    // When switching accounts, a failure produces no callback at all. Only a
                    // normal login reports -999.
                    if (dorratiaCallback != null && !isSwitchAccount) {
                        dorratiaCallback.onLoginResult(-999, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求验证登录完成");
                    String responseString = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getInt throws JSONException if "code" is missing or not a number, and
                        // the catch below turns that into -999.
                        if (jsonObject.getInt("code") == 0) {
                            Log.i(TAG, "请求验证登录成功");
                            jsonObject.put("msg", "登录成功");

                            if (jsonObject.has("data")) {
                                if (jsonObject.getJSONObject("data").has("openId")) {
                                    // The ids are stored on the DorratiaHwOpenSDK singleton rather
                                    // than on this instance. pay() reads the instance fields, so
                                    // the two only agree when this instance is that singleton.
                                    DorratiaHwOpenSDK.getInstance().setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                }
                                if (jsonObject.getJSONObject("data").has("snOpenId")) {
                                    DorratiaHwOpenSDK.getInstance().setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                }
                                if (dorratiaCallback != null) {
                                    LoginParams loginParams = new LoginParams();
                                    // getString throws if "openId" or "snOpenId" is missing from
                                    // data, which ends in -999. timestamp falls back to 0 and sign
                                    // falls back to an empty string.
                                    loginParams.setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                    loginParams.setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                    loginParams.setTimestamp(jsonObject.getJSONObject("data").optInt("timestamp", 0));
                                    loginParams.setSign(jsonObject.getJSONObject("data").optString("sign", ""));

                                    if (!isSwitchAccount) {
                                        // A verified normal login is reported with code -997
                                        // together with the parsed ids.
                                        dorratiaCallback.onLoginResult(-997, loginParams);
                                    } else {
                                        dorratiaCallback.onSwitchAccount(loginParams);
                                    }
                                    // Returning here keeps the failure report below from also
                                    // firing.
                                    return;
                                }
                            }
                        }

                        // Reached when code is not 0 or "data" is absent. It is also reached when
                        // the callback is null, in which case nothing is reported.
                        if (dorratiaCallback != null && !isSwitchAccount) {
                            dorratiaCallback.onLoginResult(-999, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dorratiaCallback != null && !isSwitchAccount) {
                            dorratiaCallback.onLoginResult(-999, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers anything thrown while building or queueing the request. Errors inside the
            // callbacks are handled there instead.
            e.printStackTrace();
            if (dorratiaCallback != null && !isSwitchAccount) {
                dorratiaCallback.onLoginResult(-999, null);
            }
        }
    }

    /**
     * Empty hook that receives the server's order "data" on the UI thread after pay succeeds.
     * Subclasses start the platform payment here.
     */
    protected void toPay(final Activity activity, JSONObject jsonObject, final PayOrder payOrder) {
    }

    /**
     * payOrder must not be null, since its getters are called directly. The configuration keys and
     * user ids come from this instance's fields as they stand at call time.
     */
    public void pay(final Activity activity, final PayOrder payOrder) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("zoneKey", zoneKey);
            jsonObject.put("snKey", snKey);
            jsonObject.put("tsKey", tsKey);
            jsonObject.put("openId", openId);
            jsonObject.put("snOpenId", snOpenId);
            jsonObject.put("areaId", payOrder.getAreaId());
            jsonObject.put("areaName", payOrder.getAreaName());
            // The optional fields are sent only when present. A familyId of "" or null is omitted,
            // and rolePower is omitted only when it is null.
            if (payOrder.getFamilyId() != null && !"".equals(payOrder.getFamilyId())) {
                jsonObject.put("familyId", payOrder.getFamilyId());
            }
            if (payOrder.getFamilyName() != null && !"".equals(payOrder.getFamilyName())) {
                jsonObject.put("familyName", payOrder.getFamilyName());
            }
            jsonObject.put("roleId", payOrder.getRoleId());
            jsonObject.put("roleName", payOrder.getRoleName());
            jsonObject.put("roleLevel", payOrder.getRoleLevel());
            jsonObject.put("vipGrade", payOrder.getVipGrade());
            if (payOrder.getRolePower() != null) {
                jsonObject.put("rolePower", payOrder.getRolePower());
            }
            jsonObject.put("productId", payOrder.getProductId());
            jsonObject.put("productName", payOrder.getProductName());
            jsonObject.put("productDescribe", payOrder.getProductDescribe());
            jsonObject.put("gameOrderNo", payOrder.getGameOrderNo());
            jsonObject.put("amount", payOrder.getAmount());
            jsonObject.put("extension", payOrder.getExtension());
            jsonObject.put("timestamp", payOrder.getTimestamp());
            jsonObject.put("sign", payOrder.getSign());
        } catch (JSONException e) {
            // The failure is only logged. The request is still sent with whatever fields were put
            // before the exception.
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
        final Request request = new Request.Builder()
                .url(getOrderUrl())
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "接口请求支付失败------>" + e.getMessage());
                if (dorratiaCallback != null) {
                    dorratiaCallback.onPayResult(-995, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseString = response.body().string();
                    final JSONObject jsonObject = new JSONObject(responseString);
                    // Only a code of 0 proceeds, and "data" must then be an object. Any other code
                    // reports -995 with the server's "msg", and a reply that cannot be read -995
                    // with the reason.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        final JSONObject data = jsonObject.getJSONObject("data");
                        // Moves to the UI thread because this callback runs on an OkHttp thread,
                        // and toPay may start UI work. activity is captured from the pay call.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toPay(activity, data, payOrder);
                            }
                        });
                    } else {
                        if (dorratiaCallback != null) {
                            // getString throws if the error reply has no "msg". The JSONException
                            // handler then reports -995 with that exception's message.
                            dorratiaCallback.onPayResult(-995, jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "pay onResponse JSONException------>" + e.getMessage());
                    e.printStackTrace();
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-995, e.getMessage());
                    }
                } catch (Exception e) {
                    // Any other runtime exception raised while reading the reply is also reported
                    // as -995.
                    Log.e(TAG, "pay onResponse Exception------>" + e.getMessage());
                    e.printStackTrace();
                    if (dorratiaCallback != null) {
                        dorratiaCallback.onPayResult(-995, e.getMessage());
                    }
                }
            }
        });
    }

    public void openCustomServiceCenter(Activity activity) {

    }

    public boolean isSupportCustomServiceCenter(Activity activity) {
        // Defaults to false. A subclass that overrides openCustomServiceCenter would return true
        // here.
        return false;
    }

    public void openUserCenter(Activity activity) {

    }

    public boolean isSupportUserCenter() {
        // Defaults to false, matching the empty openUserCenter above.
        return false;
    }

    public void logout(Activity activity) {

    }

    public void exit(Activity activity) {

    }

    /**
     * The Activity lifecycle forwards from here on, along with onNewIntent, permission results and
     * activity results, all do nothing by default. They exist so a subclass can react to the host
     * Activity.
     */
    public void onStart(Context context) {

    }

    public void onResume(Context context) {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Empty by default. Neither this nor report below sends anything in this class.
     */
    public void gameEventReport(Activity activity, String eventName, String eventValue) {

    }

    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 上报数据
     * @param context
     * @param type  1:选择服务器    2:创建角色    3:进入游戏   4:角色升级   5:VIP等级提升
     * @param roleInfo
     */
    public void report(Context context, int type, RoleInfo roleInfo) {

    }

    /**
     * 支付开关
     */
    public void isGamePay() {
        // Asks the server whether in-game payment applies and answers through onGamePay. The body
        // carries gameId, zoneKey, snKey and a fixed "system" value of "android".
        try {
            JSONObject param = new JSONObject();
            param.put("gameId", gameId);
            param.put("zoneKey", zoneKey);
            param.put("snKey", snKey);
            param.put("system", "android");

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, String.valueOf(param));
            final Request request = new Request.Builder()
                    .url(getIsGamePayUrl())
                    .post(body)
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求支付开关失败------>" + e.getMessage());
                    if (dorratiaCallback != null) {
                        // A network failure reports true, the same result as a reply that does not
                        // match below.
                        dorratiaCallback.onGamePay(true);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求支付开关成功：" + response.toString());
                    String responseString = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Only this exact case reports false: code 0 with data.isGamePay equal to
                        // 1. For example, {"code":0,"data":{"isGamePay":0}} falls through and
                        // reports true.
                        if (jsonObject.getInt("code") == 0
                                && jsonObject.has("data")
                                && jsonObject.getJSONObject("data").has("isGamePay")
                                && jsonObject.getJSONObject("data").getInt("isGamePay") == 1) {
                            if (dorratiaCallback != null) {
                                dorratiaCallback.onGamePay(false);
                            }
                            return;
                        }

                        if (dorratiaCallback != null) {
                            dorratiaCallback.onGamePay(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable reply, or a missing or non-numeric "code", also reports
                        // true.
                        if (dorratiaCallback != null) {
                            dorratiaCallback.onGamePay(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building or queueing the request report true as well, so every path
            // ends in exactly one onGamePay call when a callback is set.
            if (dorratiaCallback != null) {
                dorratiaCallback.onGamePay(true);
            }
        }
    }

    /**
     * 打开Facebook群的URL
     * @param activity
     * @param url
     */
    public void openFaceBookUrl(Activity activity, String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it. If none is installed,
        // startActivity throws ActivityNotFoundException, and this method does not catch it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

}
