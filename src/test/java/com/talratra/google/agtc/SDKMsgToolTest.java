package com.talratra.google.agtc;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.kochava.base.Tracker;
import com.sdk.api.SdkTestBase;
import com.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.sdk.login.LoginDialogActivity;
import com.dorratia.agcdk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.AuthorizedHelper;
import stub.server.CdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Egret engine's messages to the SDK (SDKMsgTool.msgHandler) and the replies it gets. */
public class SDKMsgToolTest extends SdkTestBase {
    static CdkServer cdk;
    /**
     * Made new in host() for each test, so sentMessages only holds the replies of the current
     * test.
     */
    EgretNativeAndroid engine;

    @BeforeClass
    public static void startCdk() throws Exception {
        cdk = new CdkServer();
        // Set before start(), so the CDK judges every token through the server's isToken.
        cdk.setTokenCheck(server::isToken);
        cdk.start();
    }

    @AfterClass
    public static void stopCdk() {
        cdk.stop();
    }

    /** What the Egret host activity does: ids to the adapter, SDK init, engine up. */
    @Before
    public void host() {
        engine = new EgretNativeAndroid(game);
        Map<String, Object> params = new HashMap<>();
        params.put("fbappPack", "com.example.game");
        params.put("fontUrl", "fonts/ITCAVANTGARDESTD-DEMI.OTF");
        params.put("currency", "USD");
        // The 7 here is the id the tests later pass to cdk.openIdOf and cdk.setGamePay, so these
        // values must match.
        DorratiaHwOpenSDK.getInstance().onApplication(game.getApplication(), 7, "zone1", "sn1", "ts1", 3, params);
        SDKMsgTool.isState = false;
        SDKMsgTool.initSdk(game);
        SDKMsgTool.isState = true;
        // The billing stub keeps its owned purchases and its armed flag in static fields, so
        // without this reset they would carry from one test into the next.
        BillingClient.testReset();
    }

    private void send(String key, String data) {
        // data goes through JSON.toJSONString, so it arrives as a quoted string, not a nested
        // object: send("login", "{\"isTest\":true}") builds
        // {"key":"login","data":"{\"isTest\":true}"}.
        SDKMsgTool.msgHandler("{\"key\":\"" + key + "\",\"data\":" + JSON.toJSONString(data) + "}", game, engine);
    }

    /** The replies with this key on the engine's "sendToJS" channel. */
    private JSONObject reply(String key) {
        // After this wait at least one match exists, so the loop below has no end test and still
        // always returns.
        await("reply " + key, () -> replies(key) > 0);
        List<String> sent = engine.sentMessages("sendToJS");
        // Scans from newest to oldest, so after two "pay" messages it returns the second answer,
        // not the first.
        for (int i = sent.size() - 1; ; i--) {
            JSONObject json = JSON.parseObject(sent.get(i));
            if (key.equals(json.getString("key"))) {
                return json;
            }
        }
    }

    /**
     * Counts every reply with this key, so a test can wait for the nth answer (== 2, == 3) before
     * reply() reads the newest.
     */
    private int replies(String key) {
        int n = 0;
        for (String m : engine.sentMessages("sendToJS")) {
            n += key.equals(JSON.parseObject(m).getString("key")) ? 1 : 0;
        }
        return n;
    }

    /** The game's "login" with a stored platform account; returns its game account. */
    private String login() {
        // nanoTime gives each call its own email, so one run can log in several different
        // accounts.
        String email = "egret" + System.nanoTime() + "@example.com";
        String account = server.addAccount(email, "secret123");
        // login() clicks nothing, so the reply it waits for depends on these saved credentials.
        AuthorizedHelper.saveString(game, "popusername", email);
        AuthorizedHelper.saveString(game, "popuserpwd", "secret123");
        send("login", "{\"isTest\":true}");
        reply("login");
        return account;
    }

    @Test
    public void initIsAnsweredOnceEngineAndSdkAreReady() {
        // With sdkInit false the init message gets no answer yet. The check reads the count right
        // away, without await, so it only shows that no answer comes back synchronously.
        SDKMsgTool.sdkInit = false;
        send("init", "");
        assertEquals(0, replies("init"));
        // Cleared here, so the asserted event must come from this initSdk call and not from
        // host().
        Tracker.events.clear();
        SDKMsgTool.initSdk(game);
        reply("init");
        assertTrue(Tracker.events.stream().anyMatch(e -> "LoadNativeSCVTFileStart".equals(e.eventName)));
    }

