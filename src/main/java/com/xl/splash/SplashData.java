/*
 * Returns the splash size entry whose aspect ratio best fits the screen, using the same steps as
 * SplashActivity but without showing anything. It lists the given assets folder, parses each name
 * into an XMType, measures the display, and picks the closest ratio.
 */
package com.xl.splash;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashData {
    /**
     * Needs at least one asset in dir, because findTypeByRate reads index 0; a file-system file
     * with the screen's exact size makes it return the last parsed entry instead.
     */
    public static XMType getFitXMType(Activity activity ,String dir){
        String[] names=new String[0];
        ArrayList<XMType> imgType = new ArrayList<XMType>();
        try {
            names = activity.getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        XMType xmtype = null;
        // asset names look like "<width>x<height>.jpg"
        for (int k = 0; k < names.length; k++) {
            String fn = names[k];
            if (!fn.isEmpty()) {
                // For example, "720x1280.jpg" gives width 720, height 1280 and a ratio of 0.5625;
                // a name of any other shape makes parseInt throw.
                String[] n = fn.substring(0, fn.length() - 4).split("x");
                xmtype = new XMType();
                xmtype.width = Integer.parseInt(n[0]);
                xmtype.height = Integer.parseInt(n[1]);
                xmtype.rate = (double) xmtype.width / (double) xmtype.height;
                imgType.add(xmtype);
            }
        }

        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        int H = 0;
        int W = 0;
        try {
            Point e = new Point();
            mDisplay.getSize(e);
            W = e.x;
            H = e.y;
        } catch (Exception e2) {
            W = mDisplay.getWidth();
            H = mDisplay.getHeight();
        }
        // Checked on the file system rather than in the assets, with a path relative to the
        // process.
        File file = new File(dir + "/" + W + "x" + H + ".jpg");
        double rate = (double) W / (double) H;
        if (!file.exists())
            xmtype = findTypeByRate(imgType,rate);
        return xmtype;
    }

    // picks the image whose aspect ratio is closest to the screen's
    private static XMType findTypeByRate(ArrayList<XMType> imgType,double rate) {
        // Returns an exact ratio match at once; otherwise only a strictly smaller difference
        // replaces the current best, so the first of any tied entries is kept.
        XMType d = imgType.get(0);
        for (int i = 0; i < imgType.size(); i++) {
            XMType di = imgType.get(i);
            if (rate == di.rate) {
                return di;
            } else {
                if (Math.abs(rate - d.rate) > Math.abs(rate - di.rate)) {
                    d = di;
                }
            }
        }
        return d;
    }
}
