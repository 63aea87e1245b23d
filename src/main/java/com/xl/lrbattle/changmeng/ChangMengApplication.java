/*
 * Application subclass that lets the parent class run its create and attach steps first, then
 * passes the same application object to StarUtil.
 */
package com.xl.lrbattle.changmeng;

import android.content.Context;

import com.rebate.agent.sdk.MyApplication;
import com.melvovo.starutil.StarUtil;

public class ChangMengApplication extends MyApplication {
    public void onCreate() {
        super.onCreate();
        StarUtil.onApplicationCreate(this);
    }

    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        StarUtil.attachBaseContext(this);
    }
}
