/*
 * Drives the periodic tick the SDK runs after init and role info. In the foreground it is
 * triggered by the DEVBOX_ELITOR_CLOCK broadcast; when the process reports as cached, it is
 * triggered by the AlarmManager alarm. In the foreground a tick reports game/online for role r1
 * and refreshes the stored refresh token. Each clock broadcast adds 10 to popGameCarouselShowGap,
 * and the broadcast after it reaches the carousel gap of 30 shows a MarqueeDialog. In the
 * background, the first alarm sets LPRGameUserOnline to 1; the next resets it to 0 and leaves no
 * alarm scheduled.
 */
package com.sdk.localPush;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.marquee.MarqueeDialog;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalPushReceiverTest extends SdkTestBase {

    /**
     * Inits the SDK and waits for the carousel gap of 30 to be stored. It then sets role r1 and
     * runs the main looper's pending work, so tasks posted by these calls have run before the test
     * goes on.
     */
    void initWithRole() {
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "", "kochava-guid", "USD", "gems", 0, "k", "d", "a");
        await("carousel", () -> AuthorizedHelper.getInt(game, "popGameCarouselGap") == 30);
        SDKApi.sdkGetRoleInfo(game, "r1", "Hero", null, null, 0);
        shadowOf(game.getMainLooper()).idle();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    long online() {
        // Counts the server's game/online reports that carry role r1.
        return server.reports().stream().filter(r -> "game/online".equals(r.get("path")) && "r1".equals(r.get("role_id"))).count();
    }

    @Test
    public void foregroundTickReportsRefreshesTheTokenAndCountsToTheMarquee() {
        server.addAccount("tick@example.com", "secret1");
        PopApi.getInstance().loginByEmail(game, "tick@example.com", "secret1", 1, null);
        await("login", () -> !"".equals(pref("refreshToken")));
        // Keeps the token from the email login so a later value can be recognised as a refresh.
        String token = pref("refreshToken");
        initWithRole();
        await("online report", () -> online() > 0);
        await("token refreshed", () -> !token.equals(pref("refreshToken")) && !"".equals(pref("refreshToken")));
        // one install event from init's attribution listener, one from the tick's attribution refresh
        await("attribution source event", () -> server.sourceEvents().stream().filter(e -> "install".equals(e.get("name"))).count() >= 2);
        // The show gap already reads 10 here; each clock broadcast below adds 10.
        assertEquals(10, AuthorizedHelper.getInt(game, "popGameCarouselShowGap"));

        // Two broadcasts take the gap to 20 and then 30. No marquee is shown at 30; only the third
        // broadcast after that opens it.
        for (int gap = 20; gap <= 30; gap += 10) {
            game.sendBroadcast(new Intent("DEVBOX_ELITOR_CLOCK"));
            shadowOf(game.getMainLooper()).idle();
            assertEquals(gap, AuthorizedHelper.getInt(game, "popGameCarouselShowGap"));
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof MarqueeDialog);
        game.sendBroadcast(new Intent("DEVBOX_ELITOR_CLOCK"));
        shadowOf(game.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarqueeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backgroundTicksFlagThenCancelTheAlarm() {
        initWithRole();
        // A single process entry for the game's package at IMPORTANCE_CACHED makes the app look
        // backgrounded to the tick.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(cached));

        // The first alarm fired while cached sets the flag to 1, and the second resets it to 0 and
        // cancels the alarm.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(game.getMainLooper()).idle();
        assertEquals(1, AuthorizedHelper.getInt(game, "LPRGameUserOnline"));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(game.getMainLooper()).idle();
        assertEquals(0, AuthorizedHelper.getInt(game, "LPRGameUserOnline"));
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
