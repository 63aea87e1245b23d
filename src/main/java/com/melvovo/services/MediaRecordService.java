/*
 * Foreground service that records the screen and microphone to an MP4 file. onStartCommand reads
 * the size, bit rate, dpi, output path and a MediaProjection grant (result code plus data Intent)
 * from extras. It then posts a foreground notification, prepares a MediaRecorder, creates a
 * virtual display that renders into the recorder's surface and starts recording. Stopping the
 * service triggers onDestroy, whose release call tears down the display, recorder and projection.
 */
package com.melvovo.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.xl.utils.StarUtils;

public class MediaRecordService extends Service {

    private static final String TAG = "MediaRecordService";
    private static final int FRAME_RATE = 30;
    /**
     * Used both as the channel id and, once parsed, as the foreground notification id 123123, so
     * it must stay numeric text.
     */
    private static final String FLAG_NOTI = "123123";//use to create your notification id

    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mDpi;
    private String mDstPath;
    private MediaProjection mMediaProjection;
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing extras default to -1 and reach the recorder and virtual display unchanged; a
        // missing dstPath leaves the path null.
        mWidth = intent.getIntExtra("width", -1);
        mHeight = intent.getIntExtra("height", -1);
        mBitRate = intent.getIntExtra("bitRate", -1);
        mDpi = intent.getIntExtra("dpi", -1);
        mDstPath = intent.getStringExtra("dstPath");
        // These two extras are the result code and data of a screen-capture permission request,
        // and both are needed to obtain the projection.
        int mp_resultCode = intent.getIntExtra("mp_resultCode", -1);
        Intent mp_data = intent.getParcelableExtra("mp_data");

        Resources res = this.getResources();
        // Prefers the "app_icon" mipmap and falls back to a drawable when getIdentifier returns 0.
        int s = res.getIdentifier("app_icon", "mipmap", this.getPackageName());
        s = s == 0 ? res.getIdentifier("app_icon", "drawable", this.getPackageName()) : s;
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(this, FLAG_NOTI)
                .setSmallIcon(s)
                .setContentTitle("录屏")
                .setContentText(StarUtils.getGameName(this)+"录屏中").build();
        // Notification channels exist only from Android O, where the channel must be registered
        // before startForeground posts the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(FLAG_NOTI, "测试录屏",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mNotificationChannel);
        }
        // The service goes foreground before requesting the projection, since newer Android
        // versions require a running foreground service for screen capture.
        this.startForeground(Integer.parseInt(FLAG_NOTI), notification);

        try {
            MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager)this.getSystemService(Service.MEDIA_PROJECTION_SERVICE);
            mMediaProjection = mMediaProjectionManager.getMediaProjection(mp_resultCode, mp_data);
            // A null projection means nothing is recorded, but the service stays in the
            // foreground.
            if (mMediaProjection != null) {
                // The recorder must be prepared before getSurface can supply the display's target
                // surface.
                initMediaRecorder();
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("MediaRecordService-display",
                        mWidth, mHeight, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mMediaRecorder.getSurface(), null, null);
                Log.i(TAG, "created virtual display: " + mVirtualDisplay);

                // Recording starts only after the display renders into the recorder's surface.
                mMediaRecorder.start();
                Log.i(TAG, "mediarecorder start");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not restarted after its process dies: the capture grant would be gone, and a restart
        // brings a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        release();
    }

    /**
     * MediaRecorder setters must follow this order: sources, output format, then file, size, rate,
     * bit rate and encoders, and finally prepare. The audio source needs RECORD_AUDIO. A prepare
     * failure is only logged.
     */
    public void initMediaRecorder() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mDstPath);
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        mMediaRecorder.setVideoFrameRate(FRAME_RATE);
        // The encoder takes bits per second, e.g. 4000000 for 4 Mbit/s.
        mMediaRecorder.setVideoEncodingBitRate(mBitRate);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "media recorder" + mBitRate + "kps");
    }

    /**
     * 停止录屏
     */
    public void release() {
        // The display is released first so no frames reach the recorder while it is torn down.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            // In this class the recorder is created only once a projection exists, which this stop
            // call relies on.
            mMediaProjection.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        Log.i(TAG, "release");
    }
}
