/*
 * Drives the five-star comment prompt through three calls to SDKApi.fiveStarShow. The first call
 * only fetches the prompt data and shows no dialog. The second shows a PopCommentDialog, and
 * tapping its image opens the store link, dismisses the dialog and has the server record a comment
 * claim. The third call, made after the claim, creates no new dialog.
 */
package app.popup;

import android.widget.ImageView;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopCommentDialogTest extends SdkTestBase {

    @Test
    public void tapOpensTheStoreAndClaimsTheCommentReward() {
        // The account id that the server returns is stored under game_account, and the claim check
        // at the end reads it back through pref.
        AuthorizedHelper.saveString(game, "game_account", server.addAccount("rater@example.com", "secret1"));
        // Nothing stored yet: the prompt data is fetched, no dialog.
        SDKApi.fiveStarShow(game);
        assertNull(ShadowDialog.getLatestDialog());
        // Polls until the fetched URL is stored, so that the next call finds data and builds the
        // dialog.
        await("comment activity", () -> !"".equals(pref("fiveStartCommentURL")));

        SDKApi.fiveStarShow(game);
        PopCommentDialog dialog = (PopCommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.pop_fivestart_commtent_imageview);
        // The loader shows the stub until the stored image arrives.
        await("stored image", () -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.stub);

        image.performClick();
        assertEquals("https://play.example/store/game", nextStarted(game).getDataString());
        assertFalse(dialog.isShowing());
        await("comment reward", () -> AuthorizedHelper.getBoolean(game, "fiveStartGet"));
        assertTrue(server.claimed(pref("game_account")).contains("comment"));
        // Claimed: the prompt is not shown again.
        SDKApi.fiveStarShow(game);
        // The latest dialog is still the first one, so the third call created none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
