/*
 * Tests StarSDK end to end against LingliuSdk, UnityPlayer's message list, AdjustAnalytics.events
 * and GameServer, each from SdkTestBase's setup: init and login order, logout, pay, SKU query,
 * role reports, the ways the game quits, server orders and the splash screen's hand-off to Unity.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixvinia.analytics.adjust.AdjustAnalytics;
import com.rebate.agent.aidl.LingliuSdk;
import com.xl.lrbattle.changmeng.UnityPlayerActivity;
import com.xl.splash.SplashActivity;
import com.xl.utils.GameInterFace;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StarSDKTest extends SdkTestBase {

    /**
     * Left open: each use appends the quoted type and the closing brace.
     */
    private static final String ROLE = "{\"userId\":\"42\",\"userName\":\"Ava\",\"userLv\":\"3\",\"userServerId\":\"7\",\"type\":";

    @Test
    public void activitySetsUpChannelAndInitReportsToUnity() throws Exception {
        JSONObject init = messages(GameInterFace.STARSDK_INIT_CALLBACK).get(0);
        // Compared as a string, so field order and value types count: code is a string,
        // isShowSDKLogin a boolean.
        assertEquals("{\"code\":\"0\",\"acid\":\"10086\",\"isShowSDKLogin\":true,\"platformType\":\"changmeng\","
                + "\"gameName\":\"LrBattle\",\"sdkVersion\":\"v1\"}", init.toString());
        assertTrue(sdk.isInit());
        assertSame(activity, StarSDK.currentActivity);
        assertSame(channel, UnityPlayerActivity.llsdk);
        controller.pause();
        // distinct drops repeats and keeps first-seen order, so only the order of the three
        // lifecycle calls is checked.
        assertEquals(List.of("onCreate", "onResume", "onPause"), AdjustAnalytics.events.stream().distinct().toList());
    }

    @Test
    public void loginSendsChannelAccount() throws Exception {
        sdk.login();
        JSONObject login = messages(GameInterFace.STARSDK_LOGIN_CALLBACK).get(0);
        // The channel answers before login() returns, so no waiting is needed.
        assertEquals("0", login.getString("code"));
        assertEquals(LingliuSdk.ACCOUNT_ID, login.getString("uid"));
        assertFalse(login.getString("sessionkey").isEmpty());
        assertTrue(sdk.isLogin());
    }

    @Test
    public void loginAskedBeforeInitIsDoneOnceInitSucceeds() throws Exception {
        ReflectionHelpers.setStaticField(StarSDK.class, "_instance", null);
        StarSDK fresh = StarSDK.getInstance();
        fresh.login();
        // A new StarSDK has not been initialised, so the login is held back and Unity gets nothing
        // yet.
        assertTrue(messages(GameInterFace.STARSDK_LOGIN_CALLBACK).isEmpty());
        // The activity's callback is the one the channel reports to; a successful initback sends
        // the held login.
        activity.callback.initback("0");
        assertEquals("0", messages(GameInterFace.STARSDK_LOGIN_CALLBACK).get(0).getString("code"));
    }

    @Test
    public void logoutSendsLogout() throws Exception {
        sdk.login();
        sdk.logout();
        assertEquals("0", messages(GameInterFace.STARSDK_LOGOUT_CALLBACK).get(0).getString("code"));
        assertFalse(sdk.isLogin());
    }

    @Test
    public void payHandsChannelTheOrderAndUnpaidSendsNothing() throws Exception {
        sdk.pay("{\"cporderid\":\"o-1\",\"price\":\"6\",\"productName\":\"60 gems\",\"fpid\":\"gems60\"}");
        // The second value is the notify URL, built on GameServer's port; the others are passed as
        // given.
        assertEquals(List.of("o-1", "https://127.0.0.1:18765/auth/sdk/changmeng/10086/PayChangMeng/v1", "6", "60 gems", "gems60"),
                List.of(channel.payments.get(0)));
        // Two seconds of looper time show an unpaid answer sends nothing later either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(messages(GameInterFace.STARSDK_PAY_CALLBACK).isEmpty());
    }

    @Test
    public void paidSendsPaySuccessTwice() throws Exception {
        LingliuSdk.setPaid(true);
        sdk.pay("{\"cporderid\":\"o-2\",\"price\":\"30\"}");
        assertEquals("0", messages(GameInterFace.STARSDK_PAY_CALLBACK).get(0).getString("code"));
        // The second success comes one second of looper time after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, messages(GameInterFace.STARSDK_PAY_CALLBACK).size());
    }

    @Test
    public void skuDetailsAnswered() throws Exception {
        sdk.getSkuDetails("gems60,gems300");
        assertEquals("0", messages(GameInterFace.STARSDK_SKUDETAILS_CALLBACK).get(0).getString("code"));
    }

    @Test
    public void roleDataReachesChannelWithSceneValue() throws Exception {
        sdk.submitExtendData(ROLE + "\"Type_CreateRole\"}");
        sdk.submitExtendData(ROLE + "\"Type_LvUp\"}");
        sdk.submitExtendData(ROLE + "\"Type_Quit\"}");
        assertEquals(3, channel.roles.size());
        // CreateRole, LvUp and Quit map to these scene values in order; userId, userName and
        // userServerId reach the channel as playerId, playerName and serverId.
        String[] scenes = {"1", "0", "2"};
        for (int i = 0; i < 3; i++) {
            JSONObject role = new JSONObject(channel.roles.get(i));
            assertEquals(scenes[i], role.getString("sceneValue"));
            assertEquals("42", role.getString("playerId"));
            assertEquals("Ava", role.getString("playerName"));
            assertEquals("7", role.getString("serverId"));
        }
    }

    @Test
    public void backKeyConfirmFinishesGame() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The key is consumed and a confirm dialog shown; nothing quits until its positive button
        // is pressed.
        assertFalse(AdjustAnalytics.events.contains("quit"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdjustAnalytics.events.contains("quit"));
    }

    @Test
    public void channelExitBoxQuitFinishesGame() {
        LingliuSdk.setHasExitBox(true);
        // A new activity is needed because the exit-box flag is read when the activity starts, and
        // setup's was built with it off; back then quits with no dialog of the game's.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AdjustAnalytics.events.contains("quit"));
    }

    @Test
    public void showExitDialogConfirmFinishesGame() {
        sdk.showExitDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the quit the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdjustAnalytics.events.contains("quit"));
    }

    @Test
    public void subChannelIdAndServerOrder() throws Exception {
        assertEquals("1001", sdk.getSubChannelId());
        List<String> replies = new ArrayList<>();
        sdk.GenOrder(replies::add, "{\"fpid\":\"gems60\"}");
        // The reply comes from a background request, so the test idles until it lands.
        idleUntil(() -> replies.size() == 1);
        String id = new JSONObject(replies.get(0)).getString("id");
        // GameServer joins every form value of a non-ad request, so the id holds the method name,
        // the acid and the URL-encoded JSON.
        assertTrue(id, id.contains("SDK.genOrder") && id.contains("10086")
                && id.contains(URLEncoder.encode("{\"fpid\":\"gems60\"}", "utf-8")));

        // Nothing listens on port 1, so the request fails; a reply must still come, as something
        // JSONObject rejects.
        StarSDK.SDKURL = "https://127.0.0.1:1/closed";
        sdk.GenOrder(replies::add, "{}");
        idleUntil(() -> replies.size() == 2);
        assertEquals(2, replies.size());
        try {
            new JSONObject(replies.get(1));
            throw new AssertionError("a failed request must hand on something JSON rejects");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void launcherHookGoesToUnityActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The splash was only created; initUnity starts START_UNITY and finishes it.
        new ILauncherLifeCycle().initUnity(splash);
        assertEquals("com.xl.lrbattle.START_UNITY", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }
}
