/*
 * Static entry points a game calls into the SDK. Nearly every method reads or writes the
 * "popuserinfo" preferences, which serve as the shared state between these calls and the screens,
 * tasks and helpers they start. sdkInit has to run first: it stores the game, app, currency and
 * help-desk settings, picks the base URL from PopApi.pendingFlag, clears cached activity data,
 * fires the requests and delayed tasks that refill it, replays rows of the local "pay" table,
 * configures the trackers and registers the local push receiver. sdkGetRoleInfo records the role
 * and schedules a repeating alarm, and onDestroy unregisters the receiver and cancels that alarm.
 * The payment and login methods mostly write the purchase context to preferences, then open an
 * activity or ask PopApi for pay channels, with AuthorizedHelper.isDoubleClick gating repeated
 * calls.
 */
package com.sdk.api;

import app.util.AuthorizedHelper;
import app.help.AIHelpInitCallback;
import app.login.FacebookManager;
import app.billing.GooglePayManager;
import app.net.DbHelper;
import app.net.HttpTask;
import app.net.LoadingDialog;
import app.net.LogUtil;
import app.net.PopViews;
import app.pop.AdsDataCallback;
import app.pop.AdvertisingIdTask;
import app.pop.CommentTask;
import app.pop.DgiftTask;
import app.pop.FaqSearchCallback;
import app.pop.GameActivateCallback;
import app.pop.InviteTask;
import app.pop.LikeTask;
import app.pop.LoginServiceCallback;
import app.pop.PayMakeUpTask;
import app.pop.PopApi;
import app.pop.ShareTask;
import app.pop.VideoTask;
import app.attribution.AttributionListener;
import app.popup.PopCommentDialog;
import app.marquee.MarqueeDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.sdk.authorized.PopAuthorizedActivity;
import com.sdk.customservice.CustomServiceActivity;
import com.sdk.facebook.activity.FacebookTabActivity;
import com.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.sdk.integratedinterface.PopVideoRewardInterfaceActivity;
import com.sdk.listener.AuthorizedActivityListener;
import com.sdk.listener.ChangeAccountListener;
import com.sdk.listener.FacebookListener;
import com.sdk.listener.LogListener;
import com.sdk.listener.LoginListener;
import com.sdk.listener.PopIntergratedListener;
import com.sdk.localPush.LocalPush;
import com.sdk.localPush.LocalPushReceiver;
import com.sdk.brivetor.BrivetorPayActivity;
import com.sdk.popad.PopSdkAdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own. State set here ends up either in the "popuserinfo" preferences or in
 * static fields of other classes such as PopApi, GooglePayManager, LocalPush and the activities'
 * listener fields, so a later call replaces what an earlier one set.
 */
public class SDKApi {
    //Count app opens and show the ad pop-up and the marquee
    public static void intoServerInterface(Context mContext, int roleVIP) {
        // sdkInit resets adpopupList to empty and then calls fetchGameActivity with "adpopup". A
        // call made while the value is still empty, or after it was stored as "fail", opens no ad
        // page, but the marquee below is still tried.
        String adpopupList = AuthorizedHelper.getString(mContext, "adpopupList");
        int openNum = AuthorizedHelper.getInt(mContext, "openNum") + 1;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putInt("openNum", openNum);
        editor.apply();
        LogUtil.showLog("intoServerInterface-num:" + openNum + "-data:" + adpopupList);
        if (!LogUtil.isEmpty(adpopupList) && !"fail".equals(adpopupList)) {
            List<Map<String, Object>> list = LogUtil.parseList(adpopupList);
            Intent intent = new Intent(mContext, PopSdkAdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("vip", roleVIP);
            intent.putExtras(bundle);
            // The ad page needs at least one parsed entry. A null list from parseList or an empty
            // list ends up the same way as an empty stored string.
            if (list != null && list.size() > 0) {
                // When lastNotice is empty, shouldShowNotice is still called but its result is
                // ignored and nothing opens. Otherwise the page opens if shouldShowNotice returns
                // true, or if openNum, read back after the apply above, equals 1.
                if (!"".equals(AuthorizedHelper.getString(mContext, "lastNotice"))) {
                    if (PopApi.getInstance().shouldShowNotice(mContext) || AuthorizedHelper.getInt(mContext, "openNum") == 1) {
                        mContext.startActivity(intent);
                    }
                } else {
                    PopApi.getInstance().shouldShowNotice(mContext);
                }
            }
        }
        // Runs on every call, whether or not the ad page opened, so the marquee can still appear
        // when no ad data exists.
        showMarquee(mContext);
    }

    //Report the server the user logged into
    public static void intoTheLoginService(Context mContext, String serverId) {
        // serverId is saved first because the request below reads userOnlineServerId back from
        // preferences instead of using the argument. sdkWebPay later reads the same key.
        LogUtil.showLog("popapi intoTheLoginService-serverId：" + serverId);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putString("userOnlineServerId", serverId);
        editor.apply();
        PopApi api = PopApi.getInstance();
        HashMap<String, Object> mParamMap = new HashMap<String, Object>();
        // The advertising id stored under "adid" is sent as imei and as other_id, and it is also
        // the input to generateCode. sdkInit starts AdvertisingIdTask only when this key is empty,
        // so a login sent before the id is stored carries whatever getString gives for the missing
        // key.
        String imei = AuthorizedHelper.getString(mContext, "adid");
        mParamMap.put("server_id", AuthorizedHelper.getString(mContext, "userOnlineServerId"));
        mParamMap.put("code", AuthorizedHelper.generateCode(imei));
        mParamMap.put("other_id", imei);
        mParamMap.put("imei", imei);
        LogUtil.showLog("intoTheLoginService-paramMap-" + mParamMap);
        HttpTask httptask = new HttpTask();
        // Posts to "game/login" under PopApi.baseUrl, which sdkInit may have switched to the
        // sandbox host. The reply is handled by LoginServiceCallback on the PopApi singleton.
        httptask.start(mContext, 1, PopApi.baseUrl, "game/login", mParamMap, false, new LoginServiceCallback(api));
        // Attribution is reported again on every login until some value has been stored under
        // kochavaAttributionData. After that, this step is skipped.
        if ("".equals(AuthorizedHelper.getString(mContext, "kochavaAttributionData"))) {
            AuthorizedHelper.reportKochavaAttribution(mContext);
        }
    }

    /**
     * Tears down what sdkInit and sdkGetRoleInfo set up, namely the DEVBOX_ELITOR_CLOCK receiver
     * and the repeating alarm.
     */
    public static void onDestroy(Activity mActivity) {
        LogUtil.showLog("popapi onDestroy");
        try {
            // Android throws IllegalArgumentException when the receiver was never registered on
            // this context. The catch only logs it, so calling onDestroy without a prior sdkInit
            // on the same activity still goes on to cancel the alarm.
            mActivity.unregisterReceiver(LocalPushReceiver.getInstance());
        } catch (Exception e) {
            LogUtil.showLog("PopSDK-onDestory-unregisterReceiver-e:" + e.getMessage());
        }
        // alarmManager is only assigned in sdkGetRoleInfo, so before a role has been set there is
        // nothing to cancel. The static fields keep their values after cancel.
        if (LocalPush.alarmManager != null) {
            LogUtil.showLog("LocalPush-cancelAlarm");
            LocalPush.alarmManager.cancel(LocalPush.alarmIntent);
        }
    }

    //Open the permission authorization page
    public static void onOpenAuthorizedActivity(Activity mActivity, String gamePermission, boolean isShowCloseButton, String portraitText,
            AuthorizedActivityListener authorizedActivityListener) {
        LogUtil.showLog("popapi onOpenAuthorizedActivity");
        // The close-button option, the "game1001" flag, the permission string and the portrait
        // text all go to preferences before the page starts. The same "game1001" flag is also
        // passed in the intent extras.
        SharedPreferences.Editor editor = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowCloseButtonPermission", isShowCloseButton);
        editor.apply();
        SharedPreferences.Editor editorPermissionFlag = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPermissionFlag.putString("ganepermissionflag", "game1001");
        editorPermissionFlag.apply();
        SharedPreferences.Editor editorGamePermission = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorGamePermission.putString("gamePermission", gamePermission);
        editorGamePermission.apply();
        SharedPreferences.Editor editorPortraitText = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPortraitText.putString("authorizedPortraitTextview1", portraitText);
        editorPortraitText.apply();
        // The listener is handed over through a static field, so only one is held at a time and
        // each call replaces the previous one.
        PopAuthorizedActivity.listener = authorizedActivityListener;
        Intent intent = new Intent(mActivity, PopAuthorizedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "game1001");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public static void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        // Only logging and a request-code check happen here. Permission grants are not passed to
        // any other part of the SDK from this method.
        LogUtil.showLog("popapi onRequestPermissionsResult");
        LogUtil.showLog("RuntimeAuthority-onRequestPermissionsResult-requestCode:" + requestCode + "---------permissions" + permissions.length
                + "---------grantResults:" + grantResults.length + "----------" + grantResults);
        if (requestCode == 10000002 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            "".equals(AuthorizedHelper.getFloat(mActivity, "productPrice"));
        }
    }

    //Share a photo to Facebook
    public static void openFacebookSharePhoto(Bitmap image, FacebookListener facebookListener) {
        // The photo is built only when ShareDialog.canShow reports that photo content can be
        // shown. It relies on FacebookManager.shareDialog, which is set up through
        // FacebookManager.init, called in sdkInit.
        LogUtil.showLog("openFacebookSharePhoto-----image:" + image);
        // The listener and pendingSharePhoto are set before the canShow check, so they stay set
        // even when no dialog is shown.
        FacebookManager.facebookListener = facebookListener;
        FacebookManager.pendingSharePhoto = true;
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            FacebookManager.shareDialog.show(content);
        }
    }

