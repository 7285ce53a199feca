package example;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.sdk.api.SDKApi;

/** The example game: an Activity that calls SDKApi the way a game does, and prints what comes back. */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKApi.sdkEnvironment(false);
        // Pay errors reach the game only through this callback, as an error id and a message.
        SDKApi.sdkLog((errorId, msg) -> print("pay error " + errorId + ": " + msg));
        SDKApi.sdkPayInit(this, "mol-sk", "mol-app", "mol-pk", "mol-papp", "brv-key", "brv-secret", "brv-pkey",
                "brv-psecret", "pw-project", "pw-secret");
        // The 7 and 3 are the same values the Egret tests pass to onApplication.
        SDKApi.sdkInit(this, "com.example.game", 7, 3, "fonts/ITCAVANTGARDESTD-DEMI.OTF", "kochava-guid", "USD", "gems", 0,
                "aihelp-key", "aihelp.example", "aihelp-app");
        print("sdkInit: called");
    }

    /** The player presses "Log in": the SDK's login dialog opens. */
    public void login() {
        // The callback gets the session's status, game account and access token.
        SDKApi.sdkLogin(this, 1, session -> print("login: status " + session.getStatus() + ", game account "
                + session.getGameAccount() + ", token " + session.getAccessToken()));
    }

    /** The player picks a server and a role. */
    public void enterServer(String serverId, String roleId, String roleName) {
        SDKApi.intoTheLoginService(this, serverId);
        SDKApi.sdkGetRoleInfo(this, roleId, roleName, (isReceive, errorCode) -> print("tip: " + isReceive + " " + errorCode),
                new com.sdk.listener.FacebookListener() {
                    public void onSuccess(String token) {
                        print("facebook: " + token);
                    }

                    public void onFailed(String type, String msg) {
                        print("facebook failed: " + type + " " + msg);
                    }
                }, 0);
        SDKApi.intoServerInterface(this, 0);
        print("entered server " + serverId + " as " + roleName);
    }

    public void levelUp(String level) {
        SDKApi.sdkDataAnalysisLevelComplete(this, level);
        print("level complete: " + level);
    }

    /** The player buys a pack in the game's own shop (Google Play; the billing stand-in answers unpaid). */
    public void buy(String productId, float price) {
        // The time in milliseconds keeps each game order id different between calls.
        SDKApi.sdkGooglePay(this, "cp-" + System.currentTimeMillis(), productId, price, BillingClient.SkuType.INAPP);
        print("google pay: " + productId);
    }

    public void openMenu() {
        // The callback runs only when the player switches account from the menu.
        SDKApi.sdkShowInterface(this, 0, session -> print("switched account: " + session.getGameAccount()));
    }

    public static void print(String line) {
        System.out.println("[example] " + line);
    }
}
