/*
 * A RelativeLayout that, once constructed from code or XML, inflates the banner layout into itself
 * and asks its AdMob AdView for an ad. Every constructor ends in initView, so every instance
 * starts a request. This class sets no ad unit ID or size itself.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyBannerAds extends RelativeLayout {

    private Context mcontext;
    private View view_ads;
    private LayoutInflater mInflater;


    public MyBannerAds(Context context) {
        super(context);
        mcontext = context;
        // initView reads mInflater, so it must be set first.
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public MyBannerAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public MyBannerAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
        mInflater = LayoutInflater.from(context);
        initView();
    }


    private void initView() {
        // With attachToRoot true the banner becomes a child of this view and the call returns this
        // view, so the lookup below searches it.
        view_ads = mInflater.inflate(R.layout.admob_banner, this, true);
        AdView adView = view_ads.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is asynchronous; the banner fills in once the AdView receives an ad.
        adView.loadAd(adRequest);
    }
}
