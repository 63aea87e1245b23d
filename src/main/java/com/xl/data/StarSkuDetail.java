/*
 * Carries one store product's details and renders them either as a JSONObject or as a HashMap with
 * the same seven keys.
 */
package com.xl.data;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSkuDetail {

	public String fpid;
	public String storeFpid;
	public String price_info;
	public String price;
	public String productName;
	public String productInfo;	
	public String currency;
	
	/**
	 * org.json drops a key whose value is null, so unset fields are absent from this JSON, while
	 * toHashMap stores them as null entries.
	 */
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("fpid", fpid);
			json.put("storeFpid", storeFpid);
			json.put("price_info", price_info);
			json.put("price", price);
			json.put("productName", productName);
			json.put("productInfo", productInfo);
			json.put("currency", currency);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public HashMap toHashMap()
	{
		HashMap json = new HashMap();
		json.put("fpid", fpid);
		json.put("storeFpid", storeFpid);
		json.put("price_info", price_info);
		json.put("price", price);
		json.put("productName", productName);
		json.put("productInfo", productInfo);
		json.put("currency", currency);
		return json;
	}
}
