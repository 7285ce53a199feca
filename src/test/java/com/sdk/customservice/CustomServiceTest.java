/*
 * Exercises the customer-service screens opened through sdkOpenSDKSocail and sdkOpenSDKKefu. These
 * cover the news list of FAQ articles with unread markers, and the service list that leads to FAQ
 * levels and contact us. They also cover the failure path when nothing is stored, and an AIHelp
 * conversation opened with the player's data. open checks that the next started intent targets the
 * expected screen class before building it. row asks the list's adapter for a fresh row on each
 * call, so every check sees the adapter's current state.
 */
package com.sdk.customservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomServiceTest extends SdkTestBase {

    private <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row at position of a customer-service list, as the list shows it. */
    private static View row(CustomServiceActivity screen, int position) {
        ListView list = screen.findViewById(R.id.pop_service_customer_listView);
        // Passing no convertView asks the adapter for a new view each time, so the red-marker
        // checks reflect the current read state.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void newsAndServiceListsLeadToArticlesFaqLevelsAndContactUs() {
        SDKApi.sdkInit(game, "com.example.game", 7, 3, "fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "USD", "gems", 0,
                "aihelp-key", "aihelp.example", "aihelp-app");
        await("faq", () -> !"".equals(pref("faq_cumstomer_service_articles")));
        await("news", () -> !"".equals(pref("pop_cumstomer_service_news")));
        // Clears conversations recorded earlier, so the count of 2 below covers only this test's
        // contact-us taps.
        AIHelpSupport.conversations.clear();

        // news: the FAQ articles, unread ones marked; tapping one marks it read and opens it
        SDKApi.sdkOpenSDKSocail(game, 5);
        CustomServiceActivity news = open(CustomServiceActivity.class, game);
        // Three articles are expected from the fetched data, and the row at position 2 starts out
        // unread.
        assertEquals(3, news.serviceItems.size());
        assertEquals(View.VISIBLE, row(news, 2).findViewById(R.id.cs_icon_red).getVisibility());
        row(news, 2).findViewById(R.id.cs_icon_button).performClick();
        // The read list is stored as a comma-prefixed string, so reading article 3 turns the empty
        // list into ",3".
        assertEquals(",3", pref("newReadList"));
        assertEquals(View.GONE, row(news, 2).findViewById(R.id.cs_icon_red).getVisibility());
        ShowFAQActivity article = open(ShowFAQActivity.class, news);
        assertEquals("Forgot password", ((TextView) article.findViewById(R.id.faq_title)).getText().toString());
        assertTrue(shadowOf(article.faqWebView).getLastLoadDataWithBaseURL().data.contains("mail code"));

        // service: FAQ levels and contact us
        SDKApi.sdkOpenSDKSocail(game, 2);
        CustomServiceActivity service = open(CustomServiceActivity.class, game);
        assertEquals("Frequently asked questions", ((TextView) row(service, 0).findViewById(R.id.service_dialog_textview)).getText().toString());
        row(service, 0).findViewById(R.id.cs_icon_button).performClick();
        CustomServiceMainActivity faq = open(CustomServiceMainActivity.class, service);
        assertEquals(List.of("user notice", "Account"), faq.titles);
        // performItemClick takes (view, position, id). Position 1 opens the Account level, whose
        // titles then hold a single article.
        faq.listView.performItemClick(null, 1, 1);
        assertEquals(List.of("Forgot password"), faq.titles);
        faq.listView.performItemClick(null, 0, 0);
        assertEquals(ShowFAQActivity.class.getName(), nextStarted(faq).getComponent().getClassName());
        // Going back returns from the article list to the top level, and both titles return to the
        // adapter.
        faq.onBackPressed();
        assertEquals(List.of("user notice", "Account"), faq.titles);
        assertEquals(2, faq.listView.getAdapter().getCount());
        faq.findViewById(R.id.faqContactusBtn).performClick();
        // The FAQ contact-us button and the service list's second row each open a conversation,
        // which makes two in total.
        row(service, 1).findViewById(R.id.cs_icon_button).performClick();
        assertEquals(2, AIHelpSupport.conversations.size());

        // Arabic news rows mark the unread articles too
        AuthorizedHelper.saveString(game, "popsdklang", "ar");
        SDKApi.sdkOpenSDKSocail(game, 5);
        assertEquals(View.VISIBLE, row(open(CustomServiceActivity.class, game), 0).findViewById(R.id.cs_icon_red_ar).getVisibility());
    }

    @Test
    public void serviceWithNothingStoredShowsTheMessageAndFetchesTheList() {
        SDKApi.sdkOpenSDKSocail(game, 2);
        CustomServiceActivity service = open(CustomServiceActivity.class, game);
        // With no stored list, the screen is expected to finish at once with a toast and still
        // start a fetch, which the await waits for.
        assertTrue(service.isFinishing());
        assertEquals("Request failed, please try again later.", ShadowToast.getTextOfLatestToast());
        await("news", () -> !"".equals(pref("pop_cumstomer_service_news")));
    }

    @Test
    public void chatOpensAIHelpWithTheUsersIdRoleAndServer() {
        AuthorizedHelper.saveString(game, "game_account", "P100001");
        AuthorizedHelper.saveString(game, "userOnlineRoleName", "Knight");
        AuthorizedHelper.saveString(game, "userOnlineServerId", "s7");
        AIHelpSupport.conversations.clear();

        SDKApi.sdkOpenSDKKefu(game);

        assertEquals(1, AIHelpSupport.conversations.size());
        assertEquals("P100001", AIHelpSupport.userConfig.getUserId());
        assertEquals("Knight", AIHelpSupport.userConfig.getUserName());
        // The custom data is a JSON object that holds only the stored server id.
        assertEquals("{\"server_id\":\"s7\"}", AIHelpSupport.userConfig.getCustomData());
    }
}
