package example;

import android.content.Intent;
import android.widget.EditText;

import com.dorratia.agcdk.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.sdk.login.LoginDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.util.AuthorizedHelper;

import static com.sdk.api.SdkTestBase.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric, with the SDK server stand-in on this machine, and plays
 * it: the player logs in through the SDK's dialog, enters a server, levels up, opens the menu and buys
 * a pack. Run with the README's command.
 */
public class ExampleGameRun extends com.sdk.api.SdkTestBase {

    @Test
    public void play() {
        ExampleGame.print("SDK server stand-in at " + server.url());
        server.addAccount("player@mail.example", "secret1");
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // The customer-service list is the last list stored, so wait for it before reading it. The
        // other keys print as stored and may be empty.
        await("init lists", () -> !"".equals(AuthorizedHelper.getString(game, "pop_cumstomer_service_news")));
        for (String key : new String[]{"adpopupList", "pop_cumstomer_service_news", "popGameCarousel", "shareURL"}) {
            ExampleGame.print("stored " + key + ": " + AuthorizedHelper.getString(game, key));
        }

        game.login();
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once.
        Intent dialogIntent = shadowOf(game).getNextStartedActivity();
        ExampleGame.print("screen opened: " + dialogIntent.getComponent().getClassName());
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, dialogIntent).setup().get();
        ((EditText) dialog.findViewById(R.id.login_text_account)).setText("player@mail.example");
        ((EditText) dialog.findViewById(R.id.login_text_pw)).setText("secret1");
        dialog.findViewById(R.id.loginInBtn).performClick();
        // A game_account that is not empty means the login has finished.
        await("login", () -> !"".equals(AuthorizedHelper.getString(game, "game_account")));

        game.enterServer("s1", "r42", "Hero");
        await("server report", () -> server.requests().contains("game/login"));
        settle();
        Intent ad = shadowOf(game).getNextStartedActivity();
        // The pop-up may not be started at all, so a null here is expected.
        ExampleGame.print("ad pop-up: " + (ad == null ? "none on the first open" : ad.getComponent().getClassName()));

        game.levelUp("5");
        ExampleGame.print("kochava events: " + Tracker.events.size() + ", firebase events: " + FirebaseAnalytics.logged.size());

        // Reset the SDK's guard between calls, or a call that follows within seconds is turned
        // away.
        AuthorizedHelper.lastCallTime = 0;
        game.openMenu();
        ExampleGame.print("screen opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        AuthorizedHelper.lastCallTime = 0;
        game.buy("gems_499", 4.99f);
        settle();
        ExampleGame.print("orders on the server: " + server.orders());
        ExampleGame.print("done");
    }

    /** Lets the replies and posted callbacks of the last action arrive, as the seconds of play would. */
    static void settle() {
        // Idle the main looper again and again for one second of wall time. The billing callbacks
        // and other posted work run only on that looper.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }
}
