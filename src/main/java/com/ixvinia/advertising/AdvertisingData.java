package com.ixvinia.advertising;

/**
 * One rewarded-ad request: who asks, for which unit, and the order id the server gave it.
 */
public class AdvertisingData {
    public String uid;
    public String userServerId;
    public String ad_type;
    public String ad_unitId;
    public String ad_extra;
    public String jsonValue;
    public String cporderid;
}
