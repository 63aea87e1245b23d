/*
 * Turns on Bugly crash reporting only when the application meta-data has OPEN_BUGLY, and passes
 * the BUGLY_APPID meta-data value, as text, to CrashReport.
 */
package com.ixvinia;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.xl.utils.StarUtils;

public class Bugly {
	// 初始化
	public static void Init(Application paramApplication) {
		Object obj = StarUtils.getObjectFromApplicationMetaData(paramApplication, "OPEN_BUGLY");
		if (obj != null) {
			obj = StarUtils.getObjectFromApplicationMetaData(paramApplication,
					"BUGLY_APPID");
		} else {
			return;
		}
		CrashReport.initCrashReport(paramApplication.getApplicationContext(),
				obj.toString(), true);
	}
}
