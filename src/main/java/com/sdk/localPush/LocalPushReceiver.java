/*
 * Handles the local push broadcast in one of two ways. With the app in the foreground, it marks
 * the game online and posts the game/online report and a token refresh. It also re-reports
 * attribution when none is stored and advances the marquee gap kept in the "popuserinfo"
 * preferences. In the background it flips the LPRGameUserOnline flag, so the alarm held in
 * LocalPush is cancelled on the second background broadcast in a row. getInstance hands out a
 * lazily created static instance.
 */
package com.sdk.localPush;

import app.util.AuthorizedHelper;
import app.pop.GameUserOnlineCallback;
import app.pop.PopApi;
import app.pop.RefreshTokenCallback;
import app.net.HttpTask;
import app.net.LogUtil;
import app.net.SystemUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sdk.api.SDKApi;

import java.util.HashMap;

/**
 * Android SDK 本地推送功能类
 */
public class LocalPushReceiver extends BroadcastReceiver{

    /**
     * Filled on the first getInstance call; the constructor is private, so code outside this class
     * goes through that method.
     */
    public static LocalPushReceiver instance;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("POPSDK","LocalPushReceiver");
        if(!SystemUtil.isInBackground(context)){ // 前台
            Log.i("POPSDK","MyIntentService-LocalPush-qiantai");
            SharedPreferences userInfo = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userInfo.edit();
            // Resetting to 0 means the next background broadcast only moves the flag to 1 and does
            // not cancel the alarm.
            editor.putInt("LPRGameUserOnline", 0);      // 游戏在线
            editor.apply();
            //==========日活==========
            PopApi onlineApi = PopApi.getInstance();
            HashMap<String, String> onlineParams = new HashMap<>();
            String adid = AuthorizedHelper.getString(context, "adid");
            onlineParams.put("server_id", AuthorizedHelper.getString(context, "userOnlineServerId"));
            // The same adid fills other_id and imei and is also the input to generateCode.
            onlineParams.put("code", AuthorizedHelper.generateCode(adid));
            onlineParams.put("role_id", AuthorizedHelper.getString(context, "userOnlineRoleId"));
            onlineParams.put("other_id", adid);
            onlineParams.put("imei", adid);
            LogUtil.showLog("gameUserOnline-paramMap-" + onlineParams);
            new HttpTask().start(context, 1, PopApi.baseUrl, "game/online", onlineParams, false,
                    new GameUserOnlineCallback(onlineApi));
            PopApi.getInstance().reportOnline(context);

            //==========刷新token==========
            PopApi tokenApi = PopApi.getInstance();
            HashMap<String, String> tokenParams = new HashMap<>();
            tokenParams.put("grant_type", "jwtrefresh");
            tokenParams.put("client_id", "YOUR_CLIENT_ID");
            tokenParams.put("client_secret", "YOUR_CLIENT_SECRET");
            tokenParams.put("refresh_token", AuthorizedHelper.getString(context, "refreshToken"));
            LogUtil.showLog("refreshToken-" + tokenParams.keySet());
            new HttpTask().start(context, 1, PopApi.baseUrl, "oauth2/token", tokenParams, false,
                    new RefreshTokenCallback(tokenApi, context));
            //==========第三方来源==========
            String attributionData = AuthorizedHelper.getString(context,"kochavaAttributionData");
            // Attribution is sent again when nothing is stored or the stored value is the
            // "popsdkfail" marker.
            if("".equals(attributionData) || "popsdkfail".equals(attributionData)){
                AuthorizedHelper.reportKochavaAttribution(context);
            }
            //==========轮播跑马灯==========
            int carouselShowGapNew = AuthorizedHelper.getInt(context,"popGameCarouselShowGap");
            // -1 时把间隔重置为 10
            if( carouselShowGapNew == -1 ){
                SharedPreferences resetInfo = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor resetEditor = resetInfo.edit();
                resetEditor.putInt("popGameCarouselShowGap", 10);
                resetEditor.apply();
                return;
            }
            int carouselShowGap = AuthorizedHelper.getInt(context,"popGameCarouselGap");
            // Example: a stored show gap of 20 and a gap of 30 store 30 and fetch the carousel. If
            // the gap is still 30 on the next foreground broadcast, 30 == 30 and the marquee is
            // shown.
            if(carouselShowGapNew == carouselShowGap){
                // 开始展示跑马灯
                SDKApi.showMarquee(context);
            } else {
                // 更新本地存储的间隔
                SharedPreferences gapInfo = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor gapEditor = gapInfo.edit();
                gapEditor.putInt("popGameCarouselShowGap", carouselShowGapNew + 10);
                gapEditor.apply();
                //==========跑马灯异步==========
                PopApi.getInstance().fetchCarousel(context);
            }
        }else { // 后台
            // The foreground branch sets 0. A first background broadcast moves it to 1. A second
            // one, seeing 1 or -1, moves it back to 0 and cancels the alarm. Any other value
            // changes nothing.
            int i = AuthorizedHelper.getInt(context,"LPRGameUserOnline");
            Log.i("POPSDK","MyIntentService-LocalPush-i=" + i);
            if(i == 0){
                SharedPreferences userInfo = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putInt("LPRGameUserOnline", 1);      // 游戏不在线 本地推送
                editor.apply();
            }else if(i == 1 || i == -1){
                SharedPreferences userInfo = context.getSharedPreferences("popuserinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putInt("LPRGameUserOnline", 0);
                editor.apply();
                // Without an alarm manager in LocalPush there is nothing to cancel, and the flag
                // reset alone takes effect.
                if(LocalPush.alarmManager != null){
                    LogUtil.showLog("LocalPush-cancelAlarm" );
                    LocalPush.alarmManager.cancel(LocalPush.alarmIntent); // 取消闹钟

                }
            }

        }

    }

    private LocalPushReceiver(){

    }

    /**
     * Creates the instance on first use and returns that same object on later calls.
     */
    public static LocalPushReceiver getInstance() {
        if (instance == null) {
            Log.i("POPSDK","LocalPushReceiver instance is null ");
            instance = new LocalPushReceiver();
        }
        return instance;
    }
}
