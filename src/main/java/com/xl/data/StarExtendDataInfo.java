/*
 * Holds one game event's player data, parsed from JSON by SetData into public fields that callers
 * read or assign directly. SetData keeps the source object in originalData. A field missing from
 * the input falls back to "" or, for gold, spar and total price, to "0"; numeric fields fall back
 * to 0.
 */
package com.xl.data;

import org.json.JSONObject;

public class StarExtendDataInfo {

	/**
	 * Values the type field may carry; StarSDK.finishGame sets Type_Quit on a fresh instance by
	 * plain assignment.
	 */
	public static final String Type_SignUp = "Type_SignUp";
	public static final String Type_FirstOpen = "Type_FirstOpen";
	public static final String Type_Tutorial = "Type_Tutorial";
	public static final String Type_OpenCharge = "Type_OpenCharge";
	public static final String Type_Quit = "Type_Quit";
	public static final String Type_EnterGame = "Type_EnterGame";
	public static final String Type_CreateRole = "Type_CreateRole";
	public static final String Type_LvUp = "Type_LvUp";
	public static final String Type_Purchase = "Type_Purchase";
	public static final String Type_CheckoutStart = "Type_CheckoutStart";
	
	public String type;
	public String openid;
	public String userId;
	public String userName;
	public String userLv;
	public String userServerId;
	public String userServerName;
	public String totalprice;
	public String userGold;
	public String userSpar;
	public String userCreateT;
	public String userVipLv;
	public int userPartyId;
	public String userPartyName;
	public int power = 0;
	public String sparName;
	public String gender;
	public int professionid;
	public String profession;
	public int partyroleid;
	public String partyrolename;
	public String friendlist;
	public String purchase_price;
	public int isTestServer = 0;
	
	
	/**
	 * The same JSONObject last passed to SetData, so keys beyond the parsed fields stay readable
	 * from it.
	 */
	public JSONObject originalData;
	
	/**
	 * Fields are assigned in order, and each one overwrites its previous value, so reusing one
	 * instance for successive events replaces its data rather than merging it. The int fields
	 * parse the string form with Integer.parseInt: "12" gives 12, while "" or "abc" throws
	 * NumberFormatException out of SetData. In that case earlier fields are already updated and
	 * later ones keep their old values.
	 */
	public void SetData(JSONObject data){
		originalData = data;
		type = data.has("type") ? data.optString("type") : "";
		openid = data.has("openid") ? data.optString("openid") : "";
		userId = data.has("userId") ? data.optString("userId") : "";
		userName = data.has("userName") ? data.optString("userName") : "";
		userLv = data.has("userLv") ? data.optString("userLv") : "";
		userServerId = data.has("userServerId") ? data.optString("userServerId") : "";
		userServerName = data.has("userServerName") ? data.optString("userServerName") : "";
		userGold = data.has("userGold") ? data.optString("userGold") : "0";
		userSpar = data.has("userSpar") ? data.optString("userSpar") : "0";
		userCreateT = data.has("userCreateT") ? data.optString("userCreateT") : "";
		userVipLv = data.has("userVipLv") ? data.optString("userVipLv") : "";
		userPartyId = data.has("userPartyId") ? Integer.parseInt(data.optString("userPartyId")) : 0 ;
		userPartyName = data.has("userPartyName") ? data.optString("userPartyName") : "";
		power = data.has("power") ? Integer.parseInt(data.optString("power")) : 0 ;
		sparName = data.has("sparName") ? data.optString("sparName") : "";
		gender = data.has("gender") ? data.optString("gender") : "";
		professionid = data.has("professionid") ? Integer.parseInt(data.optString("professionid")) : 0;
		profession = data.has("profession") ? data.optString("profession") : "";
		partyroleid = data.has("partyroleid") ? Integer.parseInt(data.optString("partyroleid")) : 0;
		partyrolename = data.has("partyrolename") ? data.optString("partyrolename") : "";
		friendlist = data.has("friendlist") ? data.optString("friendlist") : "";
		purchase_price = data.has("purchase_price") ? data.optString("purchase_price") : "";
		// Unlike the int fields above, this uses optInt, so a non-numeric value yields 0 instead
		// of throwing.
		isTestServer =  data.has("isTestServer") ? data.optInt("isTestServer") : 0;
		totalprice = data.has("totalprice") ? data.optString("totalprice") : "0";
	}

}
