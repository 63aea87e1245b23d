package com.rebate.agent.aidl;

/**
 * Stand-in for the channel SDK's answers to init, login, pay and order queries.
 */
public interface SdkCallBack {
    void payback(String msg, String status, String sum, String chargetype, String customorgerid, String customstring);

    void initback(String status);

    void queryback(String status, String sum, String chargetype, String customstring);

    void loginback(String sessionid, String accountid, String status, String customstring);
}
