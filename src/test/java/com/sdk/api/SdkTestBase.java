package com.sdk.api;

import android.app.Activity;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import app.pop.PopApi;
import app.util.AuthorizedHelper;
import stub.server.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A game Activity under Robolectric, with the SDK server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class SdkTestBase {
    /**
     * One server per test class, shared by its tests.
     */
    public static SdkServer server;
    public Activity game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openGame() {
        // PopApi holds static state: it is pointed at this class's server and reset before each
        // test so nothing carries over.
        PopApi.baseUrl = server.url();
        PopApi.pendingFlag = false;
        PopApi.instance = null;
        AuthorizedHelper.lastCallTime = 0;
        // A fresh game Activity per test, taken through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), or fails after 10 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Replies are delivered on the main looper, so it is idled before each new check; the
            // sleep gives the network threads time to answer.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next Activity the game (or a screen) started, null when none. */
    public static Intent nextStarted(Activity from) {
        // Robolectric removes the intent it returns, so repeated calls give successive starts.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Tests treat an empty result as not stored yet.
     */
    public String pref(String key) {
        return AuthorizedHelper.getString(game, key);
    }
}
