/*
 * Tests what SDKApi.intoServerInterface shows on successive calls and how the ad screen's pager
 * behaves. After the ad list and carousel are fetched into preferences, the first call shows only
 * the marquee dialog. The second starts PopSdkAdActivity, and a third starts nothing. The ad
 * screen reads adpopupList, and a vip extra of 2 adds a page. With only a VIP ad and no vip extra,
 * the screen has no pages and back finishes it.
 */
package com.sdk.popad;

import android.app.Dialog;
import android.content.Intent;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.marquee.MarqueeTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.marquee.MarqueeDialog;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PopSdkAdTest extends SdkTestBase {

    @Test
    public void marqueeScrollsTheCarouselAndAdPagesShowOnTheSecondOpen() {
        PopApi.getInstance().fetchGameActivity(game, "adpopup");
        PopApi.getInstance().fetchCarousel(game);
        await("ads", () -> !"".equals(pref("adpopupList")));
        await("carousel", () -> !"".equals(pref("popGameCarousel")));

        // first open: the marquee only; speed 5 closes it after 300 / 5 * 80 ms
        SDKApi.intoServerInterface(game, 0);
        // The first call starts no activity; the marquee is a dialog on the game screen.
        assertNull(nextStarted(game));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MarqueeDialog && dialog.isShowing());
        MarqueeTextView marquee = dialog.findViewById(R.id.marquee1);
        assertEquals("Welcome to the game!", marquee.getText().toString());
        assertTrue(marquee.isRunning);
        // Advancing the main looper by 4800 ms, the figure given above, lets the marquee run out.
        // The dialog closes and isPopGameCarouselGap is left false.
        ShadowLooper.idleMainLooper(4800, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertFalse(AuthorizedHelper.getBoolean(game, "isPopGameCarouselGap"));

        // second open: the ad pages, the VIP ad only for a VIP role
        SDKApi.intoServerInterface(game, 0);
        Intent ad = nextStarted(game);
        assertEquals(PopSdkAdActivity.class.getName(), ad.getComponent().getClassName());
        PopSdkAdActivity page = Robolectric.buildActivity(PopSdkAdActivity.class, ad).setup().get();
        assertEquals(1, page.bannerPager.pageCount);
        assertEquals("https://shop.example/event", page.adData.get(0).get("info"));
        // Rebuilding from the same intent with vip 2 shows two pages instead of one.
        ad.putExtra("vip", 2);
        page = Robolectric.buildActivity(PopSdkAdActivity.class, ad).setup().get();
        assertEquals(2, page.bannerPager.pageCount);

        // then once a day
        SDKApi.intoServerInterface(game, 0);
        // A third call starts no ad screen.
        assertNull(nextStarted(game));
    }

    @Test
    public void rightArrowStepsForwardAndAPageWithNoAdsCloses() {
        // Three ads with empty logos give three pager pages to step through.
        AuthorizedHelper.saveString(game, "adpopupList", "[{\"title\":\"a\",\"logo\":\"\",\"url\":\"u1\"},"
                + "{\"title\":\"b\",\"logo\":\"\",\"url\":\"u2\"},{\"title\":\"c\",\"logo\":\"\",\"url\":\"u3\"}]");
        // Built without an intent, so there is no vip extra.
        ActivityController<PopSdkAdActivity> ads = Robolectric.buildActivity(PopSdkAdActivity.class).setup();
        PopSdkAdActivity page = ads.get();
        // From page 0 the right arrow moves to page 1.
        page.rightButton.performClick();
        assertEquals(1, page.bannerPager.getCurrentItem());
        ads.destroy();
        // After destroy, no message with what 0 may remain queued on the pager's handler.
        assertFalse(page.bannerPager.handler.hasMessages(0));

        // only a VIP ad, for a role without VIP
        AuthorizedHelper.saveString(game, "adpopupList", "[{\"title\":\"vip\",\"logo\":\"\",\"url\":\"u4\"}]");
        // The only ad is a VIP one and there is no vip extra, so the screen has no pages; back
        // then finishes it.
        page = Robolectric.buildActivity(PopSdkAdActivity.class).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
