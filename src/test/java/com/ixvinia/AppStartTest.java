/*
 * Checks under Robolectric that the manifest's application is ChangMengApplication and that
 * starting it put AdmobAdvertising first in TrxqAdvertising's static ad list. A shadow replaces
 * CrashReport.initCrashReport and records the app id it receives. The test then edits the
 * package's meta-data and calls Bugly.Init directly. BUGLY_APPID alone leaves the id unrecorded;
 * adding OPEN_BUGLY=1 passes it through.
 */
package com.ixvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ixvinia.advertising.TrxqAdvertising;
import com.ixvinia.advertising.admob.AdmobAdvertising;
import com.tencent.bugly.crashreport.CrashReport;
import com.xl.lrbattle.changmeng.ChangMengApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.ShadowCrashReport.class)
public class AppStartTest {

    /** Keeps Bugly's app id instead of reporting to Bugly's host. */
    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        /**
         * Static because the shadowed method is static; null means initCrashReport has not been
         * called.
         */
        static String appId;

        @Implementation
        protected static void initCrashReport(Context context, String id, boolean debug) {
            appId = id;
        }
    }

    @Test
    public void applicationStartsAdsAndCrashReportingOnlyWhenOpened() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ChangMengApplication);
        // Reads the private static list by reflection, so the field name must match
        // TrxqAdvertising's.
        List<?> ads = ReflectionHelpers.getStaticField(TrxqAdvertising.class, "mAdsList");
        assertEquals(AdmobAdvertising.class, ads.get(0).getClass());
        // Application start did not reach initCrashReport.
        assertNull(ShadowCrashReport.appId);

        // Edits the meta-data Bundle that Robolectric keeps for the package, so the following
        // Bugly.Init calls see the new keys.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("BUGLY_APPID", "a1b2c3");
        Bugly.Init(app);
        assertNull(ShadowCrashReport.appId);
        // putInt stores an Integer, the type a manifest gives a numeric value; only after this
        // second key does Bugly.Init pass the id on.
        meta.putInt("OPEN_BUGLY", 1);
        Bugly.Init(app);
        assertEquals("a1b2c3", ShadowCrashReport.appId);
    }
}
