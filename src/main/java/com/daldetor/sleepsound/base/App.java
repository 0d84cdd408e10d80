/*
 * Keeps a static reference to the running Application, set in onCreate, where the ad SDK is also
 * initialised with this application.
 */
package com.daldetor.sleepsound.base;

import android.app.Application;

import com.base.sdk_v2.MyFullAds;
import com.facebook.FacebookSdk;

public class App extends Application {
    private static App _instance;

    public static App _instance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        MyFullAds.initMyAds(this);

        FacebookSdk.isInitialized();
    }

}
