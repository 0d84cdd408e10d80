// Stand-in for Google Mobile Ads (no registry here serves it): the fill switch (off: loads fail
// with error 3, no fill; only tests call setFill) and the one shared rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    static final int NO_FILL = 3;
    private static boolean fill;
    private static final RewardedVideoAd REWARDED_VIDEO_AD = new Rewarded();

    public static void setFill(boolean on) {
        fill = on;
    }

    static boolean isFill() {
        return fill;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO_AD;
    }

    private static class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(String adUnitId, AdRequest request) {
            boolean filled = fill;
            post(() -> {
                loaded = filled;
                if (filled) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(NO_FILL);
                }
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Unlike the SDK, show() displays nothing: it posts opened, started, completed, rewarded
         * and closed in one go, so a loaded ad always pays out its reward.
         */
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(() -> {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            });
        }
    }
}
