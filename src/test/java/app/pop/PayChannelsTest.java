/*
 * Walks the pay channel screens against the test server: the channel list of a prop pay, the
 * country picker, each channel's product screen, the page each channel opens with its new order,
 * and a web checkout built from stored ids. loggedIn stores the account, country, role, game id
 * and app id that the channel requests read. order() opens a channel's product screen directly,
 * with one stored product, and clicks that product.
 */
package app.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.dorratia.agcdk.R;

import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.brivetor.BrivetorPayActivity;
import com.sdk.mycard.MycardWebViewActivity;
import com.sdk.payinterface.PaySelectProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.Map;

import app.adapter.CountryAdapter;
import app.adapter.PayItemAdapter;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayChannelsTest extends SdkTestBase {
    /**
     * Set inside await lambdas, which cannot assign locals, so that the intent they caught stays
     * usable after the wait.
     */
    Intent started;

    @Before
    public void loggedIn() {
        AuthorizedHelper.saveString(game, "game_account", server.addAccount("shop@example.com", "secret1"));
        AuthorizedHelper.saveString(game, "popcountry", "US");
        AuthorizedHelper.saveString(game, "userOnlineRoleId", "r1");
        AuthorizedHelper.saveInt(game, "popgameId", 7);
        AuthorizedHelper.saveInt(game, "popappId", 3);
    }

    @Test
    public void propPayListsChannelsThenProductsAndAProductIsOrderedThroughItsChannel() {
        SDKApi.sdkShowPropPay(game, "cp1", "gems_499", 4.99f, "500 gems", "USD", "4.99");
        await("channel list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView channels = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The test server offers three channels; the third, Card, is the one whose product screen
        // gets payId 130.
        assertEquals(3, channels.getAdapter().getCount());
        assertEquals("Card", ((Map<?, ?>) channels.getAdapter().getItem(2)).get("name"));
        shadowOf(channels).performItemClick(2);
        await("product screen", () -> (started = nextStarted(game)) != null);
        assertEquals("130", started.getStringExtra("payId"));

        // The product screen is built from the caught intent, as the system would start it, and
        // its one product is then ordered.
        PaySelectProductActivity screen = Robolectric.buildActivity(PaySelectProductActivity.class, started).setup().get();
        ListView products = (ListView) shadowOf(screen).getContentView();
        assertEquals(1, products.getAdapter().getCount());
        shadowOf(products).performItemClick(0);
        await("channel page", () -> (started = nextStarted(screen)) != null);
        Map<String, Object> order = server.orders().get(server.orders().size() - 1);
        assertEquals("gems_499", order.get("product_id"));
        // Pay id 130 opens its channel activity with the new order's id and the price as text; the
        // loading dialog shown while the order was made must be closed by then.
        assertEquals(BrivetorPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(order.get("order_id"), started.getStringExtra("orderId"));
        assertEquals("4.99", started.getStringExtra("amount"));
        assertFalse("loading dialog left over the game", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChosenCountryIsKeptForTheNextChannelList() {
        SDKApi.sdkShowOtherPay(game);
        await("channel list", () -> listOf(PayItemAdapter.class) != null);
        // The neutral button of the channel dialog opens the country list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await("country list", () -> listOf(CountryAdapter.class) != null);
        ListView countries = listOf(CountryAdapter.class);
        assertEquals("Thailand", ((Map<?, ?>) countries.getAdapter().getItem(1)).get("nameen"));
        shadowOf(countries).performItemClick(1);
        // listOf matches only a showing channel list, so this waits past the country dialog for
        // the new one; by then the choice is stored under newcountry and newpopcountryen.
        await("channels of the country", () -> listOf(PayItemAdapter.class) != null);
        assertEquals("TH", AuthorizedHelper.getString(game, "newcountry"));
        assertEquals("Thailand", AuthorizedHelper.getString(game, "newpopcountryen"));
    }

    /** The list of the latest dialog when it shows rows of that adapter, else null. */
    static ListView listOf(Class<?> adapter) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog counts, so a dismissed list is never returned, even while it is
        // still the latest dialog.
        ListView list = dialog == null || !dialog.isShowing() ? null : dialog.getListView();
        return list != null && adapter.isInstance(list.getAdapter()) ? list : null;
    }

    /** The product screen of a channel (as PaySelectCallback opens it) with its one product chosen. */
    PaySelectProductActivity order(int payId) {
        // Saved as a JSON array, the form the product screen parses; a click reads product_id,
        // name and price, so all three must be present and price must parse as a float.
        AuthorizedHelper.saveString(game, "paySelectProduct",
                "[{\"product_id\":\"gems_499\",\"name\":\"500 gems\",\"icon\":\"\",\"price\":4.99,\"double\":1}]");
        // payId goes in as a string extra because the screen parses it with Integer.parseInt.
        Intent intent = new Intent(game, PaySelectProductActivity.class).putExtra("payId", String.valueOf(payId));
        PaySelectProductActivity screen = Robolectric.buildActivity(PaySelectProductActivity.class, intent).setup().get();
        shadowOf((ListView) shadowOf(screen).getContentView()).performItemClick(0);
        return screen;
    }

    @Test
    public void otherChannelsOpenWithTheOrderAndHandleTheirResult() {
        // With pendingFlag set, the checkout request for pay id 125 is expected to carry
        // testMode=true; it goes out for a result with code 9477 and names the new order.
        PopApi.pendingFlag = true;
        PaySelectProductActivity screen = order(125);
        await("PaymentWall", () -> nextStarted(screen) != null);
        ShadowActivity.IntentForResult wall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9477, wall.requestCode);
        String request = wall.intent.getSerializableExtra("request_message").toString();
        assertTrue(request, request.contains("testMode=true") && request.contains(last("order_id")));

        PaySelectProductActivity cardScreen = order(130);
        await("Brivetor", () -> (started = nextStarted(cardScreen)) != null);
        BrivetorPayActivity brivetor = Robolectric.buildActivity(BrivetorPayActivity.class, started).setup().get();
        ShadowActivity.IntentForResult checkout = shadowOf(brivetor).getNextStartedActivityForResult();
        assertEquals(BrivetorActivity.class.getName(), checkout.intent.getComponent().getClassName());
        assertTrue(checkout.intent.getSerializableExtra("request").toString().contains("orderId=" + last("order_id")));
        // A cancelled checkout closes the channel screen.
        shadowOf(brivetor).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        assertTrue(brivetor.isFinishing());

        // With currency USD, pay id 118 is refused: the product screen closes and the toast reads
        // not support, while TWD in the next test opens its page.
        AuthorizedHelper.saveString(game, "currency", "USD");
        PaySelectProductActivity usdScreen = order(118);
        await("refused", usdScreen::isFinishing);
        assertEquals("not support", ShadowToast.getTextOfLatestToast());
    }

    String last(String key) {
        List<Map<String, Object>> orders = server.orders();
        // String.valueOf gives "null" when the latest order lacks the key, so a comparison fails
        // instead of throwing.
        return String.valueOf(orders.get(orders.size() - 1).get(key));
    }

    @Test
    public void myCardOrderOpensTheCheckoutUrl() {
        AuthorizedHelper.saveString(game, "currency", "TWD");
        AuthorizedHelper.saveString(game, "sdkCpOrderId", "cp9");
        PaySelectProductActivity screen = order(118);
        await("MyCard page", () -> (started = nextStarted(screen)) != null);
        // The new order's id is also stored under nOrderId.
        assertEquals(last("order_id"), pref("nOrderId"));
        MycardWebViewActivity page = Robolectric.buildActivity(MycardWebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.pop_webview_mycard);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.paygate.example/common/checkout?pay_id=118&")
                && url.contains("&role_id=r1&product_id=gems_499&cp_order_id=cp9&"));
        // A certificate error on the checkout page must cancel the load rather than let it
        // proceed.
        SslErrorHandler certificateError = Shadow.newInstanceOf(SslErrorHandler.class);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, certificateError, null);
        assertTrue(shadowOf(certificateError).wasCancelCalled());
    }

    @Test
    public void webCheckoutOpensTheCheckoutUrlWithTheStoredIds() {
        // The checkout URL takes the game id, app id, server, account and role saved in prefs, in
        // that order, followed by the product and platform=1.
        AuthorizedHelper.saveString(game, "userOnlineServerId", "s1");
        SDKApi.sdkPayPalPay(game, "gems_999");
        Intent view = nextStarted(game);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.payhub.example/common/checkout?pay_id=2&game_id=7&app_id=3&server_id=s1&game_account="
                + pref("game_account") + "&role_id=r1&product_id=gems_999&platform=1", view.getDataString());
    }
}
