/*
 * Requests AdMob unified native ads and collects each one that loads in the public mNativeAds
 * list. Build reads the ad unit ID from Prefs, falling back to GlobalConfig.Admob_Native, builds
 * an AdLoader and asks for NUMBER_OF_ADS ads.
 */
package com.base.sdk_v2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class GoogleNative {

    /**
     * Grows by one for each loaded ad and is not cleared in this class, so repeated Build calls
     * append to it.
     */
    public List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    public static final int NUMBER_OF_ADS = 1;

    public void Build(Context context) {
        Prefs prefs = new Prefs(context);
        String admob_id = prefs.getString("native_google_id", GlobalConfig.Admob_Native);
        AdLoader.Builder builder = new AdLoader.Builder(context, admob_id);
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                mNativeAds.add(unifiedNativeAd);
                if (!adLoader.isLoading()) {
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!adLoader.isLoading()) {
                }
            }
        }).build();
        // Loading is asynchronous; ads reach mNativeAds through the listener as they arrive, not
        // by the time this call returns.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }
}
