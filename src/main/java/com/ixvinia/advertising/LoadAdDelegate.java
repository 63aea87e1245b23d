/*
 * ReqTask callback that reads an order id from the server's JSON reply and stores it on the
 * request data it was built with. It then loads or shows through the network that TrxqAdvertising
 * reports as current. Unlike the adapter's GenAd callback, an empty id, a null current network or
 * bad JSON sends no Unity message and simply ends.
 */
package com.ixvinia.advertising;

import android.text.TextUtils;
import android.util.Log;

import com.xl.utils.ReqTask;

import org.json.JSONException;
import org.json.JSONObject;

class LoadAdDelegate implements ReqTask.Delegate {

    private final AdvertisingData data;
    private final boolean playAfterLoaded;

    LoadAdDelegate(AdvertisingData data, boolean playAfterLoaded){
        this.data = data;
        this.playAfterLoaded = playAfterLoaded;
    }

    @Override
    public void execute(String back) {
        try {
            JSONObject jBack = new JSONObject(back);

            String _adid = jBack.optString("id");

            if (!TextUtils.isEmpty(_adid)) {
                Log.e("createRewardedAd:", _adid);
                this.data.cporderid = _adid;
                if (TrxqAdvertising.getCurrentAds() != null) {
                    if (!TrxqAdvertising.getCurrentAds().isLoaded()) {
                        TrxqAdvertising.getCurrentAds().LoadAd(this.data, playAfterLoaded);
                    } else {
                        TrxqAdvertising.getCurrentAds().ShowAd(this.data);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
