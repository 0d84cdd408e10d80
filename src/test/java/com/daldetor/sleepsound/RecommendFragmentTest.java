/*
 * Tests of the recommend grid in MainActivity and of how a tap passes through an interstitial ad
 * before MyPlayerActivity opens. grid() finds the fragment's RecyclerView. assertPlayerFor() takes
 * the next activity started for result and checks its class, request code 100 and the Item stored
 * under "data". The first test has no ad fill, so the player opens at once and the failed refill
 * must not open it twice. The second preloads an ad, then shows that a vip tap skips it and a
 * non-vip tap opens the player only after the ad closes.
 */
package com.daldetor.sleepsound;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk_v2.MyFullAds;
import com.base.sdk_v2.Prefs;
import com.daldetor.sleepsound.models.Item;
import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    private static RecyclerView grid(MainActivity activity) {
        return activity.recommend.getView().findViewById(R.id.recyclerView);
    }

    private static void assertPlayerFor(MainActivity activity, String id) {
        // getNextStartedActivityForResult consumes the intent it returns, so a later null means no
        // further start.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        Item item = started.intent.getParcelableExtra("data");
        assertEquals(id, item.id);
    }

    @Test
    public void unpaidTapWithoutAdOpensPlayerOnce() throws Exception {
        MainActivity activity = Start.launch();
        RecyclerView grid = grid(activity);
        // Twenty-two sounds are shown in two columns.
        assertEquals(22, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        assertEquals("Guided Sleep Meditation Talkdown", ((TextView) first.findViewById(R.id.title)).getText().toString());

        first.performClick();
        // Child 0 holds the item with id "1"; in the next test children 1 and 2 hold "2" and "3".
        assertPlayerFor(activity, "1");
        // the ad refill that follows fails too; it must not open the player again
        idleMainLooper();
        // Idling runs the ad refill that follows the tap; the null shows the player was not
        // started a second time.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void paidTapSkipsLoadedAdUnpaidOpensAfterIt() throws Exception {
        MainActivity activity = Start.launch();
        // With fill turned on, the Audience Network ad request succeeds.
        AudienceNetworkAds.setFill(true);
        // preload an interstitial
        MyFullAds.showFull(activity, 0, new MyFullAds.Callback() {
            public void onSuccess() {
            }

            public void OnClose() {
            }

            public void OnFail() {
            }
        });
        idleMainLooper();
        // With vip set, the tap on child 1 opens the player immediately even though an ad is
        // loaded.
        new Prefs(activity).setBoolean("vip", true);
        grid(activity).getChildAt(1).performClick();
        assertPlayerFor(activity, "2");

        new Prefs(activity).setBoolean("vip", false);
        grid(activity).getChildAt(2).performClick();
        // the ad is on screen: the player waits for its close
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Idling lets the shown ad close, and its close starts the player for item "3".
        idleMainLooper();
        assertPlayerFor(activity, "3");
        // let the delayed refill after the close run
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
