/*
 * Drives Google Play Billing through shared static state. initGooglePay builds the BillingClient
 * and connects it. pay looks up the sku's details and launches the purchase flow with the server
 * order id attached. purchaseListener then sends each finished purchase to handlePurchase, which
 * reports it to the PopApi server (creating an order through common/order-init first when no order
 * id came back) and asks Play to consume it. queryPurchases replays the in-app purchases Play
 * still holds through the same path; showGameCoin runs it first, and so does pay when the client
 * is ready. Failures go to logListener as negative codes and to a crash-log upload.
 */
package app.billing;

import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.pop.PayOrderCallback;
import app.pop.PopApi;

import app.util.AuthorizedHelper;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sdk.listener.LogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePayManager {
    /**
     * Holds the last context given to initGooglePay or showGameCoin. Every callback, dialog and
     * crash-log upload uses it, and pay casts it to Activity to launch the billing flow.
     */
    public static Context context;
    /**
     * Stays null until initGooglePay runs. pay starts initialization when it is still null.
     */
    public static BillingClient billingClient;

    public static int payType;
    public static int conFlag;
    /**
     * Set by showGameCoin and forwarded with each direct report in handlePurchase. Purchases
     * handled later, including ones replayed by queryPurchases, carry whatever price was stored
     * last.
     */
    public static float price;
    /**
     * Optional receiver of error codes. Every report checks it for null, while the crash-log
     * upload happens either way.
     */
    public static LogListener logListener;

    /**
     * Registered on the client in initGooglePay, so Play calls it after each launched billing flow
     * ends. OK sends every purchase to handlePurchase, a cancel is reported as -200008, and any
     * other code as -200009.
     */
    public static PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Both conditions must hold, so an OK code with a null list falls through to the
            // generic error branch.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                LogUtil.showLog("googlePay-purchaseUpdateListener-purchases:"+purchases);
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.showLog("googlePay-purchaseUpdateListener-usercancel");
                if(logListener != null){
                    logListener.onPayError(-200008, "googlePay-purchaseUpdateListener-usercancel");
                }
                PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200008---result:" + result.getResponseCode()),"googleplay");

            } else {
                LogUtil.showLog("googlePay-purchaseUpdateListener-error");
                if(logListener != null){
                    logListener.onPayError(-200009, "googlePay-purchaseUpdateListener-error:"+result.getResponseCode());
                }
                PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200009---result:" + result.getResponseCode()),"googleplay");

            }
        }
    };

    /**
     * Reports one purchase to the server, then requests its consumption. The order id that pay
     * attached to the billing flow comes back through the purchase's account identifiers. With it,
     * the purchase goes straight to handlePayOrder. Without it, an order is first created at
     * common/order-init from the saved server, role, game, app and account values, and
     * PayOrderCallback receives the signed purchase data.
     */
    public static void handlePurchase(Purchase purchase) {
        // Both start empty. orderId stays empty when the purchase has no account identifiers,
        // which selects the order-init branch below.
        String orderId = "";//订单号
        String productId = "";//商品id
        String signInfo = purchase.getSignature();
        String signData = purchase.getOriginalJson();

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if(accountIdentifiers != null){
            orderId = accountIdentifiers.getObfuscatedAccountId();
        }
        // Only the first sku of the purchase is reported; an empty sku list would make get(0)
        // throw.
        if(purchase.getSkus() != null){
            productId = purchase.getSkus().get(0);
        }
        LogUtil.showLog("googlePay-orderId："+orderId+"----productId:"+productId+"-----signature:"+signInfo+"----originalJson:"+signData);
        // No order id came back with the purchase, so the server order is created here before the
        // purchase is reported.
        if(LogUtil.isEmpty(orderId)){
            PopApi popApi = PopApi.getInstance();
            String serverId = AuthorizedHelper.getString(context, "userOnlineServerId");
            String roleId = AuthorizedHelper.getString(context, "userOnlineRoleId");
            int gameId = AuthorizedHelper.getInt(context, "popgameId");
            int appId = AuthorizedHelper.getInt(context, "popappId");
            String gameAccount = AuthorizedHelper.getString(context, "game_account");
            // The product id in this request comes from the purchase itself, not from any earlier
            // showGameCoin call.
            HashMap map = new HashMap<>();
            map.put("pay_id", 9);
            map.put("game_id", gameId);
            map.put("app_id", appId);
            map.put("server_id", serverId);
            map.put("game_account", gameAccount);
            map.put("role_id", roleId);
            map.put("product_id", productId);
            map.put("platform", 1);
            LogUtil.showLog("initSDKPayOrder2=post:"+map.toString()+"----productPrice:0----signInfo:");
            // Zeroing lastCallTime lets the next guarded call through at once.
            AuthorizedHelper.lastCallTime = 0L;
            new HttpTask().start(context, 1, PopApi.baseUrl, "common/order-init", map, false, new PayOrderCallback(popApi, context, productId, signData, signInfo));
        }else{
            // Direct report: pay id 9, the signed JSON and signature, the stored price and the
            // returned order id.
            PopApi.getInstance().handlePayOrder(context, 9, productId, "", signData, signInfo,price, "", orderId, 0, logListener);
        }
        //成功购买后在回调中及时对当前交易进行消耗
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // A failed consume is reported as -200007 together with the purchase token; success is
        // only logged.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.showLog("googlePay-handlePurchase-onConsumeResponse-ok");
                }else{
                    if(logListener != null){
                        logListener.onPayError(-200007, "googlePay-onConsumeResponse-error:"+result.getResponseCode());
                    }
                    PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200007---result:" + result.getResponseCode()+"purchaseToken:"+outToken),"googleplay");

                }
            }
        };
        // Consumption is requested in the same call, right after the report has been started. With
        // no client, the purchase is reported but not consumed, and Play will return it again on
        // the next queryPurchases.
        if(billingClient != null){
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Stores the context and replaces billingClient with a new client bound to purchaseListener,
     * with pending purchases enabled, then starts connecting. BillingStateListener receives the
     * connection result, and pay checks isReady before buying.
     */
    public static void initGooglePay(Context context) {
        GooglePayManager.context = context;
        LogUtil.showLog("googlePay-initGooglePay");
        billingClient = BillingClient.newBuilder(context).setListener(purchaseListener)
                .enablePendingPurchases().build();
        LogUtil.showLog("googlePay-googleConnetion");
        if(billingClient != null){
            billingClient.startConnection(new BillingStateListener());
        }
    }

    //查询用户的购买信息，如果用户当前有未消耗的商品，则要进行消耗购买
    public static void queryPurchases() {
        // Synchronous query of in-app purchases only, so subscriptions are never replayed here.
        // Without a client, nothing happens.
        if(billingClient != null){
            final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            LogUtil.showLog("googlePay-googleQueryPurchases-purchasesResult:"+purchasesResult);
            // A null result is dropped without any report.
            if(purchasesResult == null){
                return;
            }
            // Each purchase Play still returns goes through handlePurchase again, which reports it
            // to the server and requests consumption once more.
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchases = purchasesResult.getPurchasesList();
                LogUtil.showLog("googlePay-googleQueryPurchases-purchases:"+purchases);
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }else{
                // Query failures use their own codes: -200005 for a cancel, -200006 for anything
                // else.
                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    LogUtil.showLog("googlePay-googleQueryPurchases-usercancel");
                    if(logListener != null){
                        logListener.onPayError(-200005, "googlePay-googleQueryPurchases-usercancel");
                    }
                    PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200005---result:" + purchasesResult.getResponseCode()),"googleplay");

                } else {
                    LogUtil.showLog("googlePay-googleQueryPurchases-error");
                    if(logListener != null){
                        logListener.onPayError(-200006, "googlePay-googleQueryPurchases-error:"+purchasesResult.getResponseCode());
                    }
                    PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200006---result:" + purchasesResult.getResponseCode()),"googleplay");

                }
            }
        }
    }

    /**
     * Prepares a purchase: stores the context and price, replays pending purchases, then asks
     * PopApi.initPayOrder to create the order for pid. Type SUBS maps to pay id 124 and anything
     * else to 9. type must not be null, because equals is called on it.
     */
    public static void showGameCoin(Context context, String pid, float price, String currency, String type) {
        GooglePayManager.context = context;
        GooglePayManager.price = price;
        LogUtil.showLog("googlePay-showGameCoin");

        queryPurchases();

        int payid = 0;
        if(type.equals(BillingClient.SkuType.SUBS)){
            payid = 124;
        }else{
            payid = 9;
        }

        Float.parseFloat("0");
        PopApi.getInstance().initPayOrder(context, payid, pid, price, currency, 0, "", "");

    }

    /**
     * Starts a Play purchase for skuId, attaching orderId as the account id that handlePurchase
     * reads back later. The client must exist and be connected. Otherwise the call reports -200003
     * and starts initialization, or reports -200002.
     */
    public static void pay(String skuId, String orderId, int payId) {

        LogUtil.showLog("googlePay-googlePayShow-skuId:"+skuId+"--billingClient:"+billingClient+"----orderId:"+orderId);

        if (billingClient != null) {

            LogUtil.showLog("googlePay-googlePayShow-isReady:"+billingClient.isReady());
            if (billingClient.isReady()) {

                //先查询一次用户的购买信息，如果有没有消耗的商品会进行消耗
                queryPurchases();

                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                String type;
                // Pay id 124, the value showGameCoin uses for SUBS, queries subscriptions; every
                // other id queries in-app products.
                if(payId == 124){
                    type = BillingClient.SkuType.SUBS;
                }else{
                    type = BillingClient.SkuType.INAPP;
                }
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(type);

                //显示加载框
                LoadingDialog.show(context);

                // The loading dialog shown above is dismissed first in the callback, whatever the
                // outcome.
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        LoadingDialog.dismiss();
                        LogUtil.showLog("googlePay-googlePayShow-billingResult:"+billingResult);
                        LogUtil.showLog("googlePay-googlePayShow-result:"+billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtil.showLog("googlePay-googlePayShow-result-skuDetailsList:"+skuDetailsList);
                            if(skuDetailsList != null){
                                LogUtil.showLog("googlePay-googlePayShow-result-skuDetailsListSize:"+skuDetailsList.size());
                                // An empty or null detail list is shown through reportError and
                                // uploaded, but logListener is not told.
                                if(skuDetailsList.size() == 0){
                                    AuthorizedHelper.reportError(context, "google play skuDetailsList size == 0");
                                    PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200012skuDetailsList:"+skuDetailsList+"---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId+"---result:" + billingResult.getResponseCode()+"---skuDetailsList size == 0"),"googleplay");

                                }else{
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        LogUtil.showLog("googlePay-googlePayShow--result-skuDetails.getSku():"+skuDetails.getSku()+"-----sku:"+skuId);
                                        if (skuId.equals(skuDetails.getSku())) {
                                            LogUtil.showLog("googlePay-googlePayShow-result-skuId:"+skuId);
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(orderId).build();
                                            // context must be an Activity here, or the cast
                                            // throws. Only the launch response code is logged; the
                                            // purchase outcome arrives later in purchaseListener.
                                            BillingResult billingResult_obj = billingClient.launchBillingFlow((Activity)context, flowParams);
                                            LogUtil.showLog("googlePay-googlePayShow-responseCode:"+billingResult_obj.getResponseCode());
                                        }
                                    }
                                }

                            }else{
                                AuthorizedHelper.reportError(context, "google play skuDetailsList is null");
                                PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200011skuDetailsList:"+skuDetailsList+"---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId+"---result:" + billingResult.getResponseCode()),"googleplay");
                            }
                        } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                            // A cancel during the detail lookup is reported as -200000.
                            AuthorizedHelper.reportError(context, "google play user cancel");
                            LogUtil.showLog("googlePay-googlePayShow-usercancel");
                            if(logListener != null){
                                logListener.onPayError(-200000, "googlePay-googlePayShow-usercancel");
                            }
                            PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200000---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId+"---result:" + billingResult.getResponseCode()),"googleplay");
                        }else {
                            // Every other lookup code is treated as an unknown product and
                            // reported as -200001 with the sku.
                            LogUtil.showLog("google product id not found");
                            AuthorizedHelper.reportError(context, "error:"+billingResult.getResponseCode()+",google product id:"+skuId+" not found");
                            if(logListener != null){
                                logListener.onPayError(-200001, "google product id:"+skuId+" not found,error:"+billingResult.getResponseCode());
                            }
                            PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200001---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId+"---result:" + billingResult.getResponseCode()),"googleplay");

                        }
                    }
                });
            }else{
                // The client exists but is not connected. The stored googleplayerror text is shown
                // and sent as -200002, and no reconnection is attempted here.
                String error = AuthorizedHelper.getString(context, "googleplayerror");
                AuthorizedHelper.reportError(context, "error:"+error+"Google Play failed to initialize and is currently unable to pay. Please make sure your region supports Google Play payments or restart the game.");
                if(logListener != null){
                    logListener.onPayError(-200002, error);
                }
                PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200002---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId),"googleplay");

            }
        } else {
            // No client yet: initialization is started so that a later call can succeed, but this
            // purchase is not retried.
            AuthorizedHelper.reportError(context, "Google Play failed to initialize,Please try again later");
            initGooglePay(context);
            if(logListener != null){
                logListener.onPayError(-200003, "Google Play failed to initialize,Please try again later");
            }
            PopApi.getInstance().uploadCrashLog(context,LogUtil.getDeviceId(context),new StringBuffer("goole-play-onError:failed code=-200003---skuId:"+skuId+"---orderId:"+orderId+"---payId:"+payId),"googleplay");

        }
    }
}
