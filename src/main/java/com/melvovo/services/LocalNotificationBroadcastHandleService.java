/*
 * Posts a local notification described by an Intent's extras, deferred through JobScheduler.
 * CreateService keeps the context and intent in static fields, takes a new job id and schedules a
 * one-shot job with a 5-second minimum delay. When the job runs, onStartJob reads the stored
 * extras and builds the notification, with an optional custom layout, icons, ticker and colour.
 * The notification opens the activity class named in "activity" and is posted under "id". State
 * passes only through the static fields, so a later CreateService replaces the intent that any
 * still-pending job will read.
 */
package com.melvovo.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.xl.utils.ResourceManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocalNotificationBroadcastHandleService extends JobService {

	/**
	 * Incremented before each schedule, so the first job gets id 1. Distinct ids stop a new job
	 * from replacing a pending one, because JobScheduler replaces jobs that share an id.
	 */
	private static int kJobId = 0;
	/**
	 * Read by onStartJob, which has no other way to receive the notification data.
	 */
	private static Context _paramContext;
	private static Intent _paramIntent;

	/**
	 * Below Lollipop only the fields are stored, and any exception is silently absorbed.
	 */
	public static void CreateService(Context paramContext, Intent paramIntent) {
		System.out.println("=============LocalNotificationBroadcastHandleService=====CreateService=======");
		_paramContext = paramContext;
		_paramIntent = paramIntent;
		kJobId++;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				scheduleJob(paramContext, getJobInfo(paramContext));
				Intent startIntent = new Intent(paramContext, LocalNotificationBroadcastHandleService.class);
				paramContext.startService(startIntent);
			}
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("deprecation")
	public static JobInfo getJobInfo(Context cxt) {
		// Uses the current kJobId, so this must run after CreateService increments it.
		JobInfo.Builder builder = new JobInfo.Builder(kJobId, new ComponentName(cxt, LocalNotificationBroadcastHandleService.class));
		// The job runs once, after at least 5000 ms.
		builder.setMinimumLatency(5000);
		return builder.build();
	}

	private static void scheduleJob(Context cxt, JobInfo t) {
		Log.i("LocalNotificationBroadcastHandleService", "Scheduling job");
		// If the scheduler service is unavailable, no job is scheduled.
		JobScheduler tm = (JobScheduler) cxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (tm != null) {
			tm.schedule(t);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		Log.i("LocalNotificationBroadcastHandleService", "LocalNotificationBroadcastHandleService onStartJob");
		// With no stored intent in this process, the job ends without a notification.
		if (_paramIntent == null) {
			return false;
		}

		try {
			NotificationManager notificationManager = (NotificationManager) _paramContext.getSystemService(Context.NOTIFICATION_SERVICE);

			String ticker = _paramIntent.getStringExtra("ticker");
			String title = _paramIntent.getStringExtra("title");
			String message = _paramIntent.getStringExtra("message");
			String s_icon = _paramIntent.getStringExtra("s_icon");
			String l_icon = _paramIntent.getStringExtra("l_icon");
			String color = _paramIntent.getStringExtra("color");
			String unityClass = _paramIntent.getStringExtra("activity");
			String push_bg = _paramIntent.getStringExtra("push_bg");
			int id = _paramIntent.getIntExtra("id", 0);
			int ptype = _paramIntent.getIntExtra("ptype", 0);
			System.out.println("=============SetNotification=====onReceive=======message:" + message);

			Resources res = _paramContext.getResources();

			Class<?> unityClassActivity = null;
			try {
				// A missing "activity" extra makes Class.forName throw NullPointerException, which
				// the outer catch absorbs, so nothing is posted. An unknown name is only printed,
				// and the intent is then built with a null class.
				unityClassActivity = Class.forName(unityClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			Intent notificationIntent = new Intent(_paramContext, unityClassActivity);
			PendingIntent contentIntent = PendingIntent.getActivity(_paramContext, 0, notificationIntent, 0);

			Notification notification;
			// The channel id is the decimal text of ptype; for example, ptype 2 gives channel "2".
			NotificationCompat.Builder builder1 = new NotificationCompat.Builder(_paramContext, String.valueOf(ptype));

			builder1.setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(title)
					.setContentText(message).setChannelId(String.valueOf(ptype));
			// push_bg names a drawable shown in a layout named "push_bg", which must have the ids
			// tv_push_label, tv_push_message and tv_push_bg.
			if (!TextUtils.isEmpty(push_bg)) {
				RemoteViews v = new RemoteViews(_paramContext.getPackageName(), res.getIdentifier("push_bg", "layout", _paramContext.getPackageName()));
				v.setTextViewText(res.getIdentifier("tv_push_label", "id", _paramContext.getPackageName()), title);
				v.setTextViewText(res.getIdentifier("tv_push_message", "id", _paramContext.getPackageName()), message);
				v.setImageViewResource(ResourceManager.getIdByName(_paramContext, "id", "tv_push_bg"),
						ResourceManager.getIdByName(_paramContext, "drawable", push_bg));
				builder1.setContent(v);
			}
			if (!TextUtils.isEmpty(s_icon)) {
				int s = res.getIdentifier(s_icon, "mipmap", _paramContext.getPackageName());
				// getIdentifier returns 0 when nothing is found, so a mipmap is preferred and a
				// drawable is the fallback.
				s = s == 0 ? res.getIdentifier(s_icon, "drawable", _paramContext.getPackageName()) : s;
				builder1.setSmallIcon(s);
			}
			if (!TextUtils.isEmpty(l_icon)) {
				int l = res.getIdentifier(l_icon, "mipmap", _paramContext.getPackageName());
				l = l == 0 ? res.getIdentifier(l_icon, "drawable", _paramContext.getPackageName()) : l;
				builder1.setLargeIcon(BitmapFactory.decodeResource(res, l));
			}
			if (!TextUtils.isEmpty(ticker)) {
				builder1.setTicker(ticker);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(color)) {
				// Color.parseColor accepts forms like "#FF8800"; an invalid value throws into the
				// outer catch, and no notification is posted.
				builder1.setColor(Color.parseColor(color));
			}
			notification = builder1.build();

			notificationManager.notify(id, notification);

			// false means the job is not rescheduled; if an exception skips this call, returning
			// false still ends the job.
			jobFinished(params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// A job stopped by the system is not retried.
		return false;
	}
}
