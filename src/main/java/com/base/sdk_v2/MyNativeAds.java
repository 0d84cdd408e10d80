/*
 * A RelativeLayout that shows a native ad, trying Facebook first and AdMob if Facebook fails. The
 * XML constructors read the layout type from the AdsAttrs styleable and call initView. initView
 * inflates a container with a Facebook slot and an AdMob slot and hands the Facebook slot to
 * FacebookNative. FacebookNative's onFail creates an AdmobNative that loads into the AdMob slot
 * with the same type.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class MyNativeAds extends RelativeLayout {
    /**
     * FacebookNative uses 0 for the default layout, 1 for the home layout and any other value for
     * the list layout; the same value goes to AdmobNative.
     */
    public int type = 0;
    NativeAdLayout facebook_ads;
    UnifiedNativeAdView admob_ads;
    private LayoutInflater mInflater;
    private View view_ads;
    private Context mcontext;
    LinearLayout content;

    public MyNativeAds(Context context) {
        // Built from code, no attributes are read and initView is not called, so type stays 0 and
        // nothing loads until the caller sets type and calls initView.
        super(context);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
    }

    public MyNativeAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        // Reads index 0 of AdsAttrs with default 0, so a view without the attribute gets the
        // default layout.
        type = a.getInt(0, 0);
        // recycle returns the TypedArray to the pool; it must not be read after this.
        a.recycle();
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public MyNativeAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        type = a.getInt(0, 0);
        a.recycle();
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        // With attachToRoot true this view is the root, so the lookups below search its children.
        view_ads = mInflater.inflate(R.layout.layout_my_native, this, true);
        facebook_ads = view_ads.findViewById(R.id.native_ad_container);
        admob_ads = view_ads.findViewById(R.id.native_ad_container2);
        content = view_ads.findViewById(R.id.content);
        FacebookNative facebookNative = new FacebookNative();
        // FacebookNative shows facebook_ads on load and hides it on failure; this class never
        // changes the visibility of admob_ads.
        facebookNative.loadNativeAd(getContext(), facebook_ads, type, new FacebookNative.Callback() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onFail() {
                // Fall back to AdMob when the Facebook native ad fails
                AdmobNative admobNative = new AdmobNative();
                // This is the only fallback; both AdmobNative callbacks are empty, so a second
                // failure changes nothing here.
                admobNative.loadNativeAd(getContext(), admob_ads, type, new AdmobNative.Callback() {
                    @Override
                    public void onLoad() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }
}
