/*
 * Builds parameter maps for the SDK server and sends each request through HttpTask, pairing it
 * with a callback that saves the reply in preferences through AuthorizedHelper or opens the next
 * screen. autoLogin picks an open-id login, an e-mail login or the login dialog from the stored
 * values; login replies end in handleLoginResult, which saves tokens and credentials, gives the
 * game an AccountSession, then closes the registered screens and the loading dialog. In the pay
 * flow, fetchPayChannels leads to PayChannelsCallback's dialog, and a chosen channel leads to
 * pay/products; its Country button goes to CountryCallback, which calls fetchPayChannels again.
 * State is shared through the getInstance singleton, which holds activityList, and through static
 * fields.
 */
package app.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sdk.bean.AccountSession;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LogListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.PopIntergratedListener;
import com.sdk.login.LoginDialogActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.CountryAdapter;
import app.adapter.PayItemAdapter;
import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PayRecordDao;
import app.net.PopViews;
import app.util.AuthorizedHelper;

/**
 * The SDK server client: each request goes through HttpTask to baseUrl, and its reply goes to the
 * callback named for it. Values the screens read are kept in the "popuserinfo" preferences.
 */
public class PopApi {

    /** The SDK server; SDKApi switches it to the sandbox host when pendingFlag is set. */
    public static String baseUrl = System.getProperty("popapi.baseUrl", "https://api.sdkportal.example/");
    public static boolean pendingFlag = false;
    public static FacebookListener facebookListener;
    public static PopIntergratedListener popIntergratedListener;

    /**
     * The object getInstance hands out; finishActivities always works on this object's
     * activityList, even when handleLoginResult was given another PopApi as host.
     */
    public static PopApi instance;

    public AdvertisingIdClient.Info adInfo;
    /** The open login screens, closed together once a login is done. */
    public final List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Created lazily on the first call; later calls return that same object until the public field
     * is replaced.
     */
    public static PopApi getInstance() {
        if (instance == null) {
            instance = new PopApi();
        }
        return instance;
    }

