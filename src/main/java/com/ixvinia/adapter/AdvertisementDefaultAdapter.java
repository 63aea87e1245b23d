/*
 * Default adapter, which TrxqAdvertising uses when no adapter is given. It picks the network at
 * index 0 and refuses a load or show while that network is missing or busy, or while an order is
 * pending.
 */
package com.ixvinia.adapter;

import android.app.Application;

import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.xl.utils.GameInterFace;

public class AdvertisementDefaultAdapter extends IAdvertisementAdapter {

    @Override
    public void Init(Application paramApplication) {
        super.Init(paramApplication);
        // Runs after super.Init, so the list is already set. With an empty list currentAds stays
        // null, and every later request reports Loading.
        setSelect(0);
    }

    @Override
    public void LoadAd(String type, AdvertisingData data) {
        super.LoadAd(type, data);

        // A missing or busy ad, or one still waiting for its order id, reports Loading to Unity
        // instead of starting a second load.
        if (currentAds == null || currentAds.isLoading() || mOrderPending) {
            TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.Loading);
            return;
        }

        System.out.println("LoadAd-" + "type:" + type);
        // No server order is made here, so the data keeps whatever cporderid it already had.
        currentAds.LoadAd(data, false);
    }

    @Override
    public void ShowAd(String type, AdvertisingData data) {
        super.ShowAd(type, data);

        if (currentAds == null || currentAds.isLoading() || mOrderPending) {
            TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.Loading);
            return;
        }
        System.out.println("ShowAd-" + "type:" + type);
        // Show goes through GenAd, which first gets an order id and then loads with
        // play-after-load, or shows an ad that is already loaded.
        GenAd(true);
    }
}
