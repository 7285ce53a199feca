/*
 * Walks through the permission explanation pages. onOpenAuthorizedActivity starts
 * PopAuthorizedActivity with the given text, and its continue button calls the listener. The page
 * is expected to finish when it resumes after the permission is granted. The portrait page, built
 * with no intent, is checked to send continue to the application details settings with
 * "package:com.example.game" as data.
 */
package com.sdk.authorized;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.dorratia.agcdk.R;
import com.sdk.api.SDKApi;
import com.sdk.api.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.util.AuthorizedHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopAuthorizedTest extends SdkTestBase {

    @Test
    public void permissionPageShowsTheTextAndContinuesToTheListenerOrSettings() {
        AuthorizedHelper.saveString(game, "fbapp_pack", "com.example.game");
        // A one-element array lets the lambda count how many times it is called.
        int[] continued = {0};
        SDKApi.onOpenAuthorizedActivity(game, Manifest.permission.CAMERA, false, "Allow the camera", () -> continued[0]++);
        Intent intent = nextStarted(game);
        assertEquals(PopAuthorizedActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PopAuthorizedActivity> controller = Robolectric.buildActivity(PopAuthorizedActivity.class, intent).setup();
        PopAuthorizedActivity page = controller.get();
        assertEquals("Allow the camera", ((EditText) page.findViewById(R.id.authorized_landscape_textview1)).getText().toString());
        // The page is expected to keep its close button invisible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.authorized_landscape_close).getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.authorized_landscape_continue).performClick();
        assertEquals(1, continued[0]);

        // the game's permissions granted after a pay screen kept its price: the page closes when the player comes back to it
        SDKApi.sdkShowOtherPay(game);
        // Both grant results are 0, which is PackageManager.PERMISSION_GRANTED.
        SDKApi.onRequestPermissionsResult(game, 10000002, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, 0});
        // Grants the camera permission on the shadow application, so that the page's check sees it
        // when it resumes.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and then resuming runs onResume, where the page is expected to notice the grant
        // and finish.
        controller.pause().resume();
        assertTrue(page.isFinishing());

        // portrait page (opened directly): continue opens the app's settings page
        PopAuthorizedPortraitActivity portrait = Robolectric.buildActivity(PopAuthorizedPortraitActivity.class).setup().get();
        assertFalse(portrait.isFinishing());
        // phoneTextView is read directly, and its text must end with the phone-call sentence.
        assertTrue(portrait.phoneTextView.getText().toString().endsWith("phone calls to continue."));
        portrait.findViewById(R.id.authorized_portrait_continue).performClick();
        Intent settings = nextStarted(portrait);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.game", settings.getDataString());
    }
}