    @Test
    public void loginIsCheckedByTheCdkServer() {
        String account = login();
        JSONObject data = reply("login").getJSONObject("data");
        // openId must be the id the CDK gives account plus game 7, while snOpenId is the game
        // account itself.
        assertEquals(cdk.openIdOf(7, account), data.getString("openId"));
        assertEquals(account, data.getString("snOpenId"));
    }

    /** A first login that the player backs out of does not block the next one. */
    @Test
    public void aCancelledFirstLoginCanBeAskedAgain() throws Exception {
        // Both fields are private statics, so they are reached by reflection and made accessible
        // before they are set.
        Field response = SDKMsgTool.class.getDeclaredField("loginResponse");
        Field had = SDKMsgTool.class.getDeclaredField("hadLogin");
        response.setAccessible(true);
        had.setAccessible(true);
        response.set(null, null); // as before any login of this process
        had.set(null, false);
        send("login", "{\"isTest\":true}");
        // The dialog that the login message started is built and backed out of. The login() after
        // it must still get its reply.
        Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(game)).setup().get().onBackPressed();
        login();
    }

    @Test
    public void payMakesACdkOrderAndReportsTheOutcome() {
        login();
        send("reportLogin", "{\"roleName\":\"Hero\",\"roleId\":\"r1\",\"areaId\":\"s1\",\"roleLevel\":3,\"vipGrade\":\"1\"}");
        String pay = "{\"areaId\":\"s1\",\"areaName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,"
                + "\"productId\":\"gems_499\",\"productName\":\"500 gems\",\"productDescribe\":\"gems\",\"vipGrade\":\"1\","
                + "\"extension\":\"x\",\"amount\":%d,\"gameOrderNo\":\"G1\",\"timestamp\":1700000000,\"sign\":\"s\"}";
        // Worked trace: amount 0 answers 1; amount 499 with an unarmed billing stub, which answers
        // USER_CANCELED, answers 2; after testPurchase the same pay answers 0.
        send("pay", String.format(pay, 0));
        assertEquals(1, (int) reply("pay").getInteger("data"));
        send("pay", String.format(pay, 499));
        await("second pay answer", () -> replies("pay") == 2);
        assertEquals(2, (int) reply("pay").getInteger("data"));
        // Arms only the next flow, so only the third pay is paid.
        BillingClient.testPurchase();
        AuthorizedHelper.lastCallTime = 0; // the SDK's 5 s guard between pay calls
        send("pay", String.format(pay, 499));
        await("paid answer", () -> replies("pay") == 3);
        assertEquals(0, (int) reply("pay").getInteger("data"));
        // The last entry is the newest order. gameOrderNo "G1" ties it to this message.
        Map<String, Object> order = cdk.orders().get(cdk.orders().size() - 1);
        assertEquals("G1", order.get("gameOrderNo"));
        Map<String, Object> googleOrder = server.orders().get(server.orders().size() - 1);
        // The amount 499 sent in the message reaches the Google order as price 4.99.
        assertEquals(4.99, Double.parseDouble(String.valueOf(googleOrder.get("price"))), 0.001);
    }

    @Test
    public void cleanEmptiesTheCache() throws Exception {
        File root = Files.createTempDirectory("egret").toFile();
        // The cache path ends in "/", and the file is made inside UpdateProxy.rootPath, so clean
        // has something to delete.
        UpdateProxy.initUrl("https://cdn.example/game/", root.getPath() + "/", engine);
        new File(UpdateProxy.rootPath, "a.json").createNewFile();
        send("clean", "");
        assertFalse(new File(UpdateProxy.rootPath).exists());
        // The answer to clean is read as the first message on the "sendtojs" channel.
        assertEquals("clean", JSON.parseObject(engine.sentMessages("sendtojs").get(0)).getString("key"));
    }

    private long serverLogins() {
        // Counts recorded requests that contain "game/login", so the waits below can tell when a
        // new one arrives.
        return server.requests().stream().filter(r -> r.contains("game/login")).count();
    }

    /** Select server (1), create role (2) and enter the game (3) each reach the SDK. */
    @Test
    public void reportsEnterTheServerAndTheRole() {
        long before = serverLogins();
        send("gameReport1", "{\"roleName\":\"Hero\",\"areaId\":\"s2\",\"vipGrade\":\"0\"}");
        // Checked with no await, so gameReport1 must store the server id before send returns.
        assertEquals("s2", pref("userOnlineServerId"));
        await("game/login", () -> serverLogins() > before);
        Tracker.events.clear();
        send("reportCreateRole", "{\"roleName\":\"Mage\",\"roleId\":\"r2\",\"areaId\":\"s2\",\"vipGrade\":\"0\"}");
        assertEquals("r2", pref("userOnlineRoleId"));
        assertTrue(Tracker.events.stream().anyMatch(e -> e.type == 8 && "Mage".equals(e.data.get("name"))));
        long created = serverLogins();
        // Moves server and role from s2/r2 back to s1/r1 and must cause one more game/login
        // request.
        send("reportLogin", "{\"roleName\":\"Hero\",\"roleId\":\"r1\",\"areaId\":\"s1\",\"roleLevel\":3,\"vipGrade\":\"2\"}");
        assertEquals("s1", pref("userOnlineServerId"));
        assertEquals("r1", pref("userOnlineRoleId"));
        await("game/login", () -> serverLogins() > created);
    }

    @Test
    public void reportLevelUpSendsLevelComplete() {
        Tracker.events.clear();
        send("reportLevelUp", "{\"roleName\":\"Hero\",\"roleLevel\":12,\"vipGrade\":\"0\"}");
        assertTrue(Tracker.events.stream().anyMatch(e -> e.type == 5 && "12".equals(e.data.get("level"))));
        // This message has no vipGrade, yet it must still produce the level event, now for 13.
        send("reportLevelUp", "{\"roleName\":\"Hero\",\"roleLevel\":13}");
        assertTrue(Tracker.events.stream().anyMatch(e -> e.type == 5 && "13".equals(e.data.get("level"))));
    }

    @Test
    public void myCenterSwitchesAccountThroughTheCdkServer() {
        login();
        String email = "other" + System.nanoTime() + "@example.com";
        server.addAccount(email, "secret456");
        // The vipGrade "3" must be stored as the int 3 under "roleVIP" by the time my_center has
        // run.
        send("reportVipLevel", "{\"roleName\":\"Hero\",\"vipGrade\":\"3\"}");
        send("my_center", "");
        assertEquals(3, AuthorizedHelper.getInt(game, "roleVIP"));
        Intent center = nextStarted(game);
        assertEquals(PopIntegratedInterfaceActivity.class.getName(), center.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PopIntegratedInterfaceActivity.class, center).setup().get();
        // Switch account opens LoginDialogActivity from the center screen. Logging in as the
        // second account there answers "logout" with data 0.
        screen.findViewById(R.id.pop_sdk_integrated_interface_switchacc).performClick();
        Activity dialog = Robolectric.buildActivity(LoginDialogActivity.class, nextStarted(screen)).setup().get();
        ((EditText) dialog.findViewById(R.id.login_text_account)).setText(email);
        ((EditText) dialog.findViewById(R.id.login_text_pw)).setText("secret456");
        dialog.findViewById(R.id.loginInBtn).performClick();
        assertEquals(0, (int) reply("logout").getInteger("data"));
    }

    @Test
    public void callCenterOpensTheHelpConversation() {
        // Cleared first, so the size of 1 counts only this call.
        AIHelpSupport.conversations.clear();
        send("call_center", "");
        assertEquals(1, AIHelpSupport.conversations.size());
    }

    @Test
    public void adjustUploadSendsTheCustomEvent() {
        Tracker.events.clear();
        send("adjustUpload", "{\"event\":\"tutorial_done\",\"eventToken\":\"abc\"}");
        assertTrue(Tracker.events.stream().anyMatch(e -> "tutorial_done".equals(e.eventName)));
    }

    @Test
    public void isGamePayAnswersTheCdkSwitch() {
        // The answer is the opposite of the switch: setGamePay false gives data true, and true
        // gives false.
        cdk.setGamePay(7, false);
        send("isGamePay", "");
        assertTrue(reply("isGamePay").getBoolean("data"));
        cdk.setGamePay(7, true);
        send("isGamePay", "");
        // Waits for the second answer, since reply() alone could return as soon as the first one
        // exists.
        await("second answer", () -> replies("isGamePay") == 2);
        assertFalse(reply("isGamePay").getBoolean("data"));
    }

    @Test
    public void openFaceBookUrlOpensThePage() {
        send("openFaceBookUrl", "");
        Intent view = nextStarted(game);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.facebook.com/examplegame", view.getDataString());
    }
}
