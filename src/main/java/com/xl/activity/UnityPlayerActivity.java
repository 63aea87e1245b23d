package com.xl.activity;

import android.os.Bundle;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.analytics.TrxqAnalytics;
import com.xl.lrbattle.StarSDK;

/**
 * Base of each channel's Unity activity: makes it StarSDK's current activity and forwards its
 * lifecycle to analytics and ads.
 */
public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StarSDK.currentActivity = this;
		TrxqAnalytics.onCreate(this);
		TrxqAdvertising.onCreate(this);
	}

	protected void onResume() {
		super.onResume();
		TrxqAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TrxqAnalytics.onPause(this);
	}
}
