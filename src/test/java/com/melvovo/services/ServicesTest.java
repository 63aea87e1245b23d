/*
 * Tests two services under Robolectric. The push helper schedules a local-notification job, checks
 * its delay and target, runs it and returns the notification posted under the intent's id. The
 * first test uses it for one notification with a custom layout and one without, then checks that
 * the job built under API 23 is not periodic. The second starts MediaRecordService with a proxied
 * media projection grant. It checks the foreground notification, the recorder and the added
 * virtual display, that destroying the service releases both, and that a start without a grant
 * returns START_NOT_STICKY.
 */
package com.melvovo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppCompatCallbacks;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.xl.lrbattle.changmeng.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The application Robolectric built from the manifest; every system service in these tests is
     * taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Schedules the push, checks the job, runs it and returns what it posted. */
    private Notification push(Intent intent) {
        LocalNotificationBroadcastHandleService.CreateService(app, intent);
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // The newest job is taken to be the last one in the pending list.
        JobInfo job = jobs.get(jobs.size() - 1);
        // A minimum latency of at least 5000 ms shows the push is delayed, not posted at once.
        assertTrue(job.getMinLatencyMillis() >= 5000);
        assertEquals(LocalNotificationBroadcastHandleService.class.getName(), job.getService().getClassName());
        // Runs the job body on a freshly created service with null parameters, so the job must get
        // its data from somewhere other than JobParameters.
        Robolectric.buildService(LocalNotificationBroadcastHandleService.class).create().get().onStartJob(null);
        // Looks the notification up by the intent's id extra, with 0 when the extra is absent.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(intent.getIntExtra("id", 0));
    }

    @Test
    public void delayedJobPostsLocalNotification() {
        // push_bg names the layout resource used as the custom content view; the color arrives as
        // text.
        Intent intent = new Intent().putExtra("title", "Daily reward").putExtra("message", "Come back")
                .putExtra("s_icon", "app_icon").putExtra("l_icon", "app_icon").putExtra("color", "#FF8800")
                .putExtra("activity", UnityPlayerActivity.class.getName()).putExtra("id", 7).putExtra("ptype", 1)
                .putExtra("push_bg", "app_icon");
        Notification custom = push(intent);
        assertEquals("Daily reward", custom.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", custom.extras.getString(Notification.EXTRA_TEXT));
        // The color text must be parsed into Notification.color.
        assertEquals(Color.parseColor("#FF8800"), custom.color);
        // The content view must use the app's push_bg layout resource.
        assertEquals(app.getResources().getIdentifier("push_bg", "layout", app.getPackageName()), custom.contentView.getLayoutId());
        // Tapping opens the activity named by the activity extra, read back from the pending
        // intent's saved intent.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(custom.contentIntent).getSavedIntent().getComponent().getClassName());

        // A new id keeps the first notification from being replaced, and an empty push_bg gives a
        // plain notification without a custom view.
        Notification plain = push(intent.putExtra("id", 8).putExtra("push_bg", ""));
        assertEquals("Come back", plain.extras.getString(Notification.EXTRA_TEXT));
        assertNull(plain.contentView);

        // API 21 to 23 get the same one-shot job, not a periodic one that reposts without end.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        // getJobInfo is called directly because push() ran at the default SDK level.
        assertFalse(LocalNotificationBroadcastHandleService.getJobInfo(app).isPeriodic());
    }

    @Test
    public void recordsScreenWhileStarted() {
        // Android requires a projection callback only from target SDK 34; Robolectric turns that
        // change on for every target, so give it the state Android gives this target-28 app.
        ReflectionHelpers.callStaticMethod(AppCompatCallbacks.class, "install",
                ClassParameter.from(long[].class, new long[] {269849258L}), ClassParameter.from(long[].class, new long[0]));
        Binder token = new Binder();
        // A dynamic proxy answers every IMediaProjection call: asBinder returns the token, boolean
        // methods return true, int methods return 0 and all others return null. That is enough for
        // the service to start the projection and create its virtual display.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? token
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null);
        // attachInterface makes queryLocalInterface on the token return the proxy, so an
        // asInterface lookup gets it directly without IPC.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle capture = new Bundle();
        // Puts the token where MediaProjectionManager looks for the grant's binder in the result
        // data.
        capture.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        // The service reads these extras: video size, bit rate, density, output file in the cache
        // directory, and the projection result code and data.
        Intent start = new Intent().putExtra("width", 720).putExtra("height", 1280).putExtra("bitRate", 4000000)
                .putExtra("dpi", 320).putExtra("dstPath", app.getCacheDir() + "/record.mp4")
                .putExtra("mp_resultCode", Activity.RESULT_OK).putExtra("mp_data", new Intent().putExtras(capture));

        // create() followed by one start command with start id 1, as the system would deliver it.
        ServiceController<MediaRecordService> controller = Robolectric.buildService(MediaRecordService.class, start).create().startCommand(0, 1);
        Notification foreground = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("录屏", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("LrBattle录屏中", foreground.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));
        // Reads the private recorder field by name, so renaming the field breaks this test.
        MediaRecorder recorder = ReflectionHelpers.getField(controller.get(), "mMediaRecorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        // Recording state, a 720 width and microphone audio show that the extras reached
        // MediaRecorder.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        assertEquals(720, shadowRecorder.getVideoWidth());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowRecorder.getAudioSource());
        // Two displays: the default one and the virtual display the service created for recording.
        assertEquals(2, app.getSystemService(DisplayManager.class).getDisplays().length);

        // Destroying the service must release the recorder and remove its virtual display, leaving
        // only the default display.
        controller.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowRecorder.getState());
        Display[] displays = app.getSystemService(DisplayManager.class).getDisplays();
        assertEquals(1, displays.length);

        // A start the system makes after the process died has no grant, and is not to be repeated.
        MediaRecordService restarted = Robolectric.buildService(MediaRecordService.class).create().get();
        // Start id 2 with an empty intent, as after process death, carries no projection extras.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(new Intent(), 0, 2));
    }
}
