/*
 * Wraps one AdMob interstitial whose listener forwards load, failure and close events to a
 * Callback. The constructor sets the ad unit ID from Prefs, with GlobalConfig.Admob_Full as
 * default, and installs the listener once. Load stores the callback before it starts each request,
 * which the listener relies on when it reports.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadAdsGoogle {

    /**
     * Public so callers can check isLoaded and call show directly, as MyFullAds does.
     */
    public InterstitialAd mInterstitialAd;
    public interface Callback {
        void OnSuccess();

        void OnClose();

        void OnFail();
    }

    /**
     * Replaced on every Load; events from any request go to the most recent callback.
     */
    Callback mCallback;

    public LoadAdsGoogle(final Context context) {
        mInterstitialAd = new InterstitialAd(context);
        Prefs prefs = new Prefs(context);
        String full_ad_id = prefs.getString("admob_full_id", GlobalConfig.Admob_Full);
        mInterstitialAd.setAdUnitId(full_ad_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mCallback.OnSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure is logged with its error code and reported to the caller.
                Log.e("onAdFailedToLoad", "" + errorCode);
                mCallback.OnFail();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Dismissal is passed on so the caller can react, e.g. MyFullAds reloads its
                // interstitials.
                mCallback.OnClose();
            }
        });
    }

    public void Load(Context context,Callback callback) {
        try {
            mCallback = callback;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }


}
