/*
 * Drives the SDK's Google Play pay against the test billing client and the test server: a pay with
 * nothing to buy, a purchase reported and consumed once, a failed report replayed by the next
 * init, and an owned purchase that lacks an order id. Each test logs in a new account, and
 * orders() keeps only that account's orders.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.kochava.base.Tracker;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.pop.PopApi;
import app.net.PayRecordDao;
import app.util.AuthorizedHelper;
import com.facebook.appevents.AppEventsLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GooglePayTest extends SdkTestBase {
    /**
     * Every pay error code the SDK logs, kept in order for the tests to wait on.
     */
    final List<Integer> errors = new ArrayList<>();

    @Before
    public void loggedInWithRole() {
        BillingClient.testReset();
        SDKApi.sdkLog((code, msg) -> errors.add(code));
        AuthorizedHelper.saveString(game, "game_account", server.addAccount("buyer@example.com", "secret1"));
        // Reporting the role readies Google Play billing for the pays below; idling the looper
        // lets that setup finish before a test starts.
        SDKApi.sdkGetRoleInfo(game, "r1", "Role", null, null, 0);
        shadowOf(game.getMainLooper()).idle();
    }

    /** This test's orders on the server with the status ("created", "paid"). */
    List<Map<String, Object>> orders(String status) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : server.orders()) {
            if (status.equals(o.get("status")) && pref("game_account").equals(o.get("game_account"))) list.add(o);
        }
        return list;
    }

    @Test
    public void unpaidByDefaultThenATestPurchaseIsReportedAndConsumedOnce() {
        SDKApi.sdkGooglePay(game, "cp1", "gems_499", 4.99f, BillingClient.SkuType.INAPP);
        // With no purchase queued, the pay ends in -200008, one of the codes the adapter reports
        // as a user cancel, after the server has already made the order.
        await("unpaid error", () -> errors.contains(-200008));
        assertEquals("9", orders("created").get(0).get("pay_id"));
        assertTrue(orders("paid").isEmpty());

        BillingClient.testPurchase();
        long tracked = purchaseEvents();
        AuthorizedHelper.lastCallTime = 0;
        SDKApi.sdkGooglePay(game, "cp2", "gems_499", 4.99f, BillingClient.SkuType.INAPP);
        // The purchase counts as done once the tracker has one more purchase event; the checks
        // that follow show it was consumed and paid exactly one order.
        await("purchase reported and tracked", () -> purchaseEvents() == tracked + 1);
        assertTrue(BillingClient.testOwnedPurchases().isEmpty());
        assertEquals(1, orders("paid").size());
        assertEquals("the purchase pays its own order, not a new one", 1, orders("created").size());
        assertTrue(orders("paid").get(0).get("extra").toString().contains("gems_499"));
    }

    long purchaseEvents() {
        return Tracker.events.stream().filter(e -> e.type == 6 && e.data.containsKey("receipt")).count();
    }

    @Test
    public void aPurchaseWhoseReportFailsIsReplayedByTheNextInit() throws Exception {
        BillingClient.testPurchase();
        SDKApi.sdkGooglePay(game, "cp1", "gems_999", 9.99f, BillingClient.SkuType.INAPP);
        // Runs the main looper a task at a time until the purchase's order is made, then cuts the line.
        long end = System.currentTimeMillis() + 10000;
        while (orders("created").isEmpty()) {
            assertTrue("timed out waiting for the order", System.currentTimeMillis() < end);
            shadowOf(game.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // From here on the server cannot be reached, so the purchase is consumed but its report
        // fails.
        PopApi.baseUrl = "https://localhost:1/";
        await("purchase consumed", () -> BillingClient.testOwnedPurchases().isEmpty());
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(orders("paid").isEmpty());

        PopApi.baseUrl = server.url();
        // A fresh init with the server back replays the stored purchase, pays its order, removes
        // its record and logs the purchase event under that order id.
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "", "kochava-guid", "USD", "gems", 0, "k", "d", "a");
        await("replayed", () -> orders("paid").size() == 1);
        String orderId = orders("paid").get(0).get("order_id").toString();
        await("record closed", () -> PayRecordDao.queryRecord(game, orderId, 1).isEmpty());
        assertTrue(AppEventsLogger.logged.stream().anyMatch(l -> "fb_mobile_purchase".equals(l.name)
                && orderId.equals(l.parameters.getString("fb_content_id"))));
    }

    @Test
    public void anOwnedPurchaseWithoutOrderIdGetsAnOrderAndIsReported() {
        // An owned gems_999 purchase with no order id: the next pay first gets it an order and
        // reports it, and only then does the new gems_499 pay find nothing to buy.
        BillingClient.testOwnedPurchase("gems_999", null);
        SDKApi.sdkGooglePay(game, "cp1", "gems_499", 4.99f, BillingClient.SkuType.INAPP);
        await("owned purchase reported", () -> orders("paid").size() == 1);
        await("new purchase unpaid", () -> errors.contains(-200008));
        assertEquals("gems_999", orders("paid").get(0).get("product_id"));
        assertTrue(BillingClient.testOwnedPurchases().isEmpty());
    }
}
