/*
 * Shows one full-screen splash image from the assets "splash" folder, chosen to fit the screen's
 * aspect ratio, and then starts the next activity. onCreate turns each asset name into an XMType
 * entry with width, height and ratio, measures the display, picks an entry, and queues an
 * XMAssetSpash for it in the sequence. onResume plays the sequence, and its finish listener starts
 * an activity by an action string taken from meta-data and closes this one. The layout is created
 * transparent and invisible.
 */
package com.xl.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends Activity {

    private XMSplashSequence sequence = new XMSplashSequence();
    private ImageView imageView;
    private RelativeLayout layout;
    /**
     * Filled once in onCreate from the asset names and read only by findTypeByRate.
     */
    private ArrayList<XMType> imgType = new ArrayList<XMType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        imageView = new ImageView(this);


        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams i = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(imageView, i);

        String dir = "splash";
        // If listing fails, names stays empty and imgType gets no entries; findTypeByRate needs at
        // least one entry because it reads index 0.
        String[] names = new String[0];
        try {
            names = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        XMType xmtype = null;
        // asset names look like "<width>x<height>.jpg"
        for (int k = 0; k < names.length; k++) {
            String fn = names[k];
            Log.e("SplashActivity", "|" + fn + "|");
            if (!fn.isEmpty()) {
                // Drops the last four characters and splits on "x", so "1280x720.jpg" gives 1280
                // and 720 with a ratio of about 1.778. A name of any other shape makes parseInt
                // throw.
                String[] n = fn.substring(0, fn.length() - 4).split("x");
                xmtype = new XMType();
                xmtype.width = Integer.parseInt(n[0]);
                xmtype.height = Integer.parseInt(n[1]);
                xmtype.rate = (double) xmtype.width / (double) xmtype.height;
                imgType.add(xmtype);
            }
        }

        Display mDisplay = getWindowManager().getDefaultDisplay();
        int H = 0;
        int W = 0;
        // getSize fills a Point with the display size; if it throws, the code falls back to the
        // older getWidth and getHeight calls.
        try {
            Point e = new Point();
            mDisplay.getSize(e);
            W = e.x;
            H = e.y;
        } catch (Exception e2) {
            W = mDisplay.getWidth();
            H = mDisplay.getHeight();
        }
        System.out.println("========H===1111111===========" + H);
        System.out.println("========W====111111111==========" + W);
        // For example, a 1920 by 1080 screen gives a ratio of about 1.778.
        double rate = (double) W / (double) H;


        // This checks a relative path on the file system, not in the assets. If such a file
        // exists, xmtype keeps the last entry parsed in the loop instead of a ratio match.
        File file = new File(dir + "/" + W + "x" + H + ".jpg");
        if (!file.exists())
            xmtype = findTypeByRate(rate);
        System.out.println("========H====2222222==========" + xmtype.height);
        System.out.println("========W=====2222222=========" + xmtype.width);
        // The asset path is rebuilt from the chosen width and height, so it points at one of the
        // listed names.
        sequence.addSplash(new XMAssetSpash(layout, imageView, dir + "/" + xmtype.width + "x" + xmtype.height + ".jpg"));
        setContentView(layout, l);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("xm", "onresume");
        // The sequence is played on every resume, not only on the first one.
        sequence.play(this, new XMSplashListener() {
            @Override
            public void onFinish() {
                ActivityInfo app = null;
                try {
                    app = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String msg = "com.xl.splash.OVER";
                // "com.xl.splash.OVER" is used only when the activity info lookup fails; otherwise
                // the action is read from the StartActivityAction meta-data.
                if (app != null)
                    msg = app.metaData.getString("StartActivityAction");

                Intent intent = new Intent(msg);
                startActivity(intent);
                // Finishing here removes the splash from the back stack.
                finish();
            }


        });
    }

    // picks the image whose aspect ratio is closest to the screen's
    private XMType findTypeByRate(double rate) {
        // Starts with the first entry, returns at once on an exact ratio match, and otherwise
        // replaces the best entry only on a strictly smaller difference, so ties keep the earlier
        // entry. For a ratio of 1.6 with entries of 1.5 and 1.778, the differences are 0.1 and
        // 0.178, so the 1.5 entry wins.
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
