/*
 * Walks the video reward flow end to end. A game account is stored and the video list is fetched
 * through PopApi into the videoAll preference. SDKApi.sdkVideoShow opens the offer screen, its yes
 * button starts the player, and closing the player claims the reward on the server. The videoNum
 * preference tracks the offered video: after the first claim it becomes 2, and the offer text
 * changes from 10 to 20 gems. The second test builds the player directly from preset preferences
 * and shows that back claims a video only after its completion listener has fired.
 */
package com.sdk.integratedinterface;

import android.widget.EditText;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.pop.PopApi;
import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoRewardTest extends SdkTestBase {

    @Test
    public void watchedVideoIsRewardedAndTheNextOneOffered() {
        String account = server.addAccount("viewer@example.com", "secret1");
        AuthorizedHelper.saveString(game, "game_account", account);
        PopApi.getInstance().fetchGameActivity(game, "video");
        // The rest of the test needs the fetched list; the wait ends once videoAll is non-empty.
        await("video list", () -> !"".equals(pref("videoAll")));

        SDKApi.sdkVideoShow(game);
        PopVideoRewardInterfaceActivity offer = Robolectric.buildActivity(PopVideoRewardInterfaceActivity.class, nextStarted(game)).setup().get();
        assertEquals("Watch and win 10 gems", ((EditText) offer.findViewById(R.id.pop_video_textview)).getText().toString());
        offer.findViewById(R.id.pop_video_yes_btn).performClick();

        PopVideoShowInterfaceActivity video = Robolectric.buildActivity(PopVideoShowInterfaceActivity.class, nextStarted(offer)).setup().get();
        // The player hands a path to its VideoView during setup; Robolectric's VideoView shadow
        // records it.
        assertNotNull(shadowOf(video.videoView).getVideoPath());

        video.findViewById(R.id.video_iv_close).performClick();
        // The claim and the move of videoNum to 2 happen asynchronously, so the test polls rather
        // than asserting at once.
        await("video reward", () -> AuthorizedHelper.getInt(game, "videoNum") == 2);
        assertTrue(server.claimed(account).contains("video:1"));

        // The next video is offered.
        SDKApi.sdkVideoShow(game);
        offer = Robolectric.buildActivity(PopVideoRewardInterfaceActivity.class, nextStarted(game)).setup().get();
        assertEquals("Watch and win 20 gems", ((EditText) offer.findViewById(R.id.pop_video_textview)).getText().toString());
    }

    @Test
    public void backRewardsOnlyAFinishedVideo() {
        String account = server.addAccount("quitter@example.com", "secret1");
        AuthorizedHelper.saveString(game, "game_account", account);
        AuthorizedHelper.saveString(game, "videoResource", server.url() + "video/1.mp4");
        AuthorizedHelper.saveInt(game, "videoNum", 1);
        // Built with no intent, so the player takes its video from the videoResource and videoNum
        // preferences. Back before completion finishes the screen without a claim for video 1.
        PopVideoShowInterfaceActivity video = Robolectric.buildActivity(PopVideoShowInterfaceActivity.class).setup().get();
        video.onBackPressed();
        assertTrue(video.isFinishing());

        AuthorizedHelper.saveInt(game, "videoNum", 2);
        video = Robolectric.buildActivity(PopVideoShowInterfaceActivity.class).setup().get();
        // Fires the completion listener the player registered, as at the end of playback, so the
        // following back press claims video 2.
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        video.onBackPressed();
        await("video reward", () -> server.claimed(account).contains("video:2"));
        // Exactly one claim exists: the unfinished video 1 was never rewarded.
        assertEquals(Set.of("video:2"), server.claimed(account));
    }
}