    // Requests are made from the main looper, where HttpTask's handler delivers the reply.
    public void post(final Context context, final String path, final Map<String, Object> params, final HttpTask.Callback callback) {
        // Only the parameter names are logged, so values such as the password or the access code
        // never reach the log.
        LogUtil.showLog("POP-" + path + ":" + params.keySet());
        // A thread with no Looper, such as a plain worker thread, has the request reposted to the
        // main looper; a thread with any Looper, a HandlerThread included, starts it right there.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new HttpTask().start(context, 1, baseUrl, path, params, false, callback);
                }
            });
        } else {
            new HttpTask().start(context, 1, baseUrl, path, params, false, callback);
        }
    }

    /**
     * Each call builds a new HashMap, so callers can add keys without touching another request's
     * map; game_account is the value handleLoginResult saves after a login, and platform is always
     * 1.
     */
    public Map<String, Object> gameParams(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", AuthorizedHelper.getInt(context, "popgameId"));
        params.put("app_id", AuthorizedHelper.getInt(context, "popappId"));
        params.put("game_account", AuthorizedHelper.getString(context, "game_account"));
        params.put("platform", 1);
        return params;
    }

    //---------------- login ----------------

    public void startLoginDialog(Context context, LoginListener listener) {
        // The listener goes to the dialog through a static field rather than the intent, so each
        // call replaces the listener of any login dialog already open.
        LoginDialogActivity.loginListener = listener;
        Intent intent = new Intent(context, LoginDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bindPoPLogin", "0");
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Logs in again with the account of the last login; without one the login dialog opens.
    public void autoLogin(Context context, LoginListener listener) {
        int loginType = AuthorizedHelper.getInt(context, "popLoginType");
        String openId = AuthorizedHelper.getString(context, "popOpenId");
        String username = AuthorizedHelper.getString(context, "popusername");
        String password = AuthorizedHelper.getString(context, "popuserpwd");
        // The stored login type decides the path: with popLoginType 13 and a saved open id, Google
        // is tried again; with type 13 but no open id, a stored username and password still lead
        // to an e-mail login; with neither, the dialog opens.
        if ((loginType == 12 || loginType == 13) && !LogUtil.isEmpty(openId)) {
            loginByOpenId(context, loginType, openId, AuthorizedHelper.getString(context, "popOpenEmail"), listener);
        } else if (!LogUtil.isEmpty(username) && !LogUtil.isEmpty(password)) {
            loginByEmail(context, username, password, 1, listener);
        } else {
            startLoginDialog(context, listener);
        }
    }

    // type 1 logs in, 2 registers the account and logs in.
    public void loginByEmail(Context context, String username, String password, int type, LoginListener listener) {
        // deviceParams adds the advertising id and its code to the game fields.
        Map<String, Object> params = deviceParams(context);
        params.put("account", username);
        params.put("password", password);
        LoadingDialog.show(context);
        // Type 2 selects user/register and any other value selects user/login; the callback keeps
        // the username and password so that handleLoginResult can save them on success.
        post(context, type == 2 ? "user/register" : "user/login", params, new LoginPlatCallback(this, context, listener, username, password));
    }

    // type 12 is Facebook, 13 Google.
    public void loginByOpenId(Context context, int type, String openId, String email, LoginListener listener) {
        // The Google screen stays open for the reply and closes with the login screens.
        if (context instanceof GoogleLoginActivityApi && !activityList.contains(context)) {
            // The contains check keeps a screen from being added twice when the same Google screen
            // logs in again.
            activityList.add((Activity) context);
        }
        Map<String, Object> params = deviceParams(context);
        params.put("type", type);
        params.put("open_id", openId);
        params.put("email", email);
        LoadingDialog.show(context);
        // The callback keeps the type, open id and e-mail so that a successful reply stores them
        // for the next autoLogin.
        post(context, "user/oauth", params, new OtherLoginPlatCallback(this, context, listener, type, openId, email));
    }

    /**
     * The advertising id is sent as imei, together with the code AuthorizedHelper.generateCode
     * derives from it.
     */
    public Map<String, Object> deviceParams(Context context) {
        Map<String, Object> params = gameParams(context);
        String adid = AuthorizedHelper.getString(context, "adid");
        params.put("imei", adid);
        params.put("code", AuthorizedHelper.generateCode(adid));
        return params;
    }

    /**
     * Turns a login reply into the session the game receives. user/pwd are the e-mail login,
     * openId/openEmail the open id and e-mail of a Facebook or Google login.
     */
    public static void handleLoginResult(PopApi host, String json, Context context, int loginType, String user, String pwd,
                                         String openId, String openEmail, LoginListener listener) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            // A reply that is not a JSON object, such as the text "fail", becomes an empty object,
            // so optInt below yields -1 and the failure path runs.
            obj = new JSONObject();
        }
        int state = obj.optInt("state", -1);
        // A negative state, or a missing state, counts as a failure; 0 and any positive state
        // count as success. For example, an unparsable reply shows the toast "state:-1,msg:".
        if (state < 0) {
            AuthorizedHelper.showToast(context, "state:" + state + ",msg:" + obj.optString("msg"));
            if (context instanceof GoogleLoginActivityApi) {
                // The Google screen is removed from the list before it finishes, so the emptiness
                // check below does not count it.
                host.activityList.remove(context);
                ((Activity) context).finish();
            }
            // With no login screen open (a login without the dialog) the dialog opens to try again.
            if (host.activityList.isEmpty()) {
                host.startLoginDialog(context, listener);
            }
            return;
        }
        // optString gives "" for a missing key, so a reply without game_account overwrites the
        // stored account with an empty string.
        AuthorizedHelper.saveString(context, "game_account", obj.optString("game_account"));
        AuthorizedHelper.saveString(context, "httpToken", obj.optString("access_token"));
        AuthorizedHelper.saveString(context, "refreshToken", obj.optString("refresh_token"));
        AuthorizedHelper.saveString(context, "popcountry", obj.optString("country"));
        AuthorizedHelper.saveString(context, "PaymentWallRegistrationDate", obj.optString("registration_date"));
        // The saved type steers the next autoLogin; only the credentials for this type are
        // overwritten, and those for the other kind stay as they were.
        AuthorizedHelper.saveInt(context, "popLoginType", loginType);
        if (loginType == 12 || loginType == 13) {
            AuthorizedHelper.saveString(context, "popOpenId", openId);
            AuthorizedHelper.saveString(context, "popOpenEmail", openEmail);
        } else {
            AuthorizedHelper.saveString(context, "popusername", user);
            AuthorizedHelper.saveString(context, "popuserpwd", pwd);
        }
        // The login dialog lets no login through before the user notice is agreed to.
        AuthorizedHelper.saveBoolean(context, "disclaimerAll", true);
        // The session's status is the state from the reply, and userChan is the login type as
        // text, such as "12" for Facebook.
        AccountSession session = new AccountSession();
        session.setStatus(state);
        session.setGameAccount(obj.optString("game_account"));
        session.setAccessToken(obj.optString("access_token"));
        session.setRefreshToken(obj.optString("refresh_token"));
        session.setExpiresIn(obj.optInt("expires_in"));
        session.setIsBound(obj.optInt("is_bound"));
        session.setArea(obj.optString("area"));
        session.setUserChan(String.valueOf(loginType));
        session.setAndroidId(AuthorizedHelper.getString(context, "adid"));
        LogUtil.showLog("handleLoginResult-loginType:" + loginType + "----session:" + session);
        // A null listener skips only the hand-off; the values are still saved and the screens
        // still closed.
        if (listener != null) {
            listener.onLoginFinished(session);
        }
        // All registered screens close, including a Google screen that loginByOpenId added.
        finishActivities();
        dismissDialogs();
    }

    public static void finishActivities() {
        PopApi api = getInstance();
        // The loop runs over a copy, so the list can change while it runs without a
        // ConcurrentModificationException; the clear below then empties the real list.
        for (Activity activity : new ArrayList<Activity>(api.activityList)) {
            activity.finish();
        }
        api.activityList.clear();
    }

    public static void dismissDialogs() {
        LoadingDialog.dismiss();
    }

    //---------------- activities, news, carousel ----------------

    // "adpopup", "share", "comment", "dgift", "invite", "video" or "like".
    public void fetchGameActivity(Context context, String type) {
        // The type is sent to the server and also tells GameActivityCallback which preference keys
        // the reply fills.
        Map<String, Object> params = gameParams(context);
        params.put("type", type);
        params.put("lang", AuthorizedHelper.getString(context, "popsdklang"));
        post(context, "game/activity", params, new GameActivityCallback(context, type));
    }

    public static class GameActivityCallback implements HttpTask.Callback {
        public final Context context;
        public final String type;

        public GameActivityCallback(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onResult(String result) {
            LogUtil.showLog("gameActivity-" + type + "-json:" + result);
            List<Map<String, Object>> list = LogUtil.parseList(result);
            // A reply that is not a JSON array of objects stores nothing, so the values from an
            // earlier fetch stay.
            if (list == null) {
                return;
            }
            // An empty array gives an empty map, so logo and url become "", videoNum becomes -1
            // and dgiftShow becomes false.
            Map<String, Object> first = list.size() > 0 ? list.get(0) : new HashMap<String, Object>();
            String logo = first.get("logo") == null ? "" : first.get("logo").toString();
            String url = first.get("url") == null ? "" : first.get("url").toString();
            if ("adpopup".equals(type)) {
                // The popup list is kept as the raw reply text and parsed again by whatever reads
                // adpopupList.
                AuthorizedHelper.saveString(context, "adpopupList", result);
            } else if ("share".equals(type)) {
                AuthorizedHelper.saveString(context, "shareLogo", logo);
                AuthorizedHelper.saveString(context, "shareURL", url);
                // The share url is stored under two keys with the same value.
                AuthorizedHelper.saveString(context, "fbRelativeShareurl", url);
            } else if ("like".equals(type)) {
                AuthorizedHelper.saveString(context, "likeLogo", logo);
                AuthorizedHelper.saveString(context, "likeURL", url);
            } else if ("invite".equals(type)) {
                AuthorizedHelper.saveString(context, "inviteLogo", logo);
                AuthorizedHelper.saveString(context, "inviteURL", url);
            } else if ("comment".equals(type)) {
                AuthorizedHelper.saveString(context, "fiveStartCommentResource", logo);
                AuthorizedHelper.saveString(context, "fiveStartCommentURL", url);
            } else if ("video".equals(type)) {
                // The server lists the videos not yet rewarded; the first is the one to watch.
                AuthorizedHelper.saveString(context, "videoAll", result);
                // For a reply of [{"id":"7"}], videoNum becomes 7; getFacebookSocialReward later
                // sends it as relate_id.
                AuthorizedHelper.saveInt(context, "videoNum", first.get("id") == null ? -1 : Integer.parseInt(first.get("id").toString()));
            } else if ("dgift".equals(type)) {
                // The daily gift is marked shown when the server lists at least one entry.
                AuthorizedHelper.saveBoolean(context, "dgiftShow", list.size() > 0);
            }
        }
    }

    // The typeId is one of the activity types; the reward state is stored by FacebookSocialCallback.
    public void getFacebookSocialReward(Context context, String typeId, PopIntergratedListener listener) {
        Map<String, Object> params = gameParams(context);
        params.put("type", typeId);
        params.put("server_id", AuthorizedHelper.getString(context, "userOnlineServerId"));
        params.put("role_id", AuthorizedHelper.getString(context, "userOnlineRoleId"));
        // relate_id is the video id the last video fetch saved, or -1 when that list was empty.
        params.put("relate_id", AuthorizedHelper.getInt(context, "videoNum"));
        post(context, "game/reward", params, new FacebookSocialCallback(this, typeId, context));
    }

    public void fetchNews(Context context) {
        Map<String, Object> params = gameParams(context);
        params.put("lang", AuthorizedHelper.getString(context, "popsdklang"));
        // The news reply is kept under the key as spelled here; readers must use the same
        // spelling.
        post(context, "game/news", params, new StoreCallback(context, "pop_cumstomer_service_news"));
    }

    public void fetchCarousel(Context context) {
        post(context, "game/carousel", gameParams(context), new StoreCallback(context, "popGameCarousel"));
    }

    /** Keeps a reply under its key. */
    public static class StoreCallback implements HttpTask.Callback {
        public final Context context;
        public final String key;

        public StoreCallback(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public void onResult(String result) {
            LogUtil.showLog(key + "-json:" + result);
            // Only showMarquee reads "fail"; a failed news request keeps the news stored before.
            if ("fail".equals(result) && !"popGameCarousel".equals(key)) {
                return;
            }
            AuthorizedHelper.saveString(context, key, result);
            // Only the carousel reply carries a gap; a reply without one stores 0, and a non-JSON
            // reply is logged after its raw text has already been saved.
            if ("popGameCarousel".equals(key) && !"fail".equals(result)) {
                try {
                    AuthorizedHelper.saveInt(context, "popGameCarouselGap", new JSONObject(result).optInt("gap"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Shows the notice pages once a day: true when the last one was shown on another day.
    public boolean shouldShowNotice(Context context) {
        // Locale.US keeps the digits independent of the device language; the date uses the device
        // time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String lastNotice = AuthorizedHelper.getString(context, "lastNotice");
        // Today's date is saved before the comparison, so the first call of a day returns true and
        // every later call that day returns false.
        AuthorizedHelper.saveString(context, "lastNotice", today);
        return !today.equals(lastNotice);
    }

    //---------------- pay ----------------

    // price "-2" lists every channel (open pay), "-1" the discount channels, else a product price.
    public void fetchPayChannels(Context context, String country, String price) {
        Map<String, Object> params = gameParams(context);
        params.put("country", country);
        params.put("price", price);
        post(context, "pay/channels", params, new PayChannelsCallback(this, context, country, price));
    }

    /** Lists the channels (PayItemAdapter); a chosen channel's products open PaySelectProductActivity. */
    public static class PayChannelsCallback implements HttpTask.Callback {
        public final PopApi host;
        public final Context context;
        public final String country;
        public final String price;

        public PayChannelsCallback(PopApi host, Context context, String country, String price) {
            this.host = host;
            this.context = context;
            this.country = country;
            this.price = price;
        }

        @Override
        public void onResult(String result) {
            LogUtil.showLog("payChannels-json:" + result);
            // The loading dialog closes whatever the reply, including an empty or failed one.
            LoadingDialog.dismiss();
            AuthorizedHelper.lastCallTime = 0;
            final List<Map<String, Object>> list = LogUtil.parseList(result);
            // Both an unparsable reply and an empty array end with the request-failure toast and
            // no dialog.
            if (list == null || list.size() == 0) {
                AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_REQUEST_FAIL_CODE));
                return;
            }
            new AlertDialog.Builder(context).setAdapter(new PayItemAdapter(context, list), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map<String, Object> channel = list.get(which);
                    String payId = channel.get("pay_id").toString();
                    // pm_id is optional; a channel without one stores "" so that no earlier
                    // channel's value is left behind.
                    AuthorizedHelper.saveString(context, "pmId", channel.get("pm_id") == null ? "" : channel.get("pm_id").toString());
                    AuthorizedHelper.saveString(context, "poppayssion", channel.get("name").toString());
                    Map<String, Object> params = host.gameParams(context);
                    params.put("pay_id", payId);
                    params.put("country", country);
                    params.put("price", price);
                    // The country and price from this callback go with the product request, so the
                    // products match the listed channels.
                    LoadingDialog.show(context);
                    host.post(context, "pay/products", params, new PaySelectCallback(host, 0, context, payId, 0));
                }
            }).setNeutralButton("Country", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No loading dialog is shown for the country request; the reply opens a second
                    // dialog over this one.
                    host.post(context, "pay/countries", host.gameParams(context), new CountryCallback(host, context, price));
                }
            }).show();
        }
    }

    /** Lists the countries (CountryAdapter); the chosen one is kept and its channels listed. */
    public static class CountryCallback implements HttpTask.Callback {
        public final PopApi host;
        public final Context context;
        public final String price;

        public CountryCallback(PopApi host, Context context, String price) {
            this.host = host;
            this.context = context;
            this.price = price;
        }

        @Override
        public void onResult(String result) {
            LogUtil.showLog("payCountries-json:" + result);
            final List<Map<String, Object>> list = LogUtil.parseList(result);
            if (list == null || list.size() == 0) {
                AuthorizedHelper.showToast(context, PopViews.getMessage(context, PopViews.POP_REQUEST_FAIL_CODE));
                return;
            }
            new AlertDialog.Builder(context).setAdapter(new CountryAdapter(context, list), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen country is saved as newcountry, and the channels are fetched
                    // again with the same price, which opens a new channel dialog.
                    String country = list.get(which).get("country").toString();
                    AuthorizedHelper.saveString(context, "newcountry", country);
                    AuthorizedHelper.saveString(context, "newpopcountryen", list.get(which).get("nameen").toString());
                    host.fetchPayChannels(context, country, price);
                }
            }).show();
        }
    }

    /**
     * These are the game fields plus the channel, the product and the online role and server that
     * the game stored.
     */
    public Map<String, Object> orderParams(Context context, int payId, String productId) {
        Map<String, Object> params = gameParams(context);
        params.put("pay_id", payId);
        params.put("server_id", AuthorizedHelper.getString(context, "userOnlineServerId"));
        params.put("role_id", AuthorizedHelper.getString(context, "userOnlineRoleId"));
        params.put("product_id", productId);
        return params;
    }

    // Creates the order on the server; InitPayOrderCallback hands it to the channel of payId.
    public void initPayOrder(Context context, int payId, String productId, float price, String currency, int mode, String productName, String remark) {
        Map<String, Object> params = orderParams(context, payId, productId);
        params.put("price", price);
        params.put("currency", currency);
        // The callback gets the mode, the channel, the product details, the price, the currency
        // and the remark it needs once the server has created the order.
        post(context, "common/order-init", params, new InitPayOrderCallback(this, context, mode, payId, productId, productName,
                productId, "", "", price, currency, remark));
    }

    // Reports a purchase made in the channel (data and sign from the store) for the order orderId.
    // The pay record stays until the server answers, so a report that fails is replayed by the next sdkInit.
    public void initPayOrder(Context context, int payId, String productId, String productName, String data, String sign,
                             float price, String currency, String orderId, int mode, String remark) {
        Map<String, Object> record = new HashMap<String, Object>();
        JSONObject extra = new JSONObject();
        try {
            extra.put("data", data);
            extra.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The time is in whole seconds; for example, 1234567890123 ms becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Status 1 puts the record in the "pay" table, with the channel as payId, the data and
        // sign JSON as extra, and the price text, such as "4.99", as otherParameters.
        PayRecordDao.insertRecord(context, payId, 1, productId, productName, "", extra.toString(), "", time, sign, 0, "", orderId, price + "");
        // The map repeats the stored columns that PayMakeUpTask sends, with payId as text, as
        // PayRecordDao stores it.
        record.put("payId", String.valueOf(payId));
        record.put("orderId", orderId);
        record.put("cpOrderId", "");
        record.put("time", time);
        record.put("extra", extra.toString());
        record.put("sign", sign);
        // run() is called directly, so the report starts on the calling thread rather than on a
        // new one.
        new PayMakeUpTask(this, context, record).run();
    }

    // Reports a store purchase for its order.
    public void handlePayOrder(Context context, int payId, String productId, String productName, String data, String sign,
                               float price, String currency, String orderId, int mode, LogListener logListener) {
        // The order is forwarded with an empty remark, through the same record-and-report path.
        initPayOrder(context, payId, productId, productName, data, sign, price, currency, orderId, mode, "");
    }

    //---------------- reports ----------------

    public void reportOnline(Context context) {
        Map<String, Object> params = gameParams(context);
        // The advertising id is sent both as other_id and as imei, with the code derived from it.
        String adid = AuthorizedHelper.getString(context, "adid");
        params.put("server_id", AuthorizedHelper.getString(context, "userOnlineServerId"));
        params.put("role_id", AuthorizedHelper.getString(context, "userOnlineRoleId"));
        params.put("code", AuthorizedHelper.generateCode(adid));
        params.put("other_id", adid);
        params.put("imei", adid);
        post(context, "game/online", params, new GameUserOnlineCallback(this));
    }

    public void uploadCrashLog(Context context, String info, StringBuffer content, String type) {
        Map<String, Object> params = gameParams(context);
        params.put("info", info);
        // The StringBuffer is turned into a String at the moment of the call, so later appends to
        // it are not uploaded.
        params.put("content", content.toString());
        params.put("type", type);
        post(context, "log/upload", params, new LogCallback("uploadCrashLog"));
    }

    public void sendKochavaSourceEvent(Context context, String name) {
        Map<String, Object> params = gameParams(context);
        params.put("name", name);
        params.put("imei", AuthorizedHelper.getString(context, "adid"));
        // The network and campaign values are read from the stored kochava keys, which are sent as
        // they are stored.
        params.put("network", AuthorizedHelper.getString(context, "kochava_network"));
        params.put("campaign", AuthorizedHelper.getString(context, "kochava_campaign"));
        post(context, "event/source", params, new LogCallback("sendKochavaSourceEvent"));
    }

    /**
     * The reply is only logged under the request's name; nothing is stored and nothing is retried.
     */
    public static class LogCallback implements HttpTask.Callback {
        public final String name;

        public LogCallback(String name) {
            this.name = name;
        }

        @Override
        public void onResult(String result) {
            LogUtil.showLog(name + "-json:" + result);
        }
    }
}
