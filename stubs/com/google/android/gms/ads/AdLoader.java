// Stand-in for Google Mobile Ads (no registry here serves it): posts one answer per requested
// native ad; isLoading() until the last one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener;

public class AdLoader {
    private OnUnifiedNativeAdLoadedListener nativeListener;
    private AdListener adListener = new AdListener() {
    };
    private int pending;

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * Unlike the SDK, nothing is fetched: each of count answers is posted to the main looper as a
     * blank ad or error 3, and isLoading holds until the last one runs.
     */
    public void loadAds(AdRequest request, int count) {
        boolean filled = MobileAds.isFill();
        for (int i = 0; i < count; i++) {
            pending++;
            MobileAds.post(() -> {
                pending--;
                if (filled) {
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                } else {
                    adListener.onAdFailedToLoad(MobileAds.NO_FILL);
                }
            });
        }
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(OnUnifiedNativeAdLoadedListener listener) {
            loader.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
