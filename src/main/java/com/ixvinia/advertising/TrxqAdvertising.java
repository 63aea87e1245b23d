/*
 * Static entry point for ads. Init builds the network list from application meta-data flags and
 * hands it to an adapter, and onCreate passes the Activity on. SubmitExtendData remembers the
 * player from enter-game or create-role reports. ExcuteOther turns a Unity JSON message into
 * AdvertisingData and sends it to the adapter's LoadAd or ShowAd. Results go back through
 * SendUnityMessage as a JSON string with oid and code. Init must come before onCreate, LoadAd and
 * ShowAd, and SubmitExtendData before ExcuteOther, or the request is dropped.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinia.adapter.AdvertisementDefaultAdapter;
import com.ixvinia.adapter.IAdvertisementAdapter;
import com.xl.data.StarExtendDataInfo;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.StarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrxqAdvertising {

    private static StarExtendDataInfo mLoginExtendData;
    private static List<Advertising> mAdsList;
    private static IAdvertisementAdapter mAdapter;
    private static Advertising currentAds;

    public static final String ADMOB = "ad_admob";
    public static final String MOPUB = "ad_mopub";
    public static final String PANGLE = "ad_pangle";
    public static final String TOPON = "ad_topon";

    private static final String TAG = "TrxqAdvertising";

    public static void Init(Application paramApplication, IAdvertisementAdapter adapter) {
        // A null adapter falls back to the default adapter, which selects the first network in the
        // list.
        mAdapter = adapter == null ? new AdvertisementDefaultAdapter() : adapter;
        Object OPEN_MOPUB = StarUtils.getObjectFromApplicationMetaData(paramApplication, "OPEN_AD_MOPUB");
        Object OPEN_ADMOB = StarUtils.getObjectFromApplicationMetaData(paramApplication, "OPEN_AD_ADMOB");
        Object OPEN_PANGLE = StarUtils.getObjectFromApplicationMetaData(paramApplication, "OPEN_AD_PANGLE");
        Object OPEN_TOPON = StarUtils.getObjectFromApplicationMetaData(paramApplication, "OPEN_AD_TOPON");

        // Networks are added in the order the four flags are checked here, so the default adapter
        // uses the first enabled one in that order. Each class is loaded by name only when its
        // flag is set.
        mAdsList = new ArrayList<Advertising>();
        // One failure ends the whole try block, so networks after a missing or uninstantiable
        // class are not added, while earlier ones stay.
        try {
            if (OPEN_MOPUB != null) {
                Advertising adv = (Advertising) Class.forName("com.ixvinia.advertising.mopub.MopubAdvertising").newInstance();
                addAd(adv);
            }

            if (OPEN_ADMOB != null) {
                Advertising adv = (Advertising) Class.forName("com.ixvinia.advertising.admob.AdmobAdvertising").newInstance();
                addAd(adv);
            }

            if(OPEN_PANGLE != null){
                Advertising adv = (Advertising) Class.forName("com.ixvinia.advertising.pangle.PangleAdvertising").newInstance();
                addAd(adv);
            }

            if (OPEN_TOPON != null) {
                Advertising adv = (Advertising) Class.forName("com.ixvinia.advertising.topon.ToponAdvertising").newInstance();
                addAd(adv);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so the adapter may get an empty or partial list. The list
        // must be set before Init, which walks it.
        mAdapter.setAdsList(mAdsList);
        mAdapter.Init(paramApplication);
    }

    public static void onCreate(Activity paramActivity) {
        mAdapter.OnCreate(paramActivity);
    }

    public static void addAd(Advertising ads) {
        // Needs the list that Init creates. The adapter shares this same list, so a network added
        // after Init joins it but misses the Init pass.
        mAdsList.add(ads);
    }

    static Advertising getCurrentAds() {
        return currentAds;
    }

    public static void SubmitExtendData(StarExtendDataInfo paramStarExtendDataInfo) {
        String type = paramStarExtendDataInfo.type;
        // Only enter-game and create-role reports replace the stored player, and other types are
        // ignored.
        if (type.equals(StarExtendDataInfo.Type_EnterGame) || type.equals(StarExtendDataInfo.Type_CreateRole)) {
            mLoginExtendData = paramStarExtendDataInfo;
        }
    }

    public static void ExcuteOther(String message, String jsonValue) {
        // An empty payload, or no recorded player yet, drops the request without any Unity reply.
        if (TextUtils.isEmpty(jsonValue) || mLoginExtendData == null) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(jsonValue);
            // Missing keys become empty strings through optString.
            String ad_type = jo.optString("ad_type");
            String ad_unitId = jo.optString("ad_unitId");
            String ad_extra = jo.optString("ad_extra");
            AdvertisingData data = new AdvertisingData();
            data.uid = mLoginExtendData.userId;
            data.userServerId = mLoginExtendData.userServerId;
            data.ad_type = ad_type;
            data.ad_unitId = ad_unitId;
            data.ad_extra = ad_extra;
            data.jsonValue = jsonValue;

            // Only these two exact message names are acted on. Any other message builds the data
            // and then discards it.
            if ("TrxqAdvertising.LoadAd".equals(message)) {
                LoadAd(message, data);
            } else if ("TrxqAdvertising.ShowAd".equals(message)) {
                ShowAd(message, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void LoadAd(String type, AdvertisingData data) {
        mAdapter.LoadAd(type, data);
    }

    public static void ShowAd(String type, AdvertisingData data) {
        mAdapter.ShowAd(type, data);
    }

    public static void SendUnityMessage(String type, AdvertisingData data, int code) {
        Log.d(TAG, "SendUnityMessage --> " + type + " --> " + data.cporderid + " --> " + code);
        JSONObject jo = new JSONObject();
        try {
            jo.put("oid", data.cporderid);
            jo.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent under the given message type, with a payload such as {"oid":"123","code":1001}.
        StarSDK.getInstance().SendMessage(type, jo.toString());
    }
}
