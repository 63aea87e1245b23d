/*
 * Checks that SplashActivity shows the image for the screen's orientation, what width SplashData
 * reports for "splash" there, that after XMAssetSpash.SHOW_TIME of looper time it starts
 * START_UNITY and finishes, and that XMSplashSequence still ends when an image cannot be read.
 */
package com.xl.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void portraitScreenShowsPortraitImageThenStartsUnity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("54x96", shownImage(splash));
        // The shown bitmap is 54x96 while SplashData reports width 1080, so the reported size is
        // not the bitmap's own.
        assertEquals(1080, SplashData.getFitXMType(splash, "splash").width);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(XMAssetSpash.SHOW_TIME));
        assertEquals("com.xl.lrbattle.START_UNITY", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeScreenShowsLandscapeImage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("96x54", shownImage(splash));
        assertEquals(1920, SplashData.getFitXMType(splash, "splash").width);
    }

    @Test
    public void unreadableImageDoesNotStopSequence() {
        // Built but not set up; it only serves as context and activity for the sequence.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        XMSplashSequence sequence = new XMSplashSequence();
        ImageView view = new ImageView(splash);
        sequence.addSplash(new XMAssetSpash(view, view, "splash/missing.jpg"));
        // A one-element array, since the lambda cannot assign a local.
        boolean[] finished = {false};
        sequence.play(splash, () -> finished[0] = true);
        // Checked right after play returns, so a missing image must end the sequence at once.
        assertTrue(finished[0]);
    }

    private static String shownImage(SplashActivity splash) {
        // The content view's first child is the splash layout and its first child the ImageView;
        // the casts fail if that layout changes.
        View layout = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) ((android.view.ViewGroup) layout).getChildAt(0)).getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
