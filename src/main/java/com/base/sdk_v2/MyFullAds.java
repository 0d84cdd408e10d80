/*
 * Static coordinator for full-screen ads: one AdMob rewarded video, with a Facebook interstitial
 * and an AdMob interstitial as fallbacks. initMyAds must run first, since it creates the rewarded
 * instance and both interstitial wrappers that every other method uses. LoadReward and Load
 * preload. showReward and showFull show the first ready ad in a fixed order and report through the
 * caller's callback, which is held in a static field and replaced on each call. Closing an
 * interstitial reloads the interstitials, and fullClosed limits each showFull caller to one
 * OnClose.
 */
package com.base.sdk_v2;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MyFullAds {

    public interface CallbackReward {
        void onSuccess();

        void OnClose();

        void OnFail();

        void OnRewarded();
    }

    /**
     * Process-wide instance from MobileAds; the one listener set in initMyAds serves every reward
     * load and show.
     */
    private static RewardedVideoAd mRewardedVideoAd;
    /**
     * Last callback given to LoadReward(context, callback) or showReward; null until one of them
     * runs.
     */
    private static CallbackReward callbackReward;

    /**
     * True while a delayed reload after an interstitial close is pending; during that time
     * showFull with no ready ad skips its own immediate OnClose.
     */
    private static boolean adsIsLoading = false;
    /**
     * Delay in milliseconds before reloading after an interstitial closes; taken from the latest
     * showFull limit, 0 until then.
     */
    private static int admobLimit = 0;

    public static void initMyAds(final Context context) {
        // A second call replaces both interstitial wrappers, and any ad they hold is no longer
        // reachable from here.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        loadFanAds = new LoadFanAds(context);
        loadAdsGoogle = new LoadAdsGoogle(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

                // callbackReward is set only by LoadReward(context, callback) or showReward. If
                // neither ran (a preload by LoadReward(context)), there is no one to tell.
                if (callbackReward != null) callbackReward.onSuccess();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // showReward sets callbackReward before it calls show, so the field is set by the
                // time the video closes.
                callbackReward.OnClose();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // Only the rewarded video reports OnRewarded from here; the interstitial fallbacks
                // report it in showReward at the moment they are shown.
                callbackReward.OnRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                // When the rewarded video fails to load, a Facebook interstitial is tried, then an
                // AdMob interstitial. Whichever loads reports onSuccess, to a callback if any.
                loadFanAds.onLoad(context, new LoadFanAds.Callback() {
                    // Passing this callback replaces the one Load gave the wrapper, so the
                    // Facebook interstitial's later events come here until another onLoad replaces
                    // it.
                    @Override
                    public void onSuccess() {

                        if (callbackReward != null) callbackReward.onSuccess();
                    }

                    @Override
                    public void onClose() {

                        // Closing a fallback interstitial answers a showFull caller that showed
                        // it, and refills the interstitial slots, not the rewarded video.
                        closeFull();
                        MyFullAds.Load(context);
                    }

                    @Override
                    public void onFail() {

                        // Reached only after the Facebook interstitial fails; the AdMob
                        // interstitial is the last try before OnFail.
                        loadAdsGoogle.Load(context, new LoadAdsGoogle.Callback() {
                            @Override
                            public void OnSuccess() {
                                if (callbackReward != null) callbackReward.onSuccess();
                            }

                            @Override
                            public void OnClose() {
                                closeFull();
                                MyFullAds.Load(context);
                            }

                            @Override
                            public void OnFail() {

                                if (callbackReward != null) callbackReward.OnFail();
                            }
                        });

                    }
                });
            }

            @Override
            public void onRewardedVideoCompleted() {


            }
        });
    }

    public static void LoadReward(final Context context) {
        // An already loaded video is kept; only an empty slot triggers a request.
        if (mRewardedVideoAd.isLoaded()) {
            return;
        } else {
            Prefs prefs = new Prefs(context);
            // A stored admob_reward_id wins over GlobalConfig.Admob_Reward.
            String admob_reward_id = prefs.getString("admob_reward_id", GlobalConfig.Admob_Reward);
            mRewardedVideoAd.loadAd(admob_reward_id, new AdRequest.Builder().build());
        }
    }

    public static void LoadReward(Context context, CallbackReward callback) {
        // Set before the check so both the immediate onSuccess and any later listener event reach
        // this caller.
        callbackReward = callback;

        if (mRewardedVideoAd.isLoaded()) {
            // Already loaded: success is reported before this method returns.
            callbackReward.onSuccess();
        } else {
            Prefs prefs = new Prefs(context);
            String admob_reward_id = prefs.getString("admob_reward_id", GlobalConfig.Admob_Reward);
            mRewardedVideoAd.loadAd(admob_reward_id, new AdRequest.Builder().build());
        }
    }

    public static void showReward(Context context, CallbackReward callback) {

        // Replaces any earlier callback, so events from a load another caller started now reach
        // this one.
        callbackReward = callback;
        if (mRewardedVideoAd.isLoaded()) {
            // OnRewarded comes later from the listener, once the reward is earned.
            mRewardedVideoAd.show();

        } else if (loadFanAds.interstitialAd.isAdLoaded() && !loadFanAds.interstitialAd.isAdInvalidated()) {
            loadFanAds.interstitialAd.show();
            // A fallback interstitial grants the reward as soon as it is shown, without waiting
            // for it to close.
            callbackReward.OnRewarded();
        } else if (loadAdsGoogle.mInterstitialAd.isLoaded()){
            loadAdsGoogle.mInterstitialAd.show();
            callbackReward.OnRewarded();
        } else {
            // No load starts here, so with nothing ready the caller gets OnFail at once.
            callbackReward.OnFail();
        }

    }

    /**
     * ############# Interstitial Ads ############################################################
     */
    private static LoadFanAds loadFanAds;
    private static LoadAdsGoogle loadAdsGoogle;
    /**
     * Callback of the latest showFull; Load's handlers also report onSuccess to it, so a load
     * after a show reaches that caller.
     */
    private static Callback callbackFull;
    // Each showFull caller gets OnClose once; a later refill's failure must not repeat it.
    private static boolean fullClosed = true;

    /**
     * The flag is set before the call, so a closeFull reached again from within OnClose does
     * nothing.
     */
    private static void closeFull() {
        if (!fullClosed) {
            fullClosed = true;
            callbackFull.OnClose();
        }
    }

    public interface Callback {
        void onSuccess();

        void OnClose();

        void OnFail();
    }

    public static void Load(final Context context) {
        // Nothing is requested while either interstitial is ready; e.g. with Facebook loaded and
        // AdMob empty it returns here and AdMob stays empty.
        if (loadFanAds.interstitialAd.isAdLoaded() && !loadFanAds.interstitialAd.isAdInvalidated()) {
            return;
        }
        if (loadAdsGoogle.mInterstitialAd.isLoaded()) {
            return;
        }
        // A preload before any showFull has no callback to tell of the load.
        loadFanAds.onLoad(context, new LoadFanAds.Callback() {
            @Override
            public void onSuccess() {
                if (callbackFull != null) callbackFull.onSuccess();
            }

            @Override
            public void onClose() {
                // While true, a showFull that finds no ad only calls Load and leaves that caller
                // to hear from the load's handlers.
                adsIsLoading = true;
                // new Handler() binds to the Looper of the thread delivering this event; with
                // showFull(ctx, 5000, cb) the reload runs five seconds later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyFullAds.Load(context);
                        adsIsLoading = false;
                    }
                }, admobLimit);
                // Runs immediately, so the caller's OnClose comes before the delayed reload.
                closeFull();
            }

            @Override
            public void onFail() {
                // Tried only after the Facebook interstitial fails.
                loadAdsGoogle.Load(context, new LoadAdsGoogle.Callback() {
                    @Override
                    public void OnSuccess() {
                        if (callbackFull != null) callbackFull.onSuccess();
                    }

                    @Override
                    public void OnClose() {
                        adsIsLoading = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyFullAds.Load(context);
                                adsIsLoading = false;
                            }
                        }, admobLimit);
                        closeFull();
                    }

                    @Override
                    public void OnFail() {

                        // When both networks fail, OnClose is reported, so the caller carries on
                        // as if an ad had been dismissed, unless it had its OnClose already.
                        closeFull();
                    }
                });
            }
        });

    }

    public static void showFull(final Context context, int limit, Callback callback) {
        callbackFull = callback;
        // Arms closeFull so this caller gets at most one OnClose from the paths below.
        fullClosed = false;
        // Sets the delay, in milliseconds, of the reload after this ad closes.
        admobLimit = limit;
        if (loadFanAds.interstitialAd.isAdLoaded() && !loadFanAds.interstitialAd.isAdInvalidated()) {
            loadFanAds.interstitialAd.show();
            // onSuccess here means an ad was shown; OnClose follows when it is dismissed.
            callbackFull.onSuccess();
        } else if (loadAdsGoogle.mInterstitialAd.isLoaded()) {
            loadAdsGoogle.mInterstitialAd.show();
            callbackFull.onSuccess();
        } else {
            if (!adsIsLoading) {
                // With no ad and no pending reload the caller gets OnClose right away and can
                // continue; Load still runs to prepare the next ad.
                closeFull();
            }
            Load(context);
        }
    }


}
