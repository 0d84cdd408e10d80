// Stand-in for Google Mobile Ads (no registry here serves it): a full-screen ad; show() acts as
// if the user saw it and closed it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean filled = MobileAds.isFill();
        MobileAds.post(() -> {
            loaded = filled;
            if (filled) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(MobileAds.NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
