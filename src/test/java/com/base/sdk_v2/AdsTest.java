/*
 * Robolectric tests of this package's ad helpers: full-screen and rewarded ads through MyFullAds,
 * native ads through MyNativeAds and GoogleNative, and the MyBannerAds banner. Each test starts
 * with Start.newProcess() and chooses which network fills with the setFill switches on
 * AudienceNetworkAds and MobileAds. It then idles the main looper so that pending loads finish.
 * Callbacks are recorded in the shared log, one letter per call in arrival order, so each
 * assertion checks both which callbacks came and their order.
 */
package com.base.sdk_v2;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daldetor.sleepsound.Start;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Shared by every Log instance within a test, so calls to different callbacks read as one
     * sequence.
     */
    private final StringBuilder log = new StringBuilder();

    /** Logs S(uccess), C(lose), F(ail) and R(ewarded). */
    private class Log implements MyFullAds.Callback, MyFullAds.CallbackReward {
        public void onSuccess() {
            log.append('S');
        }

        public void OnClose() {
            log.append('C');
        }

        public void OnFail() {
            log.append('F');
        }

        public void OnRewarded() {
            log.append('R');
        }
    }

    @Test
    public void fullWithoutFillClosesOnce() throws Exception {
        Start.newProcess();
        // With nothing loaded, the close arrives at once, before the looper runs.
        MyFullAds.showFull(RuntimeEnvironment.getApplication(), 0, new Log());
        assertEquals("C", log.toString());
        // the refill fails on both networks: the caller was answered already
        idleMainLooper();
        assertEquals("C", log.toString());
    }

    @Test
    public void fullWithFillShowsThenFailedChainCloses() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        MobileAds.setFill(true);
        MyFullAds.showFull(app, 0, new MyFullAds.Callback() {
            public void onSuccess() {
            }

            public void OnClose() {
            }

            public void OnFail() {
            }
        });
        // Facebook fails, AdMob loads
        idleMainLooper();
        // The ad that the first call loaded is shown, so the success arrives right away; its close
        // only comes after the looper idles.
        MyFullAds.showFull(app, 1000, new Log());
        assertEquals("S", log.toString());
        idleMainLooper();
        assertEquals("SC", log.toString());

        // while the reload waits, a new call gets its close from the failed chain
        MobileAds.setFill(false);
        log.setLength(0);
        MyFullAds.showFull(app, 1000, new Log());
        // Nothing is reported before the looper runs.
        assertEquals("", log.toString());
        idleMainLooper();
        assertEquals("C", log.toString());
        // Running the looper clock on by the 1000 ms passed to showFull must not add a second
        // close.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("C", log.toString());
    }

    @Test
    public void rewardFailsAfterWholeChainWithoutFill() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        MyFullAds.LoadReward(app, new Log());
        // LoadReward reports nothing until the looper runs the loads; a single F comes once the
        // chain has failed.
        assertEquals("", log.toString());
        idleMainLooper();
        assertEquals("F", log.toString());
        MyFullAds.showReward(app, new Log());
        // A showReward call with nothing loaded fails at once and adds a second F.
        assertEquals("FF", log.toString());
    }

    @Test
    public void rewardWithFillRewardsAndCloses() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        MobileAds.setFill(true);
        MyFullAds.LoadReward(app, new Log());
        idleMainLooper();
        assertEquals("S", log.toString());
        MyFullAds.showReward(app, new Log());
        idleMainLooper();
        // The load reports S, and the show reports the reward before the close.
        assertEquals("SRC", log.toString());
    }

    @Test
    public void preloadsWithoutCallbackServeTheNextShows() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        AudienceNetworkAds.setFill(true);
        MobileAds.setFill(true);
        // Loads without a callback; the ads they fill are kept and serve the shows below, after
        // both networks have stopped filling.
        MyFullAds.Load(app);
        MyFullAds.LoadReward(app);
        idleMainLooper();
        AudienceNetworkAds.setFill(false);
        MobileAds.setFill(false);
        MyFullAds.showFull(app, 0, new Log());
        MyFullAds.showReward(app, new Log());
        idleMainLooper();
        assertEquals("SCRC", log.toString());
    }

    @Test
    public void fullLoadedByRewardFallbackClosesToItsCaller() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // no rewarded video: the Facebook interstitial stands in
        AudienceNetworkAds.setFill(true);
        MyFullAds.LoadReward(app, new Log());
        idleMainLooper();
        MyFullAds.showFull(app, 0, new Log());
        idleMainLooper();
        // shown, closed, then the refill loaded
        assertEquals("SSCS", log.toString());
    }

    /**
     * Builds a type-1 MyNativeAds from an attribute set and idles the looper, so its loads have
     * finished before the caller checks the containers.
     */
    private static MyNativeAds nativeAds() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.nativeType, "1").build();
        MyNativeAds ads = new MyNativeAds(RuntimeEnvironment.getApplication(), attrs);
        idleMainLooper();
        return ads;
    }

    @Test
    public void nativeFallsBackToAdmob() throws Exception {
        Start.newProcess();
        MyNativeAds none = nativeAds();
        // With no network filling, both containers stay hidden.
        assertEquals(1, none.type);
        assertEquals(View.GONE, none.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.native_ad_container2).getVisibility());

        MobileAds.setFill(true);
        MyNativeAds admob = nativeAds();
        // With AdMob filling, only the second container shows, holding the ad's headline.
        assertEquals(View.GONE, admob.findViewById(R.id.native_ad_container).getVisibility());
        View container = admob.findViewById(R.id.native_ad_container2);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Test headline", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());

        // Facebook first: the home layout (type 1) fills its container
        AudienceNetworkAds.setFill(true);
        MyNativeAds facebook = nativeAds();
        View fb = facebook.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, fb.getVisibility());
        assertEquals("Test advertiser", ((TextView) fb.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.GONE, facebook.findViewById(R.id.native_ad_container2).getVisibility());
    }

    @Test
    public void googleNativeCollectsAndBannerLoads() throws Exception {
        Start.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        MobileAds.setFill(true);
        GoogleNative google = new GoogleNative();
        google.Build(app);
        idleMainLooper();
        // One Build with fill on collects exactly one native ad.
        assertEquals(1, google.mNativeAds.size());

        AdView banner = new MyBannerAds(app).findViewById(R.id.admob_banner);
        idleMainLooper();
        // The banner has child views once its load has run.
        assertTrue(banner.getChildCount() > 0);
    }
}
