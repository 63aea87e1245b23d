/*
 * Checks what StarSDK does with the role data and calls it gets: which events reach
 * AdjustAnalytics.events, and how rewarded-ad requests sent through excuteOther are answered on
 * Unity's STARSDK_REWARDED_STATUS_CALLBACK. An ad needs an order from GameServer first, whose id
 * for an ad order is uid, ad_unitId and ad_extra joined by dashes, so userId 42 with AD gives
 * "42-unit1-gold".
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvinia.analytics.adjust.AdjustAnalytics;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import static com.xl.utils.GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK;

public class AdsAnalyticsTest extends SdkTestBase {

    /**
     * ad_unitId and ad_extra become the second and third parts of the server's order id.
     */
    private static final String AD = "{\"ad_type\":\"rewarded\",\"ad_unitId\":\"unit1\",\"ad_extra\":\"gold\"}";

    /**
     * Values are pasted in unescaped, so they must hold no quotes; userServerId is always "7".
     */
    private void role(String type, String userId, String userLv) {
        sdk.submitExtendData("{\"type\":\"" + type + "\",\"userId\":\"" + userId + "\",\"userLv\":\"" + userLv
                + "\",\"userServerId\":\"7\"}");
    }

    /**
     * The count is checked first, so a missing or extra message fails before any code is compared;
     * the null default lets an absent oid match an expected null.
     */
    private static void assertCodes(List<JSONObject> messages, String oid, int... codes) throws Exception {
        assertEquals(codes.length, messages.size());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], messages.get(i).getInt("code"));
            assertEquals(oid, messages.get(i).optString("oid", null));
        }
    }

    @Test
    public void roleDataSendsMappedAnalyticsEvents() {
        role("Type_EnterGame", "42", "9");
        assertTrue(AdjustAnalytics.events.contains("enter_server_7"));
        role("Type_LvUp", "42", "9");
        // Level 9 gives no level event; level 10 below does.
        assertFalse(AdjustAnalytics.events.contains("level_10"));
        role("Type_LvUp", "42", "10");
        assertTrue(AdjustAnalytics.events.contains("level_10"));
        // The purchase event takes its order id and price from this last pay call, giving
        // "Purchase o-9 6".
        sdk.pay("{\"cporderid\":\"o-9\",\"price\":\"6\"}");
        role("Type_Purchase", "42", "10");
        assertTrue(AdjustAnalytics.events.contains("Purchase o-9 6"));
    }

    @Test
    public void excuteOtherForwardsToBackendByFlag() {
        String json = "{\"key\":\"tutorial_done\",\"step\":3}";
        sdk.excuteOther("adjust", json);
        sdk.excuteOther("firebase", "{\"key\":\"other\"}");
        // Only the "adjust" call reaches Send, kept as key, a space and the whole JSON.
        assertTrue(AdjustAnalytics.events.contains("tutorial_done " + json));
        assertFalse(AdjustAnalytics.events.contains("other {\"key\":\"other\"}"));
    }

    @Test
    public void showAdGetsOrderThenPlays() throws Exception {
        role("Type_EnterGame", "42", "3");
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        assertCodes(waitFor(STARSDK_REWARDED_STATUS_CALLBACK, 3), "42-unit1-gold", 2001, 0, 2002);
    }

    @Test
    public void loadedAdPlaysAtOnceOnShow() throws Exception {
        role("Type_CreateRole", "42", "1");
        sdk.excuteOther("TrxqAdvertising.LoadAd", AD);
        // Runs the posted load; loading alone sends Unity nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages(STARSDK_REWARDED_STATUS_CALLBACK).isEmpty());
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        assertCodes(waitFor(STARSDK_REWARDED_STATUS_CALLBACK, 3), "42-unit1-gold", 2001, 0, 2002);
    }

    @Test
    public void adsIgnoredBeforeEnterGame() throws Exception {
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        sdk.excuteOther("TrxqAdvertising.LoadAd", AD);
        // The sleep and idle let any reply or posted task arrive, so the empty list means nothing
        // was sent, not nothing yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages(STARSDK_REWARDED_STATUS_CALLBACK).isEmpty());
    }

    @Test
    public void replyWithoutIdGivesOrderCreateFail() throws Exception {
        role("Type_EnterGame", "", "3");
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        // An empty userId gets a reply without id, answered by one message without oid.
        assertCodes(waitFor(STARSDK_REWARDED_STATUS_CALLBACK, 1), null, 1002);
    }

    @Test
    public void secondShowWhileOrderPendingGivesLoading() throws Exception {
        role("Type_EnterGame", "42", "3");
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD.replace("gold", "gems"));
        List<JSONObject> messages = waitFor(STARSDK_REWARDED_STATUS_CALLBACK, 4);
        // The second request is refused at once without an oid and never played; the first still
        // gives its three messages.
        assertCodes(messages.subList(0, 1), null, 1001);
        assertCodes(messages.subList(1, messages.size()), "42-unit1-gold", 2001, 0, 2002);
    }

    @Test
    public void showWhileLoadingGivesLoading() throws Exception {
        role("Type_EnterGame", "42", "3");
        sdk.excuteOther("TrxqAdvertising.LoadAd", AD);
        sdk.excuteOther("TrxqAdvertising.ShowAd", AD);
        // Read without waiting: the refusal must be sent before ShowAd returns.
        assertCodes(messages(STARSDK_REWARDED_STATUS_CALLBACK), null, 1001);
    }
}
