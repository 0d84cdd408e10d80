/*
 * Reads the native ad unit id from Prefs under "native_google_id", falling back to
 * GlobalConfig.Admob_Native, then asks AdMob for one unified native ad. The result arrives later
 * through one of two listeners: success fills the headline, binds the ad and shows the view before
 * calling onLoad, while failure hides the view before calling onFail.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads one AdMob native ad into a caller-supplied UnifiedNativeAdView, shown on load and hidden
 * on failure. The id is the one GoogleNative reads.
 */
public class AdmobNative {

    public interface Callback {
        public void onLoad();

        public void onFail();
    }

    public void loadNativeAd(final Context context, final UnifiedNativeAdView admob_ads, int type, final Callback callback) {
        Prefs prefs = new Prefs(context);
        String admob_id = prefs.getString("native_google_id", GlobalConfig.Admob_Native);
        AdLoader adLoader = new AdLoader.Builder(context, admob_id).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TextView headline = admob_ads.findViewById(R.id.native_ad_title);
                headline.setText(unifiedNativeAd.getHeadline());
                // The headline view is registered before setNativeAd, so the ad is bound with its
                // asset view already in place.
                admob_ads.setHeadlineView(headline);
                admob_ads.setNativeAd(unifiedNativeAd);
                admob_ads.setVisibility(View.VISIBLE);
                callback.onLoad();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                admob_ads.setVisibility(View.GONE);
                callback.onFail();
            }
        }).build();
        // Starts the request; loadNativeAd returns at once and the callback fires later.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
