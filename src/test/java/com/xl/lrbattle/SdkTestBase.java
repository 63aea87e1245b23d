/*
 * Prepares each test: starts GameServer, clears static state that outlives a test, builds the
 * game's UnityPlayerActivity and calls StarSDK.init; subclasses then read what reached Unity and
 * wait for work done off the main thread.
 */
package com.xl.lrbattle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.adjust.AdjustAnalytics;
import com.rebate.agent.aidl.LingliuSdk;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.changmeng.UnityPlayerActivity;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as the program does: application, the changmeng activity, then StarSDK.init. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    protected LingliuSdk channel;
    protected StarSDK sdk;

    @Before
    public void startGame() throws Exception {
        // Returns at once when already running, so calling it per test costs nothing after the
        // first.
        GameServer.start();
        // Clearing these makes getInstance build a new StarSDK and leaves ads without role data,
        // as adsIgnoredBeforeEnterGame needs.
        ReflectionHelpers.setStaticField(StarSDK.class, "_instance", null);
        ReflectionHelpers.setStaticField(TrxqAdvertising.class, "mLoginExtendData", null);
        UnityPlayer.messages.clear();
        AdjustAnalytics.events.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // The channel the activity set up lives across tests, so its lists are cleared here.
        channel = LingliuSdk.getInstance(activity);
        channel.roles.clear();
        channel.payments.clear();
        sdk = StarSDK.getInstance();
        sdk.init("{\"ObserverGameObject\":\"Game\"}");
    }

    @After
    public void resetChannel() {
        // These flags are static, so a test that sets them must not leak into the next.
        LingliuSdk.setPaid(false);
        LingliuSdk.setHasExitBox(false);
    }

    /** The messages Unity's observer got through that method, oldest first. */
    protected static List<JSONObject> messages(String method) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method))
                result.add(new JSONObject(message[2]));
        }
        return result;
    }

    /** Runs the main looper until done holds, or 5 s pass. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms make the 5 s; done is checked before each sleep, and a timeout fails
        // nothing itself, leaving that to the caller's asserts.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until Unity has count messages through method, or 5 s pass. */
    protected static List<JSONObject> waitFor(String method, int count) throws Exception {
        idleUntil(() -> messages(method).size() >= count);
        // May hold more than count messages.
        return messages(method);
    }
}
