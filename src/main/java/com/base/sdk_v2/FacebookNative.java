/*
 * Loads one Facebook native ad into a caller-supplied NativeAdLayout and, when it arrives,
 * inflates one of three layouts to display it. loadNativeAd takes the placement ID from Prefs,
 * creates the NativeAd and installs a listener. The listener reports to the caller's Callback and
 * controls visibility: it hides the container on error, and shows it after inflateAd has filled
 * it. inflateAd adds the chosen layout to the container, puts an AdOptionsView in its ad-choices
 * slot, fills the text views from the ad's metadata and registers the title and call-to-action
 * button for clicks.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookNative {
    /**
     * Replaced on each loadNativeAd call; the listener reads this field when the ad loads, so it
     * works on whatever ad the field holds at that moment.
     */
    private NativeAd nativeAd;
    /**
     * Set from the container in inflateAd; the inflated layout and the AdOptionsView are both
     * attached to it.
     */
    private NativeAdLayout nativeAdLayout;

    public interface Callback {
        public void onLoad();

        public void onFail();
    }

    /**
     * @param context
     * @param facebook_ads
     * @param type         0 - default layout ; 1 - home ; otherwise list
     */

    public void loadNativeAd(final Context context, final NativeAdLayout facebook_ads, int type, Callback callback) {
        // A value stored under native_facebook_id is used; GlobalConfig.Facebook_Native applies
        // only when the key is absent.
        Prefs prefs = new Prefs(context);
        String facebook_id = prefs.getString("native_facebook_id", GlobalConfig.Facebook_Native);
        nativeAd = new NativeAd(context, facebook_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                callback.onFail();
                // The container is hidden only on failure; before either callback it keeps
                // whatever visibility its layout gave it.
                facebook_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The caller hears onLoad before inflateAd runs, so the ad views are not yet
                // filled inside onLoad.
                callback.onLoad();
                // Native ad is loaded and ready to be displayed
                inflateAd(context, facebook_ads, type, nativeAd);
                facebook_ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Loading is asynchronous; the outcome arrives only through the listener above.
        nativeAd.loadAd();
    }

    private void inflateAd(Context context, NativeAdLayout facebook_ads, int type, NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();
        nativeAdLayout = facebook_ads;
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView;
        // type 0 picks the default layout, 1 the home layout, and any other value, e.g. 2 or -1,
        // the list layout.
        if (type == 0) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly below.
            adView = inflater.inflate(R.layout.facebook_native_ad_layout, nativeAdLayout, false);
        } else if (type == 1) {
            adView = inflater.inflate(R.layout.facebook_native_ad_home, nativeAdLayout, false);
        } else {
            adView = inflater.inflate(R.layout.facebook_native_ad_list, nativeAdLayout, false);
        }
        // Add the AdOptionsView
        nativeAdLayout.addView(adView);
        // Every one of the three layouts needs all of these view IDs; a missing ID returns null
        // and the first call on it throws.
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing first keeps exactly one AdOptionsView at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button take clicks; body, social context and sponsored label do
        // not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


}
