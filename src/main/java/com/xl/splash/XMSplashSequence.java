/*
 * Chains the added splashes through callbacks: each XMAssetSpash runs a Runnable when done, which
 * plays the next index. After the last one, the listener's onFinish runs. An empty sequence calls
 * onFinish at once, inside play().
 */
package com.xl.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its splashes one after another, then tells the listener.
 */
public class XMSplashSequence {

    private final List<XMAssetSpash> splashes = new ArrayList<XMAssetSpash>();

    public void addSplash(XMAssetSpash splash) {
        splashes.add(splash);
    }

    public void play(Activity activity, XMSplashListener listener) {
        playFrom(0, activity, listener);
    }

    private void playFrom(final int index, final Activity activity, final XMSplashListener listener) {
        if (index >= splashes.size()) {
            listener.onFinish();
            return;
        }
        // A splash whose image can't be read runs this Runnable at once, so the next splash starts
        // synchronously and without delay.
        splashes.get(index).play(activity, new Runnable() {
            @Override
            public void run() {
                playFrom(index + 1, activity, listener);
            }
        });
    }
}
