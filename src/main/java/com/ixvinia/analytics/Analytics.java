package com.ixvinia.analytics;

import android.app.Activity;
import android.app.Application;

import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;

/**
 * Base for each analytics backend that TrxqAnalytics loads. getFlag names the backend's section
 * in trxq_plugin.json and the type that excuteOther forwards to it; each hook does nothing until
 * the backend overrides it.
 */
public class Analytics {

	public String getFlag() {
		return "";
	}

	public void Init(Application app) {
	}

	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void SendPurchase(StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
	}

	public void SendAuto(String eventName, StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
	}

	public void Send(String key, String jsonValue) {
	}
}
