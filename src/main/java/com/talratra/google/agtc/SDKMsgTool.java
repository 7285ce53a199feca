/*
 * Bridges the Egret JS game and the native SDK. msgHandler takes JSON messages of the form {key,
 * data} from JS and dispatches each key to a static handler that calls DorratiaHwOpenSDK. The
 * callback registered in initSdk sends results back through nativeAndroid.callExternalInterface.
 * All state is static and shared: context and nativeAndroid are replaced by each message, sdkInit
 * is set by the init callback, and loginInfo, hadLogin and loginResponse track the login. initSdk
 * must run before any login, pay or report. nativeAndroid must be set by a msgHandler call before
 * any callback that replies to JS.
 */
package com.talratra.google.agtc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.dorratia.cdk.ReportTypeConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;

public class SDKMsgTool {

    private static final String TAG = "ContentValues";

    /**
     * Activity passed to every SDK call and to startActivity; initSdk and each msgHandler call
     * overwrite it.
     */
    public static Activity context;
    /**
     * Bridge for every reply to JS. Only msgHandler assigns it, and every callback that replies
     * dereferences it.
     */
    public static EgretNativeAndroid nativeAndroid;
    /**
     * Read as the engine-ready flag, and only read here. It must be true, together with sdkInit,
     * before InitHandler notifies JS.
     */
    public static boolean isState = false;
    /**
     * Only the SDK init callback assigns this flag: true on status 0, false on any other status.
     * It gates InitHandler and the first login attempt.
     */
    public static boolean sdkInit = false;
    private static boolean hadLogin = false;
    private static boolean needReLogin = false;
    private static boolean afterLogin = false;
    /**
     * Data of the last "login" message from JS, parsed with fastjson. loginCall reads its isTest
     * flag, so it must be non-null before any login call.
     */
    private static JSONObject loginInfo;
    /**
     * Null until a login succeeds. Once set, loginHandler skips the sdkInit, hadLogin and
     * loginInfo checks and calls loginCall directly.
     */
    private static Map loginResponse; // 登录返回结果
    private static Handler mHandler;

    private static String snOpenId;
    //通讯处理
    public static void msgHandler(String str, Activity activity, EgretNativeAndroid egretNativeAndroid) {
        // Each message refreshes the shared activity and bridge, so later SDK callbacks use the
        // most recent ones.
        context = activity;
        nativeAndroid = egretNativeAndroid;

        try {
            // A message must have a string "key"; without one, JSONException is thrown and the
            // message is dropped. Where present, "data" is read as a string and parsed again as
            // JSON by the handler.
            org.json.JSONObject json = new org.json.JSONObject(str);
            String msgKey = json.getString("key");

            // Unknown keys fall through and do nothing. Some keys share a handler: "switchaccount"
            // opens the user center, and "showFocus" opens the same page as "openFaceBookUrl".
            switch (msgKey) {
                case "init":
                    InitHandler();
                    break;
                case "login":
                    // Stored before loginHandler runs, because loginCall reads isTest from this
                    // object.
                    loginInfo = JSON.parseObject(json.getString("data"));
                    Log.i(TAG, "==========login游戏初始化=============" + json.getString("data"));
                    loginHandler();
                    break;
                case "pay":
                    gamePay(JSON.parseObject(json.getString("data")));
                    break;
                case "clean":
                    cleanCache();
                    break;
                // The event types are the ReportTypeConstant values; gameReport1 reports the
                // server choice. Only CREATE_ROLE stamps a creation time.
                case "reportCreateRole":
                    gameEventReport(ReportTypeConstant.CREATE_ROLE, json.getString("data"));
                    break;
                case "reportLogin":
                    gameEventReport(ReportTypeConstant.ENTER_GAME, json.getString("data"));
                    break;
                case "reportLevelUp":
                    gameEventReport(ReportTypeConstant.UPGRADE, json.getString("data"));
                    break;
                case "reportVipLevel":
                    gameEventReport(ReportTypeConstant.VIP_UPGRADE, json.getString("data"));
                    break;
                case "gameReport1":
                    gameEventReport(ReportTypeConstant.SELECT_SERVER, json.getString("data"));
                    break;
                case "switchaccount":
                case "my_center":
                    openMyCenter();
                    break;
                case "call_center":
                    openCallCenter();
                    break;
                case "adjustUpload":
                    adjustUpload(json.getString("data"));
                    break;
                case "isGamePay":
                    isGamePay();
                    break;
                case "showFocus":
                case "openFaceBookUrl":
                    openFaceBookUrl();
                    break;
            }

        } catch (JSONException | NumberFormatException e) {
            System.out.println(e);

        }
    }

