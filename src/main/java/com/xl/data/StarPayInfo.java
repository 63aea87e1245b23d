/*
 * Holds the fields of a payment JSON object: SetData copies cporderid, price, productName and
 * fpid, turns each missing key into "", and keeps the whole object in originalData.
 */
package com.xl.data;

import org.json.JSONObject;

public class StarPayInfo {

	public String cporderid;
	public String price;
	public String productName;
	public String fpid;

	public JSONObject originalData;

	public void SetData(JSONObject data) {
		originalData = data;
		cporderid = data.has("cporderid") ? data.optString("cporderid") : "";
		price = data.has("price") ? data.optString("price") : "";
		productName = data.has("productName") ? data.optString("productName") : "";
		fpid = data.has("fpid") ? data.optString("fpid") : "";
	}
}
