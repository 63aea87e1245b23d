package com.ixvinia.advertising.admob;

import android.os.Handler;
import android.os.Looper;

import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.xl.utils.GameInterFace;

/**
 * Stand-in for an ad network (no ads are fetched): a load finishes on the next turn of the main
 * looper, and showing a loaded ad reports Open, Finish and Close at once, as a viewer who watched
 * it to the end.
 */
public class AdmobAdvertising extends Advertising {

    @Override
    public String getFlag() {
        return TrxqAdvertising.ADMOB;
    }

    @Override
    public void LoadAd(AdvertisingData data, boolean playAfterLoaded) {
        super.LoadAd(data, playAfterLoaded);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _isLoading = false;
                _isLoaded = true;
                if (_playAfterLoaded)
                    ShowAd(_data);
            }
        });
    }

    @Override
    public void ShowAd(AdvertisingData data) {
        super.ShowAd(data);
        if (!_isLoaded) {
            TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.PlayFail);
            return;
        }
        _isLoaded = false;
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.Open);
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.Finish);
        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.Close);
    }
}
