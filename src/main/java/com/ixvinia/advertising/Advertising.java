/*
 * Base ad-network wrapper that keeps the Application, the Activity and the current request data.
 * It tracks load state in _isLoading and _isLoaded, which adapters read to decide whether to load,
 * show or refuse. LoadAd here only records the request and marks loading. This class never clears
 * either flag.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;

public class Advertising {

    protected boolean _init = false;
    protected Application application;
    protected Activity activity;
    protected AdvertisingData _data;
    protected boolean _playAfterLoaded = false;

    protected boolean _isLoading = false;
    protected boolean _isLoaded = false;

    public String getFlag() {
        return "";
    }

    public void Init(Application app) {
        this.application = app;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoading() {
        return _isLoading;
    }

    public boolean isLoaded() {
        return _isLoaded;
    }

    public void LoadAd(final AdvertisingData data, boolean playAfterLoaded) {
        this._data = data;
        this._playAfterLoaded = playAfterLoaded;
        this._isLoading = true;
    }

    public void ShowAd(final AdvertisingData data) {
        this._data = data;
    }
}
