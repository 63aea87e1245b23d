package com.melvovo.starutil;

import android.app.Application;

import com.ixvinia.Bugly;
import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;

/**
 * The application's hooks into the SDK layer.
 */
public class StarUtil {

	/**
	 * Nothing needs the base context before onCreate for this channel.
	 */
	public static void attachBaseContext(Application app) {
	}

	public static void onApplicationCreate(Application app) {
		Bugly.Init(app);
		TrxqAnalytics.Init(app);
		TrxqAdvertising.Init(app, null);
	}
}
