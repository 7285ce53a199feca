/*
 * Tests the integrated menu opened by SDKApi.sdkShowInterface and sdkShowInterface2. It covers
 * which buttons a vip level gets, the unread-news count reported to PopApi.popIntergratedListener,
 * and the screen each button starts. menu and open build the screen from the intent started on
 * game. tap clicks a button, requires the menu to finish, and describes whatever it started.
 */
package com.sdk.integratedinterface;

import android.content.Intent;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.customservice.CustomServiceActivity;
import com.sdk.facebook.activity.FacebookTabActivity;
import com.sdk.login.LoginDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PopIntegratedInterfaceTest extends SdkTestBase {

    private PopIntegratedInterfaceActivity menu(int vip) {
        // The vip level is passed straight through; the listener ignores the session.
        SDKApi.sdkShowInterface(game, vip, session -> { });
        return open();
    }

    private PopIntegratedInterfaceActivity open() {
        Intent intent = nextStarted(game);
        assertEquals(PopIntegratedInterfaceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PopIntegratedInterfaceActivity.class, intent).setup().get();
    }

    /** Taps a menu button; returns the screen it opened (with its isNew extra), null for none. */
    private String tap(PopIntegratedInterfaceActivity menu, int button) {
        menu.findViewById(button).performClick();
        assertTrue(menu.isFinishing());
        Intent next = nextStarted(menu);
        // Formats the result as the class name plus ":true" or ":false", but only when the intent
        // has an isNew extra. The service and news buttons both start CustomServiceActivity and
        // are told apart by this suffix.
        return next == null ? null : next.getComponent().getClassName() + (next.hasExtra("isNew") ? ":" + next.getBooleanExtra("isNew", false) : "");
    }

    @Test
    public void menuShowsTheVipLayoutTheNewsTipAndOpensEachScreen() {
        // Article ids 1, 2 and 3 with a read list of ",1" leave ids 2 and 3 unread, which is why
        // the close tap reports "true 2".
        AuthorizedHelper.saveString(game, "faq_cumstomer_service_articles", "[{\"id\":1},{\"id\":2},{\"id\":3}]");
        AuthorizedHelper.saveString(game, "newReadList", ",1");
        List<String> tips = new ArrayList<>();
        PopApi.popIntergratedListener = (isReceive, count) -> tips.add(isReceive + " " + count);

        PopIntegratedInterfaceActivity menu = menu(0);
        // At vip 0 the discounts button is absent from the layout; at vip 3 below it is present.
        assertNull(menu.findViewById(R.id.pop_sdk_integrated_interface_discounts));
        tap(menu, R.id.pop_sdk_integrated_interface_close);
        assertEquals(List.of("true 2"), tips);
        assertEquals(CustomServiceActivity.class.getName() + ":false", tap(menu(0), R.id.pop_sdk_integrated_interface_service));
        assertEquals(CustomServiceActivity.class.getName() + ":true", tap(menu(0), R.id.pop_sdk_integrated_interface_new));
        assertEquals(FacebookTabActivity.class.getName(), tap(menu(0), R.id.pop_sdk_integrated_interface_facebook));
        assertEquals(LoginDialogActivity.class.getName(), tap(menu(0), R.id.pop_sdk_integrated_interface_switchacc));

        boolean[] switched = {false};
        // With a switch callback given, the switch-account button starts no screen and runs the
        // callback instead of opening the login dialog.
        SDKApi.sdkShowInterface2(game, 3, "cp-1", () -> switched[0] = true);
        menu = open();
        assertNotNull(menu.findViewById(R.id.pop_sdk_integrated_interface_discounts));
        assertNull(tap(menu, R.id.pop_sdk_integrated_interface_switchacc));
        assertTrue(switched[0]);
    }
}
