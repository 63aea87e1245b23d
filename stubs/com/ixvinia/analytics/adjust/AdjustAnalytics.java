package com.ixvinia.analytics.adjust;

import android.app.Activity;

import com.ixvinia.analytics.Analytics;
import com.ixvinia.analytics.TrxqAnalytics;
import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an analytics backend (nothing is uploaded): prints and keeps each event it is sent
 * and each lifecycle call.
 */
public class AdjustAnalytics extends Analytics {

    public static final List<String> events = new ArrayList<String>();

    private static void keep(String event) {
        System.out.println("analytics <- " + event);
        events.add(event);
    }

    @Override
    public String getFlag() {
        return TrxqAnalytics.ADJUST;
    }

    @Override
    public void onCreate(Activity activity) {
        keep("onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        keep("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        keep("onPause");
    }

    @Override
    public void SendPurchase(StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
        keep("Purchase " + payInfo.cporderid + " " + payInfo.price);
    }

    @Override
    public void SendAuto(String eventName, StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
        keep(eventName);
    }

    @Override
    public void Send(String key, String jsonValue) {
        keep(key + " " + jsonValue);
    }
}
