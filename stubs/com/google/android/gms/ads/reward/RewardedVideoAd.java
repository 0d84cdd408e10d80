// Stand-in for Google Mobile Ads (no registry here serves it): a rewarded video ad (see MobileAds).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();
    void show();
}
