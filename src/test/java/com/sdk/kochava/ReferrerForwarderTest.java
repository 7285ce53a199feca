/*
 * Tests that an install referrer reaches the stored Kochava attribution and produces an install
 * source event on the server. The first test sends the Play install-referrer broadcast after
 * sdkInit. The second calls AttributionListener directly with attribution JSON and no prior
 * install broadcast.
 */
package com.sdk.kochava;

import android.content.Intent;

import com.kochava.base.ReferralReceiver;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import org.junit.After;
import org.junit.Test;

import app.attribution.AttributionListener;

import static org.junit.Assert.assertEquals;

public class ReferrerForwarderTest extends SdkTestBase {

    @After
    public void forgetReferrer() {
        // Passes the referral receiver an intent with no referrer extra after every test.
        new ReferralReceiver().onReceive(game, new Intent());
    }

    @Test
    public void installReferrerReachesKochavaAndTheStoredAttribution() {
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "", "kochava-guid", "USD", "gems", 0, "k", "d", "a");
        // The referrer holds network=adnet, the value later expected in kochava_network and in the
        // install event.
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "network=adnet&campaign=spring"));
        await("attribution stored", () -> !"".equals(pref("kochavaAttributionData")));
        assertEquals("adnet", pref("kochava_network"));
        await("install source event", () -> server.sourceEvents().stream()
                .anyMatch(e -> "install".equals(e.get("name")) && "adnet".equals(e.get("network"))));
    }

    @Test
    public void attributionWithoutAnInstallRecordStillReportsTheInstall() {
        // No referrer broadcast precedes this call, yet the network is stored and an install event
        // still reaches the server.
        new AttributionListener(game).onAttributionUpdated("{\"network\":\"adnet2\"}");
        assertEquals("adnet2", pref("kochava_network"));
        await("install source event", () -> server.sourceEvents().stream()
                .anyMatch(e -> "install".equals(e.get("name")) && "adnet2".equals(e.get("network"))));
    }
}