    public static void roleCreate() {

    }

    public static void excue() {

    }

    public static void roleUpgrade() {

    }

    // 清理缓存
    private static void cleanCache() {
        // Deletes the whole resource cache root built by UpdateProxy.initUrl, then tells JS with
        // key "clean". UpdateProxy.rootPath must already be set.
        System.out.println("清理缓存" + UpdateProxy.rootPath);
        FileUnit.deleteFile(UpdateProxy.rootPath);
        org.json.JSONObject res = new org.json.JSONObject();
        try {
            res.put("key", "clean");
            nativeAndroid.callExternalInterface("sendtojs", res.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化 调用结束后通知 JS
    public static void InitHandler() {
        // This runs both for the "init" message and from the SDK init callback. JS is notified
        // when whichever of isState and sdkInit becomes true last is met.
        if (!isState) {
            Log.i(TAG, "白鹭引擎 未初始化");
            return;
        }
        if (!sdkInit) {
            Log.i(TAG, "SDK 未初始化");
            return;
        }
        Log.i(TAG, "通知Js 原生初始化完成");
        Map<String, String> res = new HashMap<>();
        res.put("key", "init");
        Log.i(TAG, "通知Js 原生初始化完成" + nativeAndroid);
        // The reply is {"key":"init"} with no data.
        nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
    }
    //游戏登陆 调用结束后通知JS
    public static void loginHandler() {
        try {
            System.out.println("登录接口调用！！！！");
            // Before any success, a first attempt needs sdkInit, no login in progress and stored
            // loginInfo. After a success, every later login message, such as one after a network
            // drop, goes straight to loginCall.
            if (loginResponse == null) {
                if (!sdkInit) {
                    Log.i(TAG, "SDK 未初始化");
                    return ;
                }
                // hadLogin is set before the call and cleared again when the login is cancelled
                // or fails, so only a login still under way blocks another first attempt.
                if (hadLogin) {
                    Log.i(TAG, "已登录");
                    return ;
                }
                if (loginInfo == null) {
                    Log.i(TAG, "游戏为初始化");
                    return ;
                }
                hadLogin = true;
                loginCall();
            } else {
                Log.i(TAG, "断网 重登 ");
                loginCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //游戏充值
    public static void gamePay(JSONObject jsonObj) {
        Log.i(TAG, "充值操作 ");
        // Copies the order fields from JS one-to-one into a PayOrder. The SDK callback's
        // onPayResult turns the outcome into a "pay" reply.
        PayOrder payOrder = new PayOrder();
        // A malformed field stops filling at that point; the game is told the pay failed and no
        // order is sent.
        try {
            payOrder.setAreaId(jsonObj.getString("areaId"));
            payOrder.setAreaName(jsonObj.getString("areaName"));
            payOrder.setRoleId(jsonObj.getString("roleId"));
            payOrder.setRoleName(jsonObj.getString("roleName"));
            payOrder.setRoleLevel(jsonObj.getInteger("roleLevel"));
            payOrder.setProductId(jsonObj.getString("productId"));
            payOrder.setProductName(jsonObj.getString("productName"));
            payOrder.setProductDescribe(jsonObj.getString("productDescribe"));
            // A missing vipGrade stays null; a non-numeric one throws NumberFormatException into
            // the catch below.
            payOrder.setVipGrade(jsonObj.getInteger("vipGrade"));
            payOrder.setExtension(jsonObj.getString("extension"));
            payOrder.setAmount(jsonObj.getInteger("amount"));
            payOrder.setGameOrderNo(jsonObj.getString("gameOrderNo"));
            payOrder.setTimestamp(jsonObj.getInteger("timestamp"));
            payOrder.setSign(jsonObj.getString("sign"));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Sends the error through the same callback the SDK uses. -995 is neither the success
            // code nor the cancel code in onPayResult, so JS receives pay data 1.
            if (DorratiaHwOpenSDK.dorratiaCallback != null) {
                DorratiaHwOpenSDK.dorratiaCallback.onPayResult(-995, e.getMessage());
            }
            return;
        }
        DorratiaHwOpenSDK.getInstance().pay(context, payOrder);
    }
    //登出
    public static void logout() {
        DorratiaHwOpenSDK.getInstance().logout(context);
    }
    //退出
    public static void exit() {
        // The callback's onExit only logs, so nothing is sent to JS for an exit.
        DorratiaHwOpenSDK.getInstance().exit(context);

    }

    private static void loginCall() {
                        // getBoolean returns null when "isTest" is absent. The value is passed on
                        // unchanged.
                        Boolean isTest = loginInfo.getBoolean("isTest");
                        Log.d(TAG, "自动登录..." + JSON.toJSONString(loginInfo));
                        // onStart is called before every login attempt, whether it is the first
                        // attempt or a repeat.
                        DorratiaHwOpenSDK.getInstance().onStart(context);
                        DorratiaHwOpenSDK.getInstance().login(context, isTest);
    }

    private static void relogin() {
        Log.d(TAG, "调用手动登录..." + JSON.toJSONString(loginInfo));
        Boolean isTest = loginInfo.getBoolean("isTest");
    }

    public static void initSdk(Activity activity) {
        context = activity;
        // Registers the one callback through which the SDK's init, login, account switch, logout,
        // pay, exit and paid-check results reach this class.
        DorratiaHwOpenSDK.getInstance().init(context, new DorratiaCallback() {
            @Override
            public void onInitResult(int statusCode, String message) {
                // Status 0 is the only init success; only then do sdkInit and the start event get
                // set and sent.
                if (statusCode == 0) {
                    Log.i("DorratiaOpenSDK", "init success");
                    sdkInit = true;
                    Map<String, String> res = new HashMap<>();
                    res.put("event", "LoadNativeSCVTFileStart");
                    res.put("eventToken", null);
                    // The fixed event goes through adjustUpload with a null token, which
                    // adjustUpload passes on.
                    adjustUpload(JSON.toJSONString(res));

                    // If the engine is already ready, JS is notified now. Otherwise a later "init"
                    // message does it through InitHandler.
                    if (isState) InitHandler();
                } else {
                    Log.i("DorratiaOpenSDK", "init fail");
                    sdkInit = false;
                }
            }

            @Override
            public void onLoginResult(int statusCode, LoginParams params) {
                // Login success is -997, cancel is -998, and any other code is failure. Only
                // success replies to JS; cancel and failure clear hadLogin so the game can ask
                // again.
                if (statusCode == -997) {
                    Log.i("DorratiaOpenSDK", "login success");
                    // 获取openId
                    Log.i("DorratiaOpenSDK", "openId:" + params.getOpenId());
                    // This local map shadows the loginInfo field, so the stored JS request data is
                    // left unchanged.
                    Map<String, String> loginInfo = new HashMap<>();
                    loginInfo.put("openId", params.getOpenId());
                    loginInfo.put("snOpenId", params.getSnOpenId());
                    loginInfo.put("sign", params.getSign());
                    loginInfo.put("snUserInfoJson", params.getSnUserInfoJson());

                    Map<String, Object> res = new HashMap<>();
                    res.put("key", "login");
                    res.put("data", loginInfo);
                    // Keeping the reply makes every later "login" message take the relogin branch
                    // in loginHandler.
                    loginResponse = res;
                    nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
                } else if (statusCode == -998) {
                    Log.i("DorratiaOpenSDK", "login cancel");
                    hadLogin = false;
                } else {
                    Log.i("DorratiaOpenSDK", "login fail");
                    hadLogin = false;
                }
            }

            @Override
            public void onSwitchAccount(LoginParams loginParams) {
                // An account switch and a logout both send {"key":"logout","data":0}, so JS
                // receives the same message for either. loginResponse stays set, so the next
                // "login" message goes straight to loginCall.
                Log.i("DorratiaOpenSDK", "switchAccount success");
                Map<String, Object> res = new HashMap<>();
                res.put("key", "logout");
                res.put("data", 0);
                nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
            }

            @Override
            public void onLogout() {
                Log.i("DorratiaOpenSDK", "logout success");
                Map<String, Object> res = new HashMap<>();
                res.put("key", "logout");
                res.put("data", 0);
                nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
            }

            @Override
            public void onPayResult(int statusCode, String message) {
                // Pay codes map to JS data as follows: -996 gives 0 (success), -994 gives 2
                // (cancel), and any other code, including -995 from gamePay's own parse failure,
                // gives 1.
                if (statusCode == -996) {
                    Log.i("DorratiaOpenSDK", "pay success");
                    Map<String, Object> res = new HashMap<>();
                    res.put("key", "pay");
                    res.put("data", 0);
                    nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
                } else if (statusCode == -994) {
                    Log.i("DorratiaOpenSDK", "pay cancel");
                    Map<String, Object> res = new HashMap<>();
                    res.put("key", "pay");
                    res.put("data", 2);
                    nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
                } else {
                    Log.i("DorratiaOpenSDK", "pay fail");
                    Map<String, Object> res = new HashMap<>();
                    res.put("key", "pay");
                    res.put("data", 1);
                    nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
                }
            }

            @Override
            public void onExit() {
                Log.i("DorratiaOpenSDK", "exit success");
            }

            @Override
            public void onGamePay(Boolean isPay) {
                // This is the reply to an "isGamePay" message; data carries the SDK's Boolean as
                // it arrives.
                Log.i("DorratiaOpenSDK", "isPay:" + isPay);
                Map<String, Object> res = new HashMap<>();
                res.put("key", "isGamePay");
                res.put("data", isPay);
                nativeAndroid.callExternalInterface("sendToJS", JSON.toJSONString(res));
            }

        });
    }
    // 游戏事件上报
    public static void gameEventReport(int eventType, String eventData) {
        // eventData must be the text of a JSON object. Fields that are absent become null in
        // RoleInfo.
        JSONObject data = JSONObject.parseObject(eventData);
        String roleName = data.getString("roleName");
        // Without a non-empty roleName nothing is reported, and JS gets no reply.
        if (roleName != null && !roleName.isEmpty()) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setOpenId(data.getString("openId"));
            roleInfo.setSnOpenId(data.getString("snOpenId"));
            roleInfo.setAreaId(data.getString("areaId"));
            roleInfo.setAreaName(data.getString("areaName"));
            roleInfo.setRoleId(data.getString("roleId"));
            roleInfo.setRoleName(data.getString("roleName"));
            roleInfo.setRoleLevel(data.getInteger("roleLevel"));
            if (eventType == ReportTypeConstant.CREATE_ROLE) roleInfo.setCreateTime(new Date(System.currentTimeMillis()));
            roleInfo.setMoneyNum(data.getInteger("moneyNum"));
            // A missing vipGrade stays null (the adapter reads it as 0); a non-numeric one throws
            // NumberFormatException, which msgHandler catches.
            roleInfo.setVipGrade(data.getInteger("vipGrade"));
            roleInfo.setFamilyID(data.getString("familyID"));
            roleInfo.setFamilyName(data.getString("familyName"));
            // roleTurnup is always 1, whatever the event data says.
            roleInfo.setRoleTurnup(1);
            DorratiaHwOpenSDK.getInstance().report(context, eventType, roleInfo);
        }


    }

    // Adjust上报
    public static void adjustUpload(String eventData) {
        // Forwards an event name and its token, which may be null, to the SDK. A missing or empty
        // event sends nothing. Both the "adjustUpload" message and the init callback use this
        // path.
        JSONObject data = JSONObject.parseObject(eventData);
        String event = data.getString("event");
        if (event != null && !event.isEmpty()) {
            DorratiaHwOpenSDK.getInstance().gameEventReport(context, data.getString("event"), data.getString("eventToken"));
        }
    }

    // 账号管理 我的中心
    public static void openMyCenter() {
        DorratiaHwOpenSDK.getInstance().openUserCenter(context);
    }

    // 客户服务中心
    public static void openCallCenter() {
        DorratiaHwOpenSDK.getInstance().openCustomServiceCenter(context);
    }
    // 是否支付过
    public static void isGamePay() {
        DorratiaHwOpenSDK.getInstance().isGamePay();
    }
    // fb 访问
    public static void openFaceBookUrl() {

        // Opens a fixed web page with ACTION_VIEW. If no app handles it, startActivity throws
        // ActivityNotFoundException, which msgHandler does not catch.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse("https://www.facebook.com/examplegame");
        intent.setData(contentUrl);
        context.startActivity(intent);


    }

    public static String getRandomString(){
        String randomStr="";
        String timestamp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        int Min = 10000, Max = 100000, randomNum=0;
        Random random = new Random();      //创建随机类
        // nextDouble is in [0,1), so randomNum is in 10000..99999. Five digits followed by the
        // eight-digit date give 13 characters, e.g. 42317 then the date.
        randomNum = Min + (int) (random.nextDouble() * (Max-Min));
        randomStr = String.valueOf(randomNum) + timestamp; //把随机类数字转化为String类型的并加上日期数
        return randomStr;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    public static org.json.JSONObject parseJson(String jsonStr) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
            return jsonObject;
        } catch (org.json.JSONException e) {
            e.printStackTrace();

        }

        return null;
    }

    public static String getVer(String str) {

        return null;
    }
}
