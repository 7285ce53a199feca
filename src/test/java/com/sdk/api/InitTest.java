/*
 * Calls sdkInit and polls the stored preferences until the ad popup list and the customer-service
 * news arrive. The ad list must not hold the "fail" marker, and the currency argument must be
 * stored unchanged.
 */
package com.sdk.api;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

public class InitTest extends SdkTestBase {

    @Test
    public void initFetchesAndStoresTheServerLists() {
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "USD", "gems", 0,
                "aihelp-key", "aihelp.example", "aihelp-app");
        await("ad list", () -> !"".equals(pref("adpopupList")));
        await("news", () -> !"".equals(pref("pop_cumstomer_service_news")));
        assertFalse("fail".equals(pref("adpopupList")));
        assertEquals("USD", pref("currency"));
    }
}
