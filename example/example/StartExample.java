/*
 * Runs the whole app as one JUnit test under Robolectric. It calls GameServer.start(), builds the
 * splash activity, lets the main looper run past the splash delay, then resolves the activity the
 * splash started and builds it with the same intent. It then makes the calls Unity's scripts would
 * make on the StarSDK singleton: init, login, role data, a rewarded ad and a payment. It prints
 * what the channel SDK recorded, then presses back and confirms the exit dialog.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.rebate.agent.aidl.LingliuSdk;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;
import com.xl.splash.SplashActivity;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program as Android would (Robolectric is the host): the application from the
 * manifest, the splash, the Unity activity it opens; then plays Unity's scripts. Run with
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        GameServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward 3 s so that delayed posts run, such as an
        // XMAssetSpash's 2000 ms display. Without this, the splash may not have started its next
        // activity yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent may name only an action, so the package manager resolves it to the
        // activity class that the manifest declares.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        System.out.println("splash finished: " + splash.isFinishing() + ", next: " + name);
        // Builds the resolved class with the intent the splash sent, so the activity sees its
        // action and extras; asSubclass throws if the manifest entry is not an Activity.
        Activity game = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();

        StarSDK sdk = StarSDK.getInstance();
        sdk.init("{\"ObserverGameObject\":\"DragonStarSDK\"}");
        sdk.login();
        sdk.submitExtendData("{\"type\":\"Type_EnterGame\",\"userId\":\"42\",\"userName\":\"Ava\",\"userLv\":\"3\","
                + "\"userServerId\":\"7\",\"userServerName\":\"S7\"}");
        // The count before the ad lets the loop below wait for exactly three new Unity messages.
        int before = UnityPlayer.messages.size();
        sdk.excuteOther("TrxqAdvertising.ShowAd", "{\"ad_type\":\"rewarded\",\"ad_unitId\":\"unit1\",\"ad_extra\":\"gold\"}");
        // Polls up to 100 times, 50 ms apart (about 5 s in all), and idles the main looper each
        // time so replies posted there run; it stops as soon as three more messages have arrived.
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < before + 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        sdk.pay("{\"cporderid\":\"order-1\",\"price\":\"6\",\"productName\":\"60 gems\",\"fpid\":\"gems60\"}");

        LingliuSdk channel = LingliuSdk.getInstance(game);
        System.out.println("channel got roles: " + channel.roles);
        for (String[] payment : channel.payments)
            System.out.println("channel got pay: " + String.join(", ", payment));

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The cast assumes the back key raised an AlertDialog as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("back key: " + dialog.isShowing() + ", pressing 确定");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs only work that is already due and does not advance the clock, so the click's
        // posted work runs but a delayed exit stays pending.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finishGame ran: its exit in 1 s is left unrun here");
    }
}
