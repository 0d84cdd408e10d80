/*
 * Wraps one Facebook interstitial whose listener reports load, error and dismissal to a Callback.
 * The constructor reads the placement ID from Prefs, with GlobalConfig.Facebook_Full as default,
 * creates the ad and installs the listener. onLoad stores the callback and starts loading;
 * display, click and impression events stay here and only those three reach the caller.
 */
package com.base.sdk_v2;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class LoadFanAds {


    /**
     * Public so callers check isAdLoaded and isAdInvalidated and call show themselves.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set by onLoad before loading starts; later events go to the callback from the most recent
     * onLoad.
     */
    Callback callback;

    public interface Callback {
        void onSuccess();

        void onClose();

        void onFail();
    }

    public LoadFanAds(Context context) {
        Prefs prefs = new Prefs(context);
        String facebook_full = prefs.getString("facebook_full_id", GlobalConfig.Facebook_Full);
        interstitialAd = new InterstitialAd(context, facebook_full);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // MyFullAds uses this signal to reload and to tell its own caller that the ad
                // closed.
                callback.onClose();
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                callback.onFail();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                callback.onSuccess();
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Starts a load; the outcome comes back later through the listener to the callback given here.
     */
    public void onLoad(Context context,Callback callback) {
        this.callback = callback;
        interstitialAd.loadAd();
    }
}
