/*
 * Sends analytics events to whichever providers the app's manifest meta-data enables, routed by a
 * JSON config bundled in assets. Init creates one Analytics instance by reflection for each flag
 * that is present, initializes them all and loads the config. SubmitExtendData takes each
 * registered provider's flag as a channel and looks up the channel and event type in the config.
 * Each matching entry passes through StartSend, which fills one placeholder and calls the
 * providers with that flag. Until Init runs, the list is empty and json_data is null, so the other
 * calls do nothing.
 */
package com.ixvinia.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.utils.StarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxqAnalytics {

	/**
	 * Providers in the order Init added them; every dispatch method walks this whole list.
	 */
	private static List<Analytics> analyticsList = new ArrayList<Analytics>();

	public static final String ADJUST = "adjust";
	public static final String APPSFLYER = "appsflyer";
	public static final String FACEBOOK = "facebook";
	public static final String KOCHAVA = "kochava";
	public static final String REYUN = "reyun";
	public static final String FIREBASE = "firebase";
	public static final String RANGERSAPPLOG = "rangersapplog";
	public static final String IGAW = "igaw";
	public static final String NAVER = "naver";

	/**
	 * Only whether each value is null is checked, so any meta-data value enables its provider.
	 */
	private static Object OPEN_ADJUST;
	private static Object OPEN_APPSFLYER;
	private static Object OPEN_FACEBOOK;
	private static Object OPEN_KOCHAVA;
	private static Object OPEN_REYUN;
	private static Object OPEN_FIREBASE;
	private static Object OPEN_RANGERSAPPLOG;
	private static Object OPEN_IGAW;
	private static Object OPEN_NAVER;

	/**
	 * Config shaped as channel, then event type, then an array of entries with "type" and an
	 * optional "lv"; stays null if the asset cannot be read or parsed.
	 */
	private static JSONObject json_data;

	public static void Init(Application app) {


		OPEN_ADJUST = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_ADJUST");
		OPEN_APPSFLYER = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_APPSFLYER");
		OPEN_FACEBOOK = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_FACEBOOK");
		OPEN_KOCHAVA = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_KOCHAVA");
		OPEN_REYUN = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_REYUN");
		OPEN_FIREBASE = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_FIREBASE");
		OPEN_RANGERSAPPLOG = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_RANGERSAPPLOG");
		OPEN_IGAW = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_IGAW");
		OPEN_NAVER = StarUtils.getObjectFromApplicationMetaData(app, "OPEN_NAVER");

		// One try covers every provider, so if one class fails to load or instantiate, the
		// providers after it are skipped while earlier ones stay registered.
		try {
			if (OPEN_ADJUST != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.adjust.AdjustAnalytics").newInstance());
			}
			if (OPEN_APPSFLYER != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.appsflyer.AppsFlyerAnalytics").newInstance());
			}
			if (OPEN_FACEBOOK != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.facebook.FacebookAnalytics").newInstance());
			}
			if (OPEN_KOCHAVA != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.kochava.KochavaAnalytics").newInstance());
			}
			if (OPEN_REYUN != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.reyun.ReyunAnalytics").newInstance());
			}
			if (OPEN_FIREBASE != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.firebase.TFirebaseAnalytics").newInstance());
			}
			if (OPEN_RANGERSAPPLOG != null) {
				analyticsList.add(
						(Analytics) Class.forName("com.ixvinia.analytics.rangersapplog.RangersAppLogAnalytics").newInstance());
			}
			if (OPEN_IGAW != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.igaw.IGAWAnalytics").newInstance());
			}
			if (OPEN_NAVER != null) {
				analyticsList.add((Analytics) Class.forName("com.ixvinia.analytics.naver.NaverCafe").newInstance());
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Providers are initialized only after the whole list is built.
		for (int i = 0; i < analyticsList.size(); i++) {
			analyticsList.get(i).Init(app);
		}
		json_data = ParseJsonFile(app);
		System.out.println("==============SendEvent Init=========== "+analyticsList.size());
	}

	public static void onCreate(Activity activity) {
		for (int i = 0; i < analyticsList.size(); i++) {
			analyticsList.get(i).onCreate(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (int i = 0; i < analyticsList.size(); i++) {
			analyticsList.get(i).onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (int i = 0; i < analyticsList.size(); i++) {
			analyticsList.get(i).onPause(activity);
		}

	}

	/**
	 * Entries with an "lv" only fire when it equals extendInfo.userLv; others always fire. With
	 * entries {"lv":"10","type":"level_10"} and {"type":"login"}, userLv "10" sends both, while
	 * userLv "5" sends only "login" (the first stays null and StartSend drops it).
	 */
	private static void SendEvent(String channel, String eventType, StarExtendDataInfo extendInfo, StarPayInfo payInfo) {

		System.out.println("==============SendEvent2222222222222==========="+channel+" "+eventType);

		// json_data is non-null here because the only caller, SubmitExtendData, returns early when
		// it is null.
		if (json_data.has(channel)) {
			JSONObject jo_channel = json_data.optJSONObject(channel);
			String lv = null;
			if (jo_channel.has(eventType)) {
				JSONArray jo_events = jo_channel.optJSONArray(eventType);
				for (int i = 0; i < jo_events.length(); i++) {
					String analyticsType = null;
					JSONObject jo_event = jo_events.optJSONObject(i);
					if (jo_event.has("lv")) {
						lv = jo_event.optString("lv");
						if (extendInfo.userLv.equals(lv)) {
							analyticsType = jo_event.optString("type");
						}
					} else {
						analyticsType = jo_event.optString("type");
					}
					StartSend(channel, analyticsType, extendInfo, payInfo);
				}

			}
		}
	}

	/**
	 * A null type means an "lv" filter did not match, and nothing is sent.
	 */
	private static void StartSend(String channel, String analyticsType, StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
		
		if(analyticsType == null) return;
		// Replace a "{field}" placeholder with the value of that field of extendInfo
		if (analyticsType.indexOf("{") != -1) {
			// Only the first "{...}" is read; replace then swaps every occurrence of it. With
			// "level_{userLv}" and userLv 12, the type becomes "level_12". The field must be
			// public, since getField is used. On failure the braces stay in the type.
			String s = analyticsType.substring(analyticsType.indexOf("{") + 1, analyticsType.indexOf("}"));
			try {
				analyticsType = analyticsType.replace("{" + s + "}", String.valueOf(StarExtendDataInfo.class.getField(s).get(extendInfo)));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		System.out.println("SendEvent33333333333333" + channel + " " + analyticsType);
		for (int i = 0; i < analyticsList.size(); i++) {
			if (channel.equals(analyticsList.get(i).getFlag())) {
				// Only the exact type "Purchase" goes to SendPurchase. All other types go to
				// SendAuto with the type name.
				if (analyticsType.equals("Purchase")) {
					analyticsList.get(i).SendPurchase(extendInfo, payInfo);
				} else {
					analyticsList.get(i).SendAuto(analyticsType, extendInfo, payInfo);
				}
			}
		}
	}

	/**
	 * extendInfo.type selects the event. SendEvent runs once per registered provider, so two
	 * providers sharing a flag would each receive the event twice.
	 */
	public static void SubmitExtendData(StarExtendDataInfo extendInfo, StarPayInfo payInfo) {
		System.out.println("==============SendEvent====0000=======");
		if (extendInfo == null || json_data == null) {
			return;
		}
		String type = extendInfo.type;
		for (int i = 0; i < analyticsList.size(); i++) {
			SendEvent(analyticsList.get(i).getFlag(), type, extendInfo, payInfo);
		}
	}

	/**
	 * type is matched against provider flags. jsonValue must parse as a JSON object; its "key"
	 * field, or an empty string if absent, is passed along with the whole string.
	 */
	public static void ExcuteOther(String type, String jsonValue) {
		if(TextUtils.isEmpty(jsonValue)) return;
		System.out.println("ExcuteOther:"+type);
		try {
			JSONObject jo = new JSONObject(jsonValue);
			String key = jo.optString("key");
			for(int i = 0;i<analyticsList.size();i++) {
				if(type.equals(analyticsList.get(i).getFlag())) {
					analyticsList.get(i).Send(key,jsonValue);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any failure, such as a missing asset or invalid JSON, is printed and yields null, which
	 * disables SubmitExtendData.
	 */
	private static JSONObject ParseJsonFile(Application app) {
		JSONObject jo = null;
		try {
			String jsonString = StarUtils.loadTextFile(app.getAssets().open("trxq_plugin.json"));
			jo = new JSONObject(jsonString);
		} catch (Exception e1) {
			System.out.println(">>>>>>>>>>>>>>>>>>>>异常提示，不会引起闪退>>>>>>>>>>>>>>>>>>>>>>>");
			e1.printStackTrace();
		}

		return jo;
	}

}