    /**
     * Each sdkDataAnalysis method sends a typed Kochava event tagged with the stored game_account,
     * then a named source event through PopApi. They need the tracker configured in sdkInit.
     */
    public static void sdkDataAnalysisAchievement(Context mContext, String description) {
        LogUtil.showLog("Kochava-achievement:" + description);
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        // Kochava event type 1: achievement
        Tracker.sendEvent(new Tracker.Event(1).setUserId(game_account).setDescription(description));
        // The label passed here differs per method ("Achievement", "Level Complete", "View",
        // "Registration Complete", "Tutorial Complete"), and sendKochavaSourceEvent receives it.
        PopApi.getInstance().sendKochavaSourceEvent(mContext, "Achievement");
    }

    public static void sdkDataAnalysisCustomEvents(Context mContext, String eventName, String eventValue) {
        // The custom event goes to AuthorizedHelper first and then to Firebase Analytics. Both get
        // the same name, and only Firebase gets the bundle.
        AuthorizedHelper.reportCustomEvent(mContext, eventName, eventValue);
        // Creates the Firebase instance lazily, so this method also works when called before
        // sdkInit assigns the same field at its end.
        if (AuthorizedHelper.firebaseAnalytics == null) {
            AuthorizedHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
        LogUtil.showLog("FirebaseAnalytic-CustomEvents:" + eventName);
        Bundle bundle = new Bundle();
        // The event name is used as both key and value, so Firebase receives exactly one parameter
        // named after the event. Firebase applies its own limits on event and parameter names.
        bundle.putString(eventName, eventName);
        AuthorizedHelper.firebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void sdkDataAnalysisLevelComplete(Context mContext, String level) {
        // Same pattern as the achievement event, with the level string set on the Kochava event.
        LogUtil.showLog("Kochava-levelComplete" + level);
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        // Kochava event type 5: level complete
        Tracker.sendEvent(new Tracker.Event(5).setUserId(game_account).setLevel(level));
        PopApi.getInstance().sendKochavaSourceEvent(mContext, "Level Complete");
    }

    public static void sdkDataAnalysisView(Context mContext, String name) {
        // Same pattern, with name as the Kochava event name.
        LogUtil.showLog("Kochava-view()");
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        // Kochava event type 11: view
        Tracker.sendEvent(new Tracker.Event(11).setName(name).setUserId(game_account));
        PopApi.getInstance().sendKochavaSourceEvent(mContext, "View");
    }

    //Switch between sandbox and production environment
    public static void sdkEnvironment(boolean pendingFlag) {
        // pendingFlag is read in two places. sdkInit switches PopApi.baseUrl to the sandbox host
        // only if the flag is true at that moment, and sdkWebPay picks its checkout host on each
        // call. Setting the flag after sdkInit therefore changes web checkout but not baseUrl, and
        // nothing in these methods sets baseUrl back when the flag returns to false.
        LogUtil.showLog("popapi sdkEnvironment:" + pendingFlag);
        PopApi.pendingFlag = pendingFlag;
    }

    //Open the Facebook community page
    public static void sdkFBSociety(Activity mActivity, FacebookListener facebookListener) {
        // The result of getInstance is discarded. The listener goes into a static PopApi field
        // that sdkGetRoleInfo also overwrites, so whichever of the two ran last wins.
        PopApi.getInstance();
        PopApi.facebookListener = facebookListener;
        mActivity.startActivity(new Intent(mActivity, FacebookTabActivity.class));
    }

    //Get user information and store it locally
    public static void sdkGetRoleInfo(final Context mContext, String roleId, String roleName, PopIntergratedListener popIntergratedListener, FacebookListener facebookListener, int roleVIP) {
        // Call after sdkInit, once per role. The values persisted here feed later payment and
        // checkout calls, and a role-change registration event, a fresh local push broadcast and
        // an alarm reset happen on every call.
        LogUtil.showLog("popapi sdkGetRoleInfo-roleId：" + roleId + "----------roleName：" + roleName + "-------popIntergratedListener:" + popIntergratedListener + "-------facebookListener:" + facebookListener+"------vip:"+roleVIP);
        // VIP level, role id and role name go to preferences. sdkWebPay reads userOnlineRoleId,
        // and the show-interface methods overwrite roleVIP again with their own argument.
        SharedPreferences.Editor editorRoleVip = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorRoleVip.putInt("roleVIP", roleVIP);
        editorRoleVip.apply();

        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putString("userOnlineRoleId", roleId);
        editor.apply();
        SharedPreferences.Editor editorUserOnlineRoleName = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorUserOnlineRoleName.putString("userOnlineRoleName", roleName);
        editorUserOnlineRoleName.apply();
        // Google Pay is initialized from here rather than from sdkInit, so in-app purchase setup
        // waits until a role is known.
        GooglePayManager.initGooglePay(mContext);
        // Both static listeners are replaced on every call. Passing null clears them.
        PopApi.facebookListener = facebookListener;
        PopApi.popIntergratedListener = popIntergratedListener;

        //--------Kochava-------------------------
        LogUtil.showLog("Kochava-registrationComplete");
        // The registration event is sent on every call, so a game that calls this on each role
        // switch sends one event per switch.
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        // Kochava event type 8: registration complete
        Tracker.sendEvent(new Tracker.Event(8)
                .setName(roleName)
                .setUserId(game_account)
                .setRegistrationMethod("login"));
        // Uses the same source-event path as the other tracking methods, labeled "Registration
        // Complete".
        PopApi.getInstance().sendKochavaSourceEvent(mContext, "Registration Complete");
        //--------Kochava-------------------------

        AuthorizedHelper.getString(mContext, "userOnlineServerId");
        // Binds popIntergratedListener through LogUtil in addition to the static PopApi field set
        // above.
        LogUtil.bindRoleListener(mContext, popIntergratedListener);


        //--------------localpush-----------------------------
        Activity mActivity = (Activity) mContext;
        // The cast on the line above needs mContext to be an Activity. Any other Context throws
        // ClassCastException there, outside the try block, after preferences and the Kochava event
        // have already been sent.
        LogUtil.showLog("LocalPush-PULL");
        try {
            final Intent intent = new Intent();
            // The same action intent is broadcast once right away, then wrapped in a broadcast
            // PendingIntent with request code 1. The receiver registered in sdkInit for this
            // action handles both the immediate broadcast and the alarm.
            intent.setAction("DEVBOX_ELITOR_CLOCK");
            mActivity.sendBroadcast(intent);
            LocalPush.alarmIntent = PendingIntent.getBroadcast(mActivity, 1, intent, 0);
            // The first alarm fires 10 minutes after now, then repeats every 10 minutes: 10 * 60 *
            // 1000 = 600000 ms is added to the current time and used as the interval. RTC does not
            // wake a sleeping device, and repeating alarms are inexact on newer Android versions.
            long firstime = System.currentTimeMillis();
            long time = 10 * 60 * 1000;
            firstime += time;
            LocalPush.alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            if (LocalPush.alarmManager != null) {
                // Every call builds an equal PendingIntent (same action and request code), so
                // setRepeating replaces the earlier alarm instead of adding another. Any failure
                // in this block is only logged.
                LocalPush.alarmManager.setRepeating(AlarmManager.RTC, firstime, time, LocalPush.alarmIntent);
            }
        } catch (Exception e) {
            LogUtil.showLog("LocalPush-PULL-e:" + e.getMessage());
        }
        //--------------localpush-----------------------------
    }

    //Set the log listener
    public static void sdkLog(LogListener logListener) {
        // The same listener goes to the Google Pay, helper and payment activity fields. Passing
        // null clears all three.
        LogUtil.showLog("popapi sdkLog-logListener:"+logListener);
        GooglePayManager.logListener = logListener;
        AuthorizedHelper.logListener = logListener;
        BrivetorPayActivity.logListener = logListener;
    }

    //Initialize SDK
    public static void sdkInit(final Context mContext, String fbappPack,int popgameId, int popappId,String fontUrl, String kochavaId, String currency,String gameCurrencyName,int gamesensor,String aiHelpAppkey,String aiHelpDomain,String aiHelpAppId) {
        // The SDK language is fixed to "en" here and again below in the "popsdklang" key and in
        // the AIHelp init call.
        LogUtil.showLog("popapi sdkInit-sdklang:"+"en");

        // All settings are written before any request starts because the FAQ, activate and ads
        // requests read popgameId and popappId back from preferences rather than using the
        // arguments. apply updates the in-memory values immediately.
        SharedPreferences.Editor editorGameSensor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorGameSensor.putInt("gamesensor", gamesensor);
        editorGameSensor.apply();

        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putString("fbapp_pack", fbappPack);
        editor.apply();

        SharedPreferences.Editor editorGameCurrencyName = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorGameCurrencyName.putString("gameCurrencyName", gameCurrencyName);
        editorGameCurrencyName.apply();

        SharedPreferences.Editor editorPopGameId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPopGameId.putInt("popgameId", popgameId);
        editorPopGameId.apply();

        SharedPreferences.Editor editorPopSdkLang = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPopSdkLang.putString("popsdklang", "en");
        editorPopSdkLang.apply();

        SharedPreferences.Editor editorPopAppId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPopAppId.putInt("popappId", popappId);
        editorPopAppId.apply();

        SharedPreferences.Editor editorAiHelpAppKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorAiHelpAppKey.putString("aiHelpAppkey", aiHelpAppkey);
        editorAiHelpAppKey.apply();

        SharedPreferences.Editor editorAiHelpDomain = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorAiHelpDomain.putString("aiHelpDomain", aiHelpDomain);
        editorAiHelpDomain.apply();

        SharedPreferences.Editor editorAiHelpAppId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorAiHelpAppId.putString("aiHelpAppId", aiHelpAppId);
        editorAiHelpAppId.apply();

        SharedPreferences.Editor editorCurrency = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorCurrency.putString("currency", currency);
        editorCurrency.apply();

        //Init
        PopApi api = PopApi.getInstance();
        LogUtil.showLog("popapi init");
        // Crash handling is set up with the game and app ids before any network work begins.
        CrashCatchHandler.getInstance().init(mContext, popgameId, popappId);
        // Kept for the calls that take no context (sdkDataAnalysisCompletedTutorial).
        GooglePayManager.context = mContext;
        // Opening and closing the "devbox.db" database once at version 1 lets the helper create
        // its tables before the pay table is queried further down.
        new DbHelper(mContext, "devbox.db", null, 1).getReadableDatabase().close();
        // This is the only place baseUrl switches to the sandbox, so sdkEnvironment(true) must be
        // called before sdkInit. Every request below uses the base URL chosen here.
        if (PopApi.pendingFlag) {
            PopApi.baseUrl = "https://sandbox-api.sdkportal.example/";
        }
        // The advertising id is fetched in the background only when none is stored. The activate
        // request below reads "adid" during this same call, so on a first launch it may not have
        // the id yet.
        if ("".equals(AuthorizedHelper.getString(mContext, "adid"))) {
            new AdvertisingIdTask(api, mContext).execute();
        }

        // The gift flag, the video, like, share and invite details, and the ad pop-up list are
        // reset on every start. Until new data arrives, readers such as intoServerInterface and
        // sdkVideoShow see the empty values.
        SharedPreferences.Editor editorDgiftShow = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorDgiftShow.putBoolean("dgiftShow", false);
        editorDgiftShow.apply();

        SharedPreferences.Editor editorVideoLogo = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorVideoLogo.putString("videoLogo", "");
        editorVideoLogo.apply();
        SharedPreferences.Editor editorVideoResource = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorVideoResource.putString("videoResource", "");
        editorVideoResource.apply();
        SharedPreferences.Editor editorVideoContent = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorVideoContent.putString("videoContent", "");
        editorVideoContent.apply();

        SharedPreferences.Editor editorLikeLogo = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorLikeLogo.putString("likeLogo", "");
        editorLikeLogo.apply();
        SharedPreferences.Editor editorLikeUrl = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorLikeUrl.putString("likeURL", "");
        editorLikeUrl.apply();

        SharedPreferences.Editor editorShareLogo = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorShareLogo.putString("shareLogo", "");
        editorShareLogo.apply();
        SharedPreferences.Editor editorShareUrl = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorShareUrl.putString("shareURL", "");
        editorShareUrl.apply();

        SharedPreferences.Editor editorInviteLogo = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorInviteLogo.putString("inviteLogo", "");
        editorInviteLogo.apply();
        SharedPreferences.Editor editorInviteUrl = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorInviteUrl.putString("inviteURL", "");
        editorInviteUrl.apply();


        SharedPreferences.Editor editorAdpopupList = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorAdpopupList.putString("adpopupList", "");
        editorAdpopupList.apply();
        // Requests the ad pop-up activity data right after its cached value has been cleared.
        PopApi.getInstance().fetchGameActivity(mContext, "adpopup");



        //FAQ
        api = PopApi.getInstance();
        // The FAQ request uses the ids just stored, and the reply goes to FaqSearchCallback with
        // this context.
        HashMap<String, Object> mParamMap = new HashMap<String, Object>();
        int game_id = AuthorizedHelper.getInt(mContext, "popgameId");
        int app_id = AuthorizedHelper.getInt(mContext, "popappId");
        mParamMap.put("game_id", game_id);
        mParamMap.put("app_id", app_id);
        LogUtil.showLog("searchfaq=post:" + mParamMap.toString());
        String url = "app/faq";
        HttpTask httptask = new HttpTask();
        httptask.start(mContext, 1, PopApi.baseUrl, url, mParamMap, false, new FaqSearchCallback(api, mContext));


        //----------------Share------------
        api = PopApi.getInstance();
        // new Handler() with no argument binds to the calling thread's Looper and throws if that
        // thread has none, so sdkInit must run on a thread with a Looper, in practice the main
        // thread. The share, comment, gift, invite, video and like tasks run at 1000, 2000, 3000,
        // 4000, 5000 and 6000 ms.
        new Handler().postDelayed(new ShareTask(api, mContext),1000);
        //----------------Share------------


        //----------------Comment------------
        new Handler().postDelayed(new CommentTask(api, mContext),2000);
        //----------------Comment------------


        //Gifts-------------------------------
        new Handler().postDelayed(new DgiftTask(api, mContext),3000);
        //Gifts-------------------------------


        //Invite-------------------------------
        new Handler().postDelayed(new InviteTask(api, mContext),4000);
        //Invite-------------------------------


        //Video-------------------------------
        int videoNum = AuthorizedHelper.getInt(mContext, "videoNum");
        // The video task is scheduled only when videoNum reads -1. Any other stored value skips
        // it.
        if (videoNum == -1) {
            new Handler().postDelayed(new VideoTask(api, mContext), 5000);
        }
        //Video-------------------------------


        //Like-------------------------------
        new Handler().postDelayed(new LikeTask(api, mContext),6000);
        //Like-------------------------------


        //News-------------------------------
        api.fetchNews(mContext);
        //News-------------------------------


        //PayMakeUp-------------------------------
        DbHelper myDbHelper = new DbHelper(mContext, "devbox.db", null, 1);
        // Replays the local pay table. Every row is read as a map of seven string columns, and
        // each row gets its own PayMakeUpTask.
        SQLiteDatabase sdb = myDbHelper.getWritableDatabase();
        List<Map<String, Object>> payList = new ArrayList<Map<String, Object>>();
        // The query has no selection or ordering, so rows come back in the table's natural order.
        // This method reads the rows but does not delete them.
        Cursor cursor = sdb.query("pay",
                new String[]{"cpOrderId", "extra", "payId", "time", "sign", "orderId", "timeNum"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> payMap = new HashMap<String, Object>();
            payMap.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
            payMap.put("extra", cursor.getString(cursor.getColumnIndex("extra")));
            payMap.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
            payMap.put("time", cursor.getString(cursor.getColumnIndex("time")));
            payMap.put("sign", cursor.getString(cursor.getColumnIndex("sign")));
            payMap.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
            payMap.put("timeNum", cursor.getString(cursor.getColumnIndex("timeNum")));
            payList.add(payMap);
        }
        LogUtil.showLog("queryInitAndPayAll-query2:---->" + payList.toString());
        // The cursor and helper are closed before the tasks are scheduled, so each task works only
        // from its copied map.
        cursor.close();
        myDbHelper.close();
        LogUtil.showLog("PayMakeUpUtil-init:" + payList.size());
        if (payList.size() > 0) {
            for (int i = 0; i < payList.size(); i++) {
                // Tasks are spaced 3 s apart by row index: rows 0, 1 and 2 start at 0, 3000 and
                // 6000 ms, all on this thread's Looper.
                if (payList.get(i) != null) {
                    Map<String, Object> map = payList.get(i);
                    new Handler().postDelayed(new PayMakeUpTask(api, mContext, map), i * 3000);
                }
            }
        }
        //PayMakeUp-------------------------------


        api.fetchCarousel(mContext);


        //Online Activate
        HashMap<String, Object> activateParams = new HashMap<String, Object>();
        // The activate request carries the same id-derived code and imei as intoTheLoginService,
        // but it has no server id. game_id and app_id are the popgameId and popappId stored at the
        // top.
        String imei = AuthorizedHelper.getString(mContext, "adid");
        int gameActivateGameId = AuthorizedHelper.getInt(mContext, "popgameId");
        int gameActivatePopappId = AuthorizedHelper.getInt(mContext, "popappId");
        activateParams.put("game_id", gameActivateGameId);
        activateParams.put("app_id", gameActivatePopappId);
        activateParams.put("code", AuthorizedHelper.generateCode(imei));
        activateParams.put("imei", imei);
        LogUtil.showLog("gameActivate=post:" + activateParams.toString());
        new HttpTask().start(mContext, 1, PopApi.baseUrl, "app/activate",activateParams, false,new GameActivateCallback(api));

        // The ads request also sends platform 1, and nothing else about the device.
        HashMap<String, Object> adsParams = new HashMap<String, Object>();
        int cAdsDataGameId = AuthorizedHelper.getInt(mContext, "popgameId");
        int cAdsDataPopappId = AuthorizedHelper.getInt(mContext, "popappId");
        adsParams.put("game_id", cAdsDataGameId);
        adsParams.put("app_id", cAdsDataPopappId);
        adsParams.put("platform", 1);
        LogUtil.showLog("cAdsData=post:" + adsParams.toString());

        // cAdsData and the three ad list counters are reset before the ads request is sent.
        // Because apply takes effect in memory at once and the reply arrives later, this reset
        // cannot overwrite what AdsDataCallback stores.
        SharedPreferences.Editor editorAdsData = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorAdsData.putString("cAdsData", "");
        editorAdsData.apply();

        SharedPreferences.Editor editorInterstitialNum = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorInterstitialNum.putInt("IronsourceAdsInerListNum", 0);
        editorInterstitialNum.apply();

        SharedPreferences.Editor editorRewardedNum = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorRewardedNum.putInt("IronsourceAdsRewardedListNum", 0);
        editorRewardedNum.apply();

        SharedPreferences.Editor editorBannerNum = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorBannerNum.putInt("IronsourceAdsBannerListNum", 0);
        editorBannerNum.apply();

        new HttpTask().start(mContext, 1, PopApi.baseUrl, "app/ads",adsParams, false,new AdsDataCallback(api,mContext));


        // The font path is held in a static field on PopViews.
        PopViews.fontPath = fontUrl;

        // Log level 5: trace
        Tracker.configure(new Tracker.Configuration(mContext)
                .setAppGuid(kochavaId)
                .setLogLevel(5)
                .setAttributionUpdateListener(new AttributionListener(mContext)));
        // Tracker.configure above sets up the Kochava tracker with the given app GUID and an
        // AttributionListener. Facebook setup and the Facebook app events logger used by
        // AuthorizedHelper follow.
        FacebookManager.init(mContext);
        AuthorizedHelper.facebookLogger = AppEventsLogger.newLogger(mContext);
        //初始化AIHelp SDK
        Activity mActivity = (Activity) mContext;
        // The cast on the line above needs mContext to be an Activity. A plain Context throws
        // ClassCastException here, after most of the setup has already run. AIHelp gets the key,
        // domain and id stored at the top of this method, with language "en".
        LogUtil.showLog("AIHelp-init"+"-aiHelpDomain:"+AuthorizedHelper.getString(mActivity, "aiHelpDomain")+"------AppId:"+AuthorizedHelper.getString(mActivity, "aiHelpAppId"));
        AIHelpSupport.init(mActivity, AuthorizedHelper.getString(mActivity, "aiHelpAppkey"), AuthorizedHelper.getString(mActivity, "aiHelpDomain"), AuthorizedHelper.getString(mActivity, "aiHelpAppId"), "en");
        AIHelpSupport.setOnAIHelpInitializedCallback(new AIHelpInitCallback());

        // The Kochava device id is only logged.
        String myKochavaDeviceId = Tracker.getDeviceId();
        LogUtil.showLog("Kochava-myKochavaDeviceId:" + myKochavaDeviceId);


        //--------------localpush-----------------------------
        IntentFilter filter = new IntentFilter();
        // Registers the single LocalPushReceiver instance on mContext for the action that
        // sdkGetRoleInfo broadcasts and schedules. onDestroy unregisters it, so onDestroy should
        // get the same activity.
        filter.addAction("DEVBOX_ELITOR_CLOCK");
        mContext.registerReceiver(LocalPushReceiver.getInstance(), filter);
        //--------------localpush-----------------------------

        //Update status
        PopApi.getInstance().reportOnline(mContext);

        // Assigns the shared Firebase field that sdkDataAnalysisCustomEvents otherwise creates
        // lazily.
        AuthorizedHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    //Brivetor payment configuration
    public static void sdkPayInit(final Context mContext, String molSanboxSecretKey, String molSanboxApplicationCode, String productSecretKey, String productApplicationCode, String sanboxAPIKey, String sanboxSecretKey, String productAPIKey, String productSecretKey2, String paymentwallProjectKey, String paymentwallSecretKey) {
        // Only persists the ten sandbox and production payment credentials, without checking them.
        // productSecretKey goes to molProductSecretKey and productSecretKey2 goes to
        // productBrivetorSecretKey, so the argument order decides which key lands under which
        // name.
        LogUtil.showLog("popapi sdkPayInit");
        SharedPreferences.Editor editorMolSandboxSecretKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorMolSandboxSecretKey.putString("molSanboxSecretKey", molSanboxSecretKey);
        editorMolSandboxSecretKey.apply();

        SharedPreferences.Editor editorMolSandboxApplicationCode = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorMolSandboxApplicationCode.putString("molSanboxApplicationCode", molSanboxApplicationCode);
        editorMolSandboxApplicationCode.apply();

        SharedPreferences.Editor editorMolProductSecretKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorMolProductSecretKey.putString("molProductSecretKey", productSecretKey);
        editorMolProductSecretKey.apply();

        SharedPreferences.Editor editorMolProductApplicationCode = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorMolProductApplicationCode.putString("molProductApplicationCode", productApplicationCode);
        editorMolProductApplicationCode.apply();

        SharedPreferences.Editor editorSandboxBrivetorApiKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorSandboxBrivetorApiKey.putString("sanboxBrivetorAPIKey", sanboxAPIKey);
        editorSandboxBrivetorApiKey.apply();


        SharedPreferences.Editor editorSandboxBrivetorSecretKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorSandboxBrivetorSecretKey.putString("sanboxBrivetorSecretKey", sanboxSecretKey);
        editorSandboxBrivetorSecretKey.apply();


        SharedPreferences.Editor editorProductBrivetorApiKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorProductBrivetorApiKey.putString("productBrivetorAPIKey", productAPIKey);
        editorProductBrivetorApiKey.apply();


        SharedPreferences.Editor editorProductBrivetorSecretKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorProductBrivetorSecretKey.putString("productBrivetorSecretKey", productSecretKey2);
        editorProductBrivetorSecretKey.apply();


        SharedPreferences.Editor editorPaymentwallProjectKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPaymentwallProjectKey.putString("paymentwallProjectKey", paymentwallProjectKey);
        editorPaymentwallProjectKey.apply();


        SharedPreferences.Editor editorPaymentwallSecretKey = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorPaymentwallSecretKey.putString("paymentwallSecretKey", paymentwallSecretKey);
        editorPaymentwallSecretKey.apply();

    }

    //Pull up in-game payment
    public static void sdkShowInterface(final Context mContext,int roleVIP, LoginListener loginListener) {

        // sdkShowOtherPayFlag is cleared before the double-click check, so it becomes false even
        // when the call is then ignored.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putBoolean("sdkShowOtherPayFlag", false);
        editor.apply();

        LogUtil.showLog("popapi sdkShowInterface-vip:"+roleVIP);

            boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
            // A repeat call within 5 seconds does nothing. There is no callback and no screen.
            if (isDoubleClick) {

            } else {
                // Clears any product left by sdkShowPropPay, so the page opens with no product
                // preselected: empty id and description, price 0f and other-currency price "0".
                SharedPreferences.Editor editorRoleVip = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorRoleVip.putInt("roleVIP", roleVIP);
                editorRoleVip.apply();

                SharedPreferences.Editor editorProductId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorProductId.putString("productId", "");
                editorProductId.apply();

                SharedPreferences.Editor editorProductPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorProductPrice.putFloat("productPrice", 0);
                editorProductPrice.apply();


                SharedPreferences.Editor editorDescription = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorDescription.putString("description", "");
                editorDescription.apply();

                SharedPreferences.Editor editorOtherCurrency = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorOtherCurrency.putString("otherCurrency", "");
                editorOtherCurrency.apply();

                SharedPreferences.Editor editorOtherCurrencyPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorOtherCurrencyPrice.putString("otherCurrrencyPrice", "0");
                editorOtherCurrencyPrice.apply();

                // Unlike sdkShowInterface2, this does not clear changeAccountListener, so one set
                // by an earlier sdkShowInterface2 call stays in place.
                PopIntegratedInterfaceActivity.loginListener = loginListener;

                Intent intent = new Intent(mContext, PopIntegratedInterfaceActivity.class);
                mContext.startActivity(intent);
            }

    }

    /**
     * Same flow as sdkShowInterface, but it also stores cpOrder under sdkCpOrderId and swaps the
     * static listeners.
     */
    public static void sdkShowInterface2(final Context mContext,int roleVIP, String cpOrder, ChangeAccountListener changeAccountListener) {

        SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editor.putBoolean("sdkShowOtherPayFlag", false);
        editor.apply();

        LogUtil.showLog("popapi sdkShowInterface2-vip:"+roleVIP+"--------cpOrderId:"+cpOrder+"-------changeAccountListener:"+changeAccountListener);

            boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
            // A call that AuthorizedHelper.isDoubleClick flags as a repeat stores nothing and
            // opens nothing. The flag cleared above stays false.
            if (isDoubleClick) {

            } else {

                SharedPreferences.Editor editorSdkCpOrderId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorSdkCpOrderId.putString("sdkCpOrderId", cpOrder);
                editorSdkCpOrderId.apply();



                SharedPreferences.Editor editorRoleVip = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorRoleVip.putInt("roleVIP", roleVIP);
                editorRoleVip.apply();

                SharedPreferences.Editor editorProductId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorProductId.putString("productId", "");
                editorProductId.apply();

                SharedPreferences.Editor editorProductPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorProductPrice.putFloat("productPrice", 0);
                editorProductPrice.apply();


                SharedPreferences.Editor editorDescription = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorDescription.putString("description", "");
                editorDescription.apply();

                SharedPreferences.Editor editorOtherCurrency = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorOtherCurrency.putString("otherCurrency", "");
                editorOtherCurrency.apply();

                SharedPreferences.Editor editorOtherCurrencyPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                editorOtherCurrencyPrice.putString("otherCurrrencyPrice", "0");
                editorOtherCurrencyPrice.apply();

                // loginListener is cleared, leaving only changeAccountListener set for the page. A
                // later sdkShowInterface call sets loginListener again but leaves this one.
                PopIntegratedInterfaceActivity.loginListener = null;
                PopIntegratedInterfaceActivity.changeAccountListener = changeAccountListener;


                Intent intent = new Intent(mContext, PopIntegratedInterfaceActivity.class);
                mContext.startActivity(intent);
            }
    }

    //Brivetor payments in other countries
    public static void sdkShowOtherPay(final Context mContext) {

        // The flag is set to true before the double-click check, so it stays true even if the call
        // is ignored. Only the two sdkShowInterface methods set it back to false.
        SharedPreferences.Editor editorSdkShowOtherPayFlag = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
        editorSdkShowOtherPayFlag.putBoolean("sdkShowOtherPayFlag", true);
        editorSdkShowOtherPayFlag.apply();

        boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
        if (isDoubleClick) {

        } else {
            // The loading dialog is shown before the channel lookup, and nothing in this method
            // hides it.
            LoadingDialog.show(mContext);


            SharedPreferences.Editor editorProductId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorProductId.putString("productId", "");
            editorProductId.apply();

            SharedPreferences.Editor editorProductPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorProductPrice.putFloat("productPrice", 0);
            editorProductPrice.apply();

            SharedPreferences.Editor editorDescription = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorDescription.putString("description", "");
            editorDescription.apply();

            SharedPreferences.Editor editorOtherCurrency = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorOtherCurrency.putString("otherCurrency", "");
            editorOtherCurrency.apply();

            SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editor.putString("otherCurrrencyPrice", "0");
            editor.apply();

            // An empty newpopcountryen means the country comes from popcountry, otherwise from
            // newcountry. "-2" is passed where sdkShowPropPay passes the price.
            String needcountry = AuthorizedHelper.getString(mContext, "newpopcountryen");
            if ("".equals(needcountry)) {
                PopApi.getInstance().fetchPayChannels(mContext, AuthorizedHelper.getString(mContext, "popcountry"), "-2");
            } else {
                PopApi.getInstance().fetchPayChannels(mContext, AuthorizedHelper.getString(mContext, "newcountry"), "-2");
            }
        }

    }

    //Pull up the out-of-game payment interface
    public static void sdkShowPropPay(Context mContext, String cpOrderId, String propId, float price, String description, String priceCurrency, String priceAmount) {
        // Unlike sdkShowOtherPay, this neither sets sdkShowOtherPayFlag nor shows the loading
        // dialog, so the flag keeps whatever the last show method left.
        boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
        if (isDoubleClick) {

        } else {

            SharedPreferences.Editor editorSdkCpOrderId = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorSdkCpOrderId.putString("sdkCpOrderId", cpOrderId);
            editorSdkCpOrderId.apply();


            SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editor.putString("productId", propId);
            editor.apply();

            SharedPreferences.Editor editorProductPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            // The price is stored as a float and later passed as String.valueOf(price), so 4.99f
            // becomes "4.99" and 5f becomes "5.0". The other-currency amount is stored exactly as
            // given.
            editorProductPrice.putFloat("productPrice", price);
            editorProductPrice.apply();


            SharedPreferences.Editor editorDescription = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorDescription.putString("description", description);
            editorDescription.apply();

            SharedPreferences.Editor editorOtherCurrency = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorOtherCurrency.putString("otherCurrency", priceCurrency);
            editorOtherCurrency.apply();

            SharedPreferences.Editor editorOtherCurrencyPrice = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorOtherCurrencyPrice.putString("otherCurrrencyPrice", priceAmount);
            editorOtherCurrencyPrice.apply();


            LogUtil.showLog("sdkShowPropPay:"+AuthorizedHelper.getString(mContext, "newpopcountryen"));
            String needcountry = AuthorizedHelper.getString(mContext, "newpopcountryen");
            if ("".equals(needcountry)) {
                LogUtil.showLog("sdkShowPropPay1");
                PopApi.getInstance().fetchPayChannels(mContext, AuthorizedHelper.getString(mContext, "popcountry"), String.valueOf(price));
            } else {
                LogUtil.showLog("sdkShowPropPay2");
                PopApi.getInstance().fetchPayChannels(mContext, AuthorizedHelper.getString(mContext, "newcountry"), String.valueOf(price));
            }
        }

    }

    //In-app purchases
    public static void sdkGooglePay(Context mContext, String cpOrderId, String proId, float price, String type) {
        // Stores nothing itself. Product, price, order id and type go straight to
        // GooglePayManager.showGameCoin.
        LogUtil.showLog("popapi  sdkGooglePay-cpOrderId:"+cpOrderId+"-----productId:"+proId+"-----productPrice:"+price+"------type:"+type);
        boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
        if (isDoubleClick) {

        } else {
            // A repeat call within 5 seconds skips this and gets no callback.
            GooglePayManager.showGameCoin(mContext, proId, price, cpOrderId, type);
        }

    }

    //Login
    public static void sdkLogin(final Context mContext, int loginFlag, LoginListener loginListener) {

        // disclaimerAll is read once at the start. When it is false, flags 3 and 4 return with no
        // dialog, no login and no listener call.
        boolean disclaimerAllFlag = AuthorizedHelper.getBoolean(mContext, "disclaimerAll");

        LogUtil.showLog("popapi sdkLogin-loginFlag:"+loginFlag+"-----disclaimerAllFlag:"+disclaimerAllFlag);


        // Login flags: 1 always opens the login dialog. 3 auto-logs in only if the disclaimer was
        // accepted and this is no repeat call within 5 seconds. 4 opens the dialog only if the disclaimer was
        // accepted. Any other value auto-logs in unless it is such a repeat call.
        if (loginFlag == 1) {
            // Flag 1 bypasses both the disclaimer check and the double-click check.
            PopApi api = PopApi.getInstance();
            api.startLoginDialog(mContext, loginListener);
        } else if (loginFlag == 3) {
            if (disclaimerAllFlag) {
                boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
                if (isDoubleClick) {

                } else {
                    PopApi api = PopApi.getInstance();
                    api.autoLogin(mContext, loginListener);
                }
            }
        } else if (loginFlag == 4) {
            if (disclaimerAllFlag) {
                PopApi api = PopApi.getInstance();
                api.startLoginDialog(mContext, loginListener);
            }
        } else {
            LogUtil.showLog("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            boolean isDoubleClick = AuthorizedHelper.isDoubleClick();
            if (isDoubleClick) {

            } else {
                PopApi api = PopApi.getInstance();
                api.autoLogin(mContext, loginListener);
            }
        }
    }

    //拉起客服中心
    public static void sdkOpenSDKKefu(Activity mActivity) {
        // Opens the help conversation through AuthorizedHelper. It needs the AIHelp init done in
        // sdkInit.
        LogUtil.showLog("popapi  sdkOpenSDKKefu");
        AuthorizedHelper.showAIHelpConversation(mActivity);
    }

    //SDK could opening interface,the interface based on the needs of the user to open
    public static void sdkOpenSDKSocail(Activity mActivity, int flag) {
        LogUtil.showLog("popapi  sdkOpenSDKSocail-flag:"+flag);
        // 1 and 4 open the Facebook tab page, with 4 first setting fbsharetype to -1 and 1 leaving
        // any earlier value. 2 and 5 open customer service with isNew false and true. 3 shares a
        // stored link. Any other flag does nothing.
        if (flag == 1) {
            Intent intent = new Intent(mActivity, FacebookTabActivity.class);
            mActivity.startActivity(intent);
        } else if (flag == 2) {
            Intent intent = new Intent(mActivity, CustomServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", false);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);


        } else if (flag == 3) {
            // Re-initializes FacebookManager on this activity, then shares fbRelativeShareurl only
            // while facebookShareSocailGet is false.
            FacebookManager.init(mActivity);
            LogUtil.showLog("sdkOpenSDKSocail-3-facebookShareSocailGet:" + AuthorizedHelper.getBoolean(mActivity, "facebookShareSocailGet"));
            if (!AuthorizedHelper.getBoolean(mActivity, "facebookShareSocailGet")) {
                String linkUrl = AuthorizedHelper.getString(mActivity, "fbRelativeShareurl");
                LogUtil.showLog("sdkOpenSDKSocail-3-show:"+linkUrl);
                FacebookManager.share(mActivity,linkUrl,null);
            }
        } else if (flag == 4) {
            // fbsharetype stays -1 after this call until something else rewrites it, and flag 1
            // does not reset it.
            SharedPreferences.Editor editorFbShareType = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
            editorFbShareType.putInt("fbsharetype", -1);
            editorFbShareType.apply();
            Intent intent = new Intent(mActivity, FacebookTabActivity.class);
            mActivity.startActivity(intent);
        } else if (flag == 5) {
            Intent intent = new Intent(mActivity, CustomServiceActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);


        }
    }

    //Submit achievements + step
    public static void submitAchievementsIncrement(Context mContext, String achievements_id, int step) {
        // The three Play Games methods act only when a ggid is stored and Google Sign-In has a
        // last signed-in account. Otherwise the submission is dropped without an error or a
        // callback.
        String ggid = AuthorizedHelper.getString(mContext, "ggid");
        LogUtil.showLog("popapi submitAchievementsIncrement-achievementsId:"+achievements_id+"----step:"+step+"---ggid:"+ggid);
        if (ggid != null && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
            if (googleSignInAccount != null) {
                // Pop-ups are anchored to the activity's content view, so mContext must be an
                // Activity, or the cast throws ClassCastException.
                Games.getGamesClient(mContext, googleSignInAccount)
                        .setViewForPopups(((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content));
                // The increment is fire-and-forget. No result from the achievements client is
                // observed, so a failure is not reported back.
                Games.getAchievementsClient(mContext, googleSignInAccount)
                        .increment(achievements_id, step);
            }
        }
    }

    //submit achievements
    public static void submitAchievementsUnlock(Context mContext, String achievements_id) {

        // Same checks and pop-up anchoring as the increment method, with an unlock instead of a
        // step.
        String ggid = AuthorizedHelper.getString(mContext, "ggid");
        LogUtil.showLog("popapi submitAchievementsUnlock--achievementsId:"+achievements_id+"---ggid:"+ggid);
        if (ggid != null && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
            if (googleSignInAccount != null) {
                Games.getGamesClient(mContext, googleSignInAccount)
                        .setViewForPopups(((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content));
                Games.getAchievementsClient(mContext, googleSignInAccount)
                        .unlock(achievements_id);
            }
        }
    }

    //Submit leaderboard + points
    public static void submitLeaderboardsScore(Context mContext, String leaderboards_id, long score) {
        // Same checks and anchoring. The score goes to the leaderboards client, and its result is
        // not observed.
        String ggid = AuthorizedHelper.getString(mContext, "ggid");
        LogUtil.showLog("popapi submitLeaderboardsScore-leaderboardId:"+leaderboards_id+"-----score:"+score+"---ggid:"+ggid);
        if (ggid != null && !"".equals(ggid)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
            if (googleSignInAccount != null) {
                Games.getGamesClient(mContext, googleSignInAccount)
                        .setViewForPopups(((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content));

                Games.getLeaderboardsClient(mContext, googleSignInAccount)
                        .submitScore(leaderboards_id, score);
            }
        }
    }

    /**
     * Only logs. No dialog is shown, and no preference is written.
     */
    public static void showDisclaimerDialog(Context mContext) {
        LogUtil.showLog("popapi showDisclaimerDialog");
    }


    //Five-star rating pop-up
    public static void fiveStarShow(Activity mActivity) {
        // Does nothing once fiveStartGet is true.
        LogUtil.showLog("popapi  fiveStarShow");
        boolean fiveStartGet = AuthorizedHelper.getBoolean(mActivity, "fiveStartGet");
        if (!fiveStartGet) {

            String fiveStartCommentResource = AuthorizedHelper.getString(mActivity, "fiveStartCommentResource");
            String fiveStartCommentURL = AuthorizedHelper.getString(mActivity, "fiveStartCommentURL");
            // When the comment image or URL is missing, it fetches the "comment" activity data
            // instead, so this call shows nothing and a later call can show the dialog once both
            // values are stored.
            if(LogUtil.isEmpty(fiveStartCommentResource) || LogUtil.isEmpty(fiveStartCommentURL)){
                PopApi.getInstance().fetchGameActivity(mActivity, "comment");
            }else{
                PopCommentDialog fiveStarDialog = new PopCommentDialog(mActivity);
                fiveStarDialog.show();
            }

        }
    }

    /**
     * Every result goes to both the Facebook manager and the payment result handler, whatever the
     * request code.
     */
    public static void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("popapi  onActivityResult..>" + requestCode + "," + resultCode + "," + data);
        FacebookManager.onActivityResult(requestCode, resultCode, data);
        AuthorizedHelper.handlePaymentWallResult(mActivity, requestCode, resultCode);
    }

    /**
     * Empty, and nothing in the SDK runs on pause.
     */
    public static void onPause(Activity mActivity) {
    }

    /**
     * Empty, and nothing in the SDK runs on resume.
     */
    public static void onResume(Activity mActivity) {
    }

    public static void sdkDataAnalysisCompletedTutorial(String tutorial) {
        LogUtil.showLog("Kochava-tutorialComplete:" + tutorial);
        // The context is the one sdkInit keeps (sdkGetRoleInfo and sdkGooglePay renew it).
        Context mContext = GooglePayManager.context;
        // Takes no context argument, so it only works after sdkInit has filled
        // GooglePayManager.context.
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        // Kochava event type 10: tutorial complete
        Tracker.sendEvent(new Tracker.Event(10).setName(tutorial).setUserId(game_account));
        PopApi.getInstance().sendKochavaSourceEvent(mContext, "Tutorial Complete");
    }

    //callback to upload logs from the SDK
    public static void sendSDKServiceLog(Context mContext, String info, StringBuffer allLogValue) {
        // info doubles as the id of the upload.
        LogUtil.showLog("popapi sendSDKServiceLog-info"+info+"-------content"+allLogValue);
        // Empty info falls back to the device id from LogUtil.getDeviceId. Both branches tag the
        // upload "game".
        if (LogUtil.isEmpty(info)) {
            PopApi api = PopApi.getInstance();
            api.uploadCrashLog(mContext, LogUtil.getDeviceId(mContext), allLogValue,"game");
        } else {
            PopApi api = PopApi.getInstance();
            api.uploadCrashLog(mContext, info, allLogValue,"game");
        }
    }


    //PayPal payment via web checkout
    public static void sdkPayPalPay(Context mContext, String productId) {
        // PayPal is web checkout with pay id "2".
        sdkWebPay(mContext, productId,"2");
    }

    //Web checkout payment
    public static void sdkWebPay(Context mContext, String proId,String payId) {
        // Builds the checkout query from stored values: game and app ids from sdkInit, the server
        // from intoTheLoginService, the role from sdkGetRoleInfo, plus game_account. A value never
        // stored goes in as whatever getString returns.
        int game_id = AuthorizedHelper.getInt(mContext, "popgameId");
        int app_id = AuthorizedHelper.getInt(mContext, "popappId");
        String server_id = AuthorizedHelper.getString(mContext, "userOnlineServerId");
        String game_account = AuthorizedHelper.getString(mContext, "game_account");
        String role_id = AuthorizedHelper.getString(mContext, "userOnlineRoleId");
        String product_id = proId;
        String pay_id = payId;
        String platform = "1";
        // Example: pay id "2", game 10, app 3, server "s1", account "a", role "r", product "p1"
        // give
        // pay_id=2&game_id=10&app_id=3&server_id=s1&game_account=a&role_id=r&product_id=p1&platform=1.
        // Values are joined as they are.
        String postData="pay_id="+pay_id+"&game_id="+game_id+"&app_id="+app_id+"&server_id="+server_id+"&game_account="+game_account+"&role_id="+role_id+"&product_id="+product_id+"&platform="+platform;
        LogUtil.showLog("sdkWebPay-postData:" + postData);
        // pendingFlag is read on each call, so this picks the sandbox or production checkout host
        // even after sdkInit. The URL opens in whatever app handles ACTION_VIEW for it.
        if(PopApi.pendingFlag){
            LogUtil.showLog("sdkWebPay-1:");
            String checkoutUrl ="https://sandbox-api.payhub.example/common/checkout?"+postData;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(checkoutUrl));
            mContext.startActivity(intent);
        }else{
            LogUtil.showLog("sdkWebPay-2:");
            String checkoutUrl ="https://api.payhub.example/common/checkout?"+postData;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(checkoutUrl));
            mContext.startActivity(intent);
        }
    }


    //Facebook link share
    public static void sdkFacebookShare(Activity mActivity, String share_url) {
        // Initializes FacebookManager on this activity before sharing, like flag 3 of
        // sdkOpenSDKSocail, but shares the given URL directly and passes no listener.
        FacebookManager.init(mActivity);
        FacebookManager.share(mActivity,share_url,null);
    }


    /**
     * Opens the video reward page for the current video activity
     *
     * @param mActivity
     */
    public static void sdkVideoShow(Activity mActivity) {

        // Nothing opens when videoAll parses to null or to an empty list, or when no entry's id
        // matches the stored videoNum.
        List<Map<String, Object>> videoList = LogUtil.parseList(AuthorizedHelper.getString(mActivity, "videoAll"));
        if (videoList != null && videoList.size() > 0) {
            for (int k = 0; k < videoList.size(); k++) {
                // Each entry up to the match needs an "id" that parses as an int, or parseInt
                // throws. The matching entry also needs logo, resource, content and url, because
                // each is read with toString.
                if (AuthorizedHelper.getInt(mActivity, "videoNum") == Integer.parseInt(videoList.get(k).get("id").toString())) {
                    String video_show_img_url = videoList.get(k).get("logo").toString();
                    SharedPreferences.Editor editorVideoLogo = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                    editorVideoLogo.putString("videoLogo", video_show_img_url);
                    editorVideoLogo.apply();

                    String video_resource = videoList.get(k).get("resource").toString();
                    SharedPreferences.Editor editorVideoResource = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                    editorVideoResource.putString("videoResource", video_resource);
                    editorVideoResource.apply();

                    String video_content = videoList.get(k).get("content").toString();
                    SharedPreferences.Editor editorVideoContent = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                    editorVideoContent.putString("videoContent", video_content);
                    editorVideoContent.apply();


                    String video_url = videoList.get(k).get("url").toString();
                    SharedPreferences.Editor editorVideoContentUrl = mActivity.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                    editorVideoContentUrl.putString("videoContentUrl", video_url);
                    editorVideoContentUrl.apply();


                    // Only the first matching entry is used, because of the break. Its four values
                    // are already in preferences when the page is started, with isshow false.
                    Intent intent = new Intent(mActivity, PopVideoRewardInterfaceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isshow", false);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    break;

                }
            }

        }
    }

    //Show the carousel marquee once
    public static void showMarquee(final Context mContext) {
        // The marquee is shown only when popGameCarousel is neither "fail" nor empty,
        // isPopGameCarouselGap is false, and the JSON has non-empty content.
        String checkvalue = AuthorizedHelper.getString(mContext, "popGameCarousel");
        boolean isPopGameCarouselGap = AuthorizedHelper.getBoolean(mContext, "isPopGameCarouselGap");

        if (!checkvalue.equals("fail")) {
            if (!isPopGameCarouselGap) {
                if (!LogUtil.isEmpty(checkvalue)) {
                    try {
                        int speed;
                        int gap;
                        String content;
                        String textcolor;

                        // optInt and optString give 0 and "" for missing fields. For example,
                        // {"speed":3,"gap":5,"content":"Hi","textcolor":"#FFFFFF"} stores gap 5
                        // and shows "Hi" with speed factor 3 in that color.
                        JSONObject jsonObject = new JSONObject(checkvalue);
                        speed = jsonObject.optInt("speed");
                        gap = jsonObject.optInt("gap");
                        content = jsonObject.optString("content");
                        textcolor = jsonObject.optString("textcolor");
                        LogUtil.showLog("popapi  showMarquee-textcolor:"+textcolor);


                        // When content is empty, nothing is stored and the flag stays false, so
                        // the next call checks again.
                        if (!LogUtil.isEmpty(content)) {


                            SharedPreferences.Editor editorPopGameCarouselGap = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                            // The gap is stored for LocalPushReceiver, which shows the marquee
                            // again once its show gap reaches this value.
                            editorPopGameCarouselGap.putInt("popGameCarouselGap",  gap);
                            editorPopGameCarouselGap.apply();

                            // The dialog is configured through its public fields before show.
                            MarqueeDialog marqueeDialog = new MarqueeDialog(mContext);
                            marqueeDialog.speedFactor = speed;
                            marqueeDialog.text = content;
                            marqueeDialog.color = textcolor;
                            marqueeDialog.show();

                            // After one showing the flag becomes true, so later calls return early
                            // until something else sets it back.
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("isPopGameCarouselGap",  true);
                            editor.apply();
                        }


                    } catch (JSONException e) {
                        // Text that is not a JSON object ends up here. It is only printed, and the
                        // flag stays false.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
