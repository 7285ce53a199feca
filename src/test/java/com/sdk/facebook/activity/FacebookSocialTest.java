/*
 * Tests the Facebook features: the like, share and invite tabs and their rewards, link and photo
 * shares through SDKApi, the Chinese button icons, and a share reward that is refused when no
 * account is stored. Told records each FacebookListener callback as a string, so results can be
 * compared as lists. tab builds a tab's screen from its intent. answerOk replies RESULT_OK to a
 * screen's own started activity, and gameForwardsOk replays the game forwarding a result to
 * SDKApi.onActivityResult. Rewards arrive asynchronously, so each one is awaited through its
 * stored flag before the button's drawable is checked.
 */
package com.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;

import com.dorratia.agcdk.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;
import com.sdk.listener.FacebookListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import app.login.FacebookManager;
import app.net.PopViews;
import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class FacebookSocialTest extends SdkTestBase {

    private void loggedIn(String email) {
        // Registers a new account on the server and stores its id as game_account, which the
        // reward claims need.
        AuthorizedHelper.saveString(game, "game_account", server.addAccount(email, "secret1"));
    }

    /** A game's FacebookListener, noting what it was told. */
    static class Told implements FacebookListener {
        /**
         * The list is the test's own, so every callback appends to the list that the test
         * compares.
         */
        final List<String> told;

        Told(List<String> told) {
            this.told = told;
        }

        @Override
        public void onSuccess(String token) {
            told.add("success " + token);
        }

        @Override
        public void onFailed(String type, String msg) {
            told.add("failed " + type + " " + msg);
        }
    }

    private static int background(Button b) {
        // The resource id the background was created from tells which icon the button shows.
        return shadowOf(b.getBackground()).getCreatedFromResId();
    }

    /** The stand-in's screen started by the tab activity answers OK, back through onActivityResult. */
    private static void answerOk(Activity act) {
        // Takes the screen's pending for-result start, so each call uses up one started activity.
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent());
    }

    /** Robolectric's TabHost only records the tabs: the test opens a tab's screen from its intent. */
    private static <T extends Activity> T tab(ShadowTabHost host, String tag, Class<T> screen) {
        Intent intent = shadowOf(host.getSpecByTag(tag)).getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void likeShareInviteClaimTheirRewards() {
        loggedIn("fan@example.com");
        // Nothing fetched yet: the screen fetches the three activities and closes.
        SDKApi.sdkOpenSDKSocail(game, 4);
        // This first opening only triggers the fetch of the three activities, and the screen is
        // expected to close, so it is not kept.
        Robolectric.buildActivity(FacebookTabActivity.class, nextStarted(game)).setup();
        // Each non-empty logo preference shows that its activity's data has been stored.
        await("activities", () -> !"".equals(pref("inviteLogo")) && !"".equals(pref("likeLogo")) && !"".equals(pref("shareLogo")));

        List<String> told = new ArrayList<>();
        // Registers the listener and starts the tab activity again, this time with data in place.
        SDKApi.sdkFBSociety(game, new Told(told));
        FacebookTabActivity tabs = Robolectric.buildActivity(FacebookTabActivity.class, nextStarted(game)).setup().get();
        ShadowTabHost host = shadowOf(tabs.tabHost);
        FacebookLikeActivity like = tab(host, "tab01", FacebookLikeActivity.class);
        like.likeButton.performClick();
        // Tapping like is expected to open the page link and to claim the like reward, after which
        // the button shows the liked drawable.
        assertEquals("https://facebook.example/game", nextStarted(like).getDataString());
        await("like reward", () -> AuthorizedHelper.getBoolean(game, "facebookLikeSocailGet"));
        assertEquals(R.drawable.liked, background(like.likeButton));

        FacebookShareActivity share = tab(host, "tab02", FacebookShareActivity.class);
        share.shareButton.performClick();
        // An OK result from the share screen counts as a share, and the share reward is claimed.
        answerOk(share);
        assertEquals("https://game.example/share", ((ShareLinkContent) last(ShareDialog.shown)).getContentUrl().toString());
        await("share reward", () -> AuthorizedHelper.getBoolean(game, "facebookShareSocailGet"));
        assertEquals(R.drawable.check, background(share.shareButton));
        // At this point the listener has heard one success only, from the share reward, with token
        // "all".
        assertEquals(List.of("success all"), told);

        FacebookInviteActivity invite = tab(host, "tab03", FacebookInviteActivity.class);
        invite.inviteButton.performClick();
        answerOk(invite);
        await("invite reward", () -> AuthorizedHelper.getBoolean(game, "facebookInviteSocailGet"));
        assertEquals(R.drawable.check, background(invite.inviteButton));
    }

    @Test
    public void linkShareTellsItsOwnListener() {
        List<String> told = new ArrayList<>();
        FacebookManager.init(game);
        FacebookManager.share(game, "https://game.example/event", new Told(told));
        // Forwarding RESULT_CANCELED with the share's own request code is expected to reach the
        // listener passed to share as a failure.
        SDKApi.onActivityResult(game, shadowOf(game).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("failed share facebook share cancel"), told);
    }

    @Test
    public void chineseIconsInBothStates() {
        AuthorizedHelper.saveString(game, "popsdklang", "zh");
        Button button = new Button(game);
        // false and true pick the unclaimed and the claimed icon, which are share_2_cn and
        // check_cn for language zh and index 2.
        PopViews.setButtonIcon(game, button, false, 2);
        assertEquals(R.drawable.share_2_cn, background(button));
        PopViews.setButtonIcon(game, button, true, 2);
        assertEquals(R.drawable.check_cn, background(button));
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so it is called only after something has been shown.
        return list.get(list.size() - 1);
    }

    /** The game forwards the share screen's result to SDKApi.onActivityResult, as it is asked to. */
    private void gameForwardsOk() {
        SDKApi.onActivityResult(game, shadowOf(game).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void linkAndPhotoShares() {
        loggedIn("sharer@example.com");
        List<String> told = new ArrayList<>();
        PopApi.facebookListener = new Told(told); // as sdkGetRoleInfo leaves it
        // Fetches only the share activity, whose relative link is stored as fbRelativeShareurl.
        PopApi.getInstance().fetchGameActivity(game, "share");
        await("share activity", () -> !"".equals(pref("fbRelativeShareurl")));

        SDKApi.sdkOpenSDKSocail(game, 3);
        assertEquals("https://game.example/share", ((ShareLinkContent) last(ShareDialog.shown)).getContentUrl().toString());
        gameForwardsOk();
        await("share reward", () -> AuthorizedHelper.getBoolean(game, "facebookShareSocailGet"));
        assertEquals(List.of("success all"), told);
        // Claimed: the relative link is no longer offered.
        int shown = ShareDialog.shown.size();
        SDKApi.sdkOpenSDKSocail(game, 3);
        // The dialog count is unchanged, so the second opening showed nothing.
        assertEquals(shown, ShareDialog.shown.size());

        SDKApi.sdkFacebookShare(game, "https://game.example/event");
        assertEquals("https://game.example/event", ((ShareLinkContent) last(ShareDialog.shown)).getContentUrl().toString());
        gameForwardsOk();

        List<String> photoTold = new ArrayList<>();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SDKApi.openFacebookSharePhoto(photo, new Told(photoTold));
        // The first photo share is cancelled, and only the photo's own listener hears of it, as a
        // failure.
        SDKApi.onActivityResult(game, shadowOf(game).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("failed share facebook share cancel"), photoTold);
        SDKApi.openFacebookSharePhoto(photo, new Told(photoTold));
        // The shown content holds the very Bitmap instance that was passed in.
        assertSame(photo, ((SharePhotoContent) last(ShareDialog.shown)).getPhotos().get(0).getBitmap());
        gameForwardsOk();
        // The photo listener receives a success with token "sharephoto".
        assertEquals("success sharephoto", last(photoTold));
        // Each of the three OK results forwarded through gameForwardsOk is expected to produce one
        // reply on told, yet the server holds a single share claim.
        await("reward replies", () -> told.size() == 3);
        assertEquals(Set.of("share"), server.claimed(pref("game_account")));
    }

    @Test
    public void shareRewardRefusedWithoutAccount() {
        List<String> told = new ArrayList<>();
        PopApi.facebookListener = new Told(told);
        SDKApi.sdkFacebookShare(game, "https://game.example/event");
        // With no game_account stored, the reward reply is a failure with type "all" and message
        // "show", and the flag stays false.
        gameForwardsOk();
        await("reward reply", () -> !told.isEmpty());
        assertEquals(List.of("failed all show"), told);
        assertEquals(false, AuthorizedHelper.getBoolean(game, "facebookShareSocailGet"));
    }
}
