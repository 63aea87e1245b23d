/*
 * Base adapter that holds the registered ad networks, passes Application and Activity setup to
 * each non-null one, and sends requests to the one chosen by setSelect. LoadAd and ShowAd here
 * only record the request type and data for subclasses. GenAd posts that data to a server, stores
 * the returned order id on it, and loads or shows through currentAds. setAdsList must run before
 * Init, OnCreate or setSelect, because they all read the list. mOrderPending is shared with
 * subclasses so they can refuse new requests while an order is in flight.
 */
package com.ixvinia.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinia.advertising.AdCode;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.ixvinia.advertising.TrxqAdvertising;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IAdvertisementAdapter {
    private static final String TAG = "IAdvertisementAdapter";

    protected Application mApplication;
    protected Activity mActivity;

    /**
     * setSelect replaces it only for an index below the list size, so index 0 of an empty list
     * leaves it as it was.
     */
    protected Advertising currentAds;
    private List<Advertising> mAdsList;
    private String mType;
    private AdvertisingData mAdvertisingData;
    /**
     * Replaced on each GenAd call.
     */
    private ReqTask mGenAdTask;
    private int selectedIndex;
    // Set while GenAd waits for the server's order id.
    protected boolean mOrderPending;

    public void Init(Application paramApplication) {
        mApplication = paramApplication;
        // Null entries are skipped, here and in OnCreate.
        for (Advertising adv : mAdsList) {
            if (adv != null) {
                adv.Init(paramApplication);
            }
        }
    }

    public void OnCreate(Activity paramActivity) {
        this.mActivity = paramActivity;
        for (Advertising adv : mAdsList) {
            if (adv != null) {
                adv.onCreate(paramActivity);
            }
        }
    }

    public void LoadAd(String type, AdvertisingData data) {
        mType = type;
        mAdvertisingData = data;
    }

    public void ShowAd(String type, AdvertisingData data) {
        mType = type;
        mAdvertisingData = data;
    }

    /**
     * Needs a prior LoadAd or ShowAd so mAdvertisingData is set. Posts uid, unit id and extra to
     * the GenAd_URL meta-data address; the reply's order id goes to that same data.
     */
    protected void GenAd(final boolean playAfterLoaded) {
        // Kept in a local so the callback updates the request that started it, even if a later
        // LoadAd or ShowAd replaces mAdvertisingData.
        final AdvertisingData data = mAdvertisingData;
        final String url = StarUtils.getObjectFromApplicationMetaData(mApplication, "GenAd_URL").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mAdvertisingData.uid);
        params.put("ad_unitId", mAdvertisingData.ad_unitId);
        params.put("ad_extra", mAdvertisingData.ad_extra);

        mGenAdTask = new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String back) {
                // Cleared before parsing, so any reply that reaches this callback, including a
                // failed one, lets the next request through.
                mOrderPending = false;
                try {
                    JSONObject jBack = new JSONObject(back);
                    String _adid = jBack.optString("id");

                    // A reply with no id, such as {} or {"id":""}, makes optString return an empty
                    // string. It is reported as OrderCreateFail with the data's previous
                    // cporderid.
                    if (currentAds == null || TextUtils.isEmpty(_adid)) {
                        TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.OrderCreateFail);
                        return;
                    }

                    Log.e("createRewardedAd:", _adid);
                    data.cporderid = _adid;

                    // If the ad is not loaded yet, it loads now and passes playAfterLoaded on. If
                    // it is already loaded, it shows straight away with the new order id.
                    if (!currentAds.isLoaded()) {
                        currentAds.LoadAd(data, playAfterLoaded);
                    } else {
                        currentAds.ShowAd(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrxqAdvertising.SendUnityMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, data, AdCode.OrderCreateFail);
                }
            }
        }, params, url, "POST");

        // Set before execute so the adapters block further requests while the order is in flight.
        mOrderPending = true;
        mGenAdTask.execute();
    }

    public void setAdsList(List<Advertising> mAdsList) {
        this.mAdsList = mAdsList;
    }

    public void setSelect(int index) {
        selectedIndex = index;
        // An index outside the list keeps the previous currentAds, while selectedIndex is still
        // updated.
        if (index < mAdsList.size()) {
            currentAds = mAdsList.get(index);
        }
    }
}
