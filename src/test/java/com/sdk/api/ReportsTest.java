/*
 * Covers what the SDK reports to its server and to the analytics libraries: login and role info,
 * analytics events, activity results and teardown, and uploaded logs and crashes. init calls
 * sdkInit with an empty font path. last picks the final report whose key matches a value, and
 * alarms returns the shadow of the system AlarmManager so scheduled alarms can be checked. Server
 * replies arrive asynchronously, so every assertion on server data follows an await.
 */
package com.sdk.api;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.billing.GooglePayManager;
import app.net.LogUtil;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends SdkTestBase {

    static void init(Activity game) {
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "", "kochava-guid", "USD", "gems", 0, "k", "d", "a");
    }

    /**
     * Scans the whole list and overwrites found on each match, so it returns the last match, or
     * null when nothing matches. A map without the key never matches, because value.equals(null)
     * is false.
     */
    static Map<String, String> last(List<Map<String, String>> list, String key, String value) {
        Map<String, String> found = null;
        for (Map<String, String> m : list) {
            if (value.equals(m.get(key))) found = m;
        }
        return found;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void serverAndRoleAreReported() {
        AuthorizedHelper.saveString(game, "adid", "ad-1");
        SDKApi.intoTheLoginService(game, "s1");
        await("game/login", () -> last(server.reports(), "path", "game/login") != null);
        Map<String, String> login = last(server.reports(), "path", "game/login");
        assertEquals("s1", login.get("server_id"));
        // The code field is expected to carry the MD5 of the stored adid "ad-1", so the check
        // recomputes it with the same helper.
        assertEquals(AuthorizedHelper.md5("ad-1"), login.get("code"));

        SDKApi.sdkGetRoleInfo(game, "r1", "Hero", null, null, 2);
        // Idles the main looper so that the work posted by sdkGetRoleInfo has run before the
        // preferences, the billing client and the alarm are checked.
        shadowOf(game.getMainLooper()).idle();
        assertEquals("r1", pref("userOnlineRoleId"));
        assertEquals("Hero", pref("userOnlineRoleName"));
        assertTrue(GooglePayManager.billingClient.isReady());
        // 10 * 60 * 1000 = 600000 ms, so a repeating alarm every ten minutes is expected.
        assertEquals(10 * 60 * 1000, alarms().getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void analyticsEventsReachKochavaFirebaseAndTheServer() {
        AuthorizedHelper.saveString(game, "game_account", "P1");
        GooglePayManager.context = null;
        init(game); // the tutorial is reported before any role
        // Clears what init recorded, so that only the five calls below are compared.
        Tracker.events.clear();
        FirebaseAnalytics.logged.clear();
        SDKApi.sdkDataAnalysisAchievement(game, "first win");
        SDKApi.sdkDataAnalysisLevelComplete(game, "3");
        SDKApi.sdkDataAnalysisView(game, "shop");
        SDKApi.sdkDataAnalysisCustomEvents(game, "open_chest", "gold");
        SDKApi.sdkDataAnalysisCompletedTutorial("intro");

        List<String> sent = new ArrayList<>();
        for (Tracker.Event e : Tracker.events) {
            // Type 0 events are listed by their event name and all others by the user_id in their
            // data, so the custom event shows as "0:open_chest" and each of the rest as
            // "<type>:P1".
            sent.add(e.type + ":" + (e.type == 0 ? e.eventName : e.data.get("user_id")));
        }
        assertEquals(List.of("1:P1", "5:P1", "11:P1", "0:open_chest", "10:P1"), sent);
        assertEquals("open_chest", FirebaseAnalytics.logged.get(0).name);
        // Each event name is awaited on its own because the uploads are asynchronous.
        for (String name : new String[]{"Achievement", "Level Complete", "View", "open_chest", "Tutorial Complete"}) {
            await(name, () -> last(server.sourceEvents(), "name", name) != null);
        }
    }

    @Test
    public void activityResultsAndDestroy() {
        List<Integer> payErrors = new ArrayList<>();
        SDKApi.sdkLog((code, msg) -> payErrors.add(code));
        init(game);
        SDKApi.sdkGetRoleInfo(game, "r1", "Hero", null, null, 0);
        // Request code 9477 with result code 3 is expected to reach the sdkLog listener as the
        // single code -2000013.
        SDKApi.onActivityResult(game, 9477, 3, null);
        assertEquals(List.of(-2000013), payErrors);

        Intent tick = new Intent("DEVBOX_ELITOR_CLOCK");
        // After role info, exactly one receiver is registered for the clock action. onDestroy must
        // unregister it and also leave no alarm scheduled.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
        SDKApi.onDestroy(game);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).isEmpty());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void logAndCrashAreUploaded() {
        // The second argument is empty, yet the device id is still expected in the info field.
        SDKApi.sendSDKServiceLog(game, "", new StringBuffer("stuck on level 3"));
        await("game log", () -> last(server.logs(), "type", "game") != null);
        assertEquals("stuck on level 3", last(server.logs(), "type", "game").get("content"));
        assertEquals(LogUtil.getDeviceId(game), last(server.logs(), "type", "game").get("info"));

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e)); // the platform's
        // init runs twice before the crash, and the exception must still be handed on to the
        // handler that was installed before init. A crash log must also be uploaded.
        init(game);
        init(game);
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // Restores the original default handler even if the call throws, so later tests keep
            // it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", handedOn.get(0).getMessage());
        await("crash log", () -> last(server.logs(), "type", "crash") != null);
        assertTrue(last(server.logs(), "type", "crash").get("content").contains("IllegalStateException: boom"));
    }
}
