/*
 * The entry points a channel SDK implements: setup, login, logout, store queries, payment, float
 * view, role data and exit.
 */
package com.xl.lrbattle;

/**
 * What Unity's scripts call on StarSDK.
 */
public interface ISDK {
	void init(String jsondata);

	void login();

	void login(String type);

	void logout();

	void getSkuDetails(String skuids);

	void pay(String jsondata);

	void showFloatView();

	void hideFloatView();

	void submitExtendData(String jsondata);

	void showExitDialog();
}
