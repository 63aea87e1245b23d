package com.xl.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One splash: an image from the assets, shown in imageView while layout is visible.
 */
public class XMAssetSpash {

    /** How long the image stays on screen, in ms. */
    public static final long SHOW_TIME = 2000;

    private final View layout;
    private final ImageView imageView;
    private final String assetPath;

    public XMAssetSpash(View layout, ImageView imageView, String assetPath) {
        this.layout = layout;
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * Shows the image for SHOW_TIME, then runs next. An image that can't be read runs next at once.
     */
    void play(Activity activity, Runnable next) {
        Bitmap bitmap = null;
        try {
            InputStream in = activity.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            next.run();
            return;
        }
        imageView.setImageBitmap(bitmap);
        layout.setVisibility(View.VISIBLE);
        layout.postDelayed(next, SHOW_TIME);
    }
}
