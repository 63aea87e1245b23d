/*
 * Runs PermissionManager.checkRpermission for the camera on a plain activity and plays the rest of
 * the flow by hand: answer() opens the PermissionActivity the manager started, grants the chosen
 * permissions and hands back the result, and press() clicks the latest dialog's button. granted
 * counts runs of the grant callback, so each test checks it ran once or not at all.
 */
package com.xl.lrbattle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.xl.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so the count starts at 0 each time.
     */
    private int granted;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void check(String optional, boolean firstShowRationale) {
        // optional names a second permission asked alongside the camera, or null for none.
        PermissionManager.checkRpermission(activity, CAMERA, optional, firstShowRationale, () -> granted++);
    }

    /** Plays Android's permission screen: the asked permissions, answered with those in grant. */
    private String[] answer(String... grant) {
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Building PermissionActivity makes it start the platform's request-permissions screen,
        // which is the next started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        String[] asked = ask.getStringArrayExtra("permissions");
        shadowOf(activity.getApplication()).grantPermissions(grant);
        // An all-zero results array reads as every permission granted, so these tests expect the
        // outcome to follow the granted state set just before, not this array.
        screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
        return asked;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alreadyGrantedIsGrantedAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        check(null, false);
        assertEquals(1, granted);
        // Nothing is started when the camera is already held.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void askedAndGrantedIsGranted() {
        check(null, false);
        assertEquals(0, granted);
        assertArrayEquals(new String[] {CAMERA}, answer(CAMERA));
        assertEquals(1, granted);
    }

    @Test
    public void refusedOptionalPermissionStillGrants() {
        check(AUDIO, false);
        // The optional permission is asked after the required one; refusing it still runs the
        // callback.
        assertArrayEquals(new String[] {CAMERA, AUDIO}, answer(CAMERA));
        assertEquals(1, granted);
    }

    @Test
    public void refusedIsAskedAgainAfterRationale() {
        check(null, false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // With a rationale due, a refusal shows a dialog instead of asking again at once; its
        // positive button asks anew.
        answer();
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
        answer(CAMERA);
        assertEquals(1, granted);
    }

    @Test
    public void refusedForGoodOffersSettings() {
        check(null, false);
        // Without a rationale a refusal is taken as final: the dialog then offers the app's
        // settings page, and the callback never runs.
        answer();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xl.lrbattle", settings.getDataString());
        assertEquals(0, granted);
    }

    @Test
    public void firstShowRationaleComesBeforeTheAsk() {
        check(null, true);
        // firstShowRationale puts the dialog before any request.
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
        answer(CAMERA);
        assertEquals(1, granted);
    }
}
