// Stand-in for Facebook Audience Network (no registry here serves it): a native ad with fixed test
// texts.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;
    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Audience Network ad, loading fetches nothing: the test fill switch alone picks
     * the posted onAdLoaded or NO_FILL, and the texts below are fixed.
     */
    public void loadAd() {
        boolean filled = AudienceNetworkAds.isFill();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getAdBodyText() {
        return "Test ad body";
    }

    public String getAdSocialContext() {
        return "Test social context";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView media, AdIconView icon,
            List<View> clickViews) {
        clickableViews = clickViews;
    }

    public void unregisterView() {
        clickableViews = null;
    }
}
