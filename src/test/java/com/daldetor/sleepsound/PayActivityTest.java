/*
 * Robolectric tests of PayActivity, each starting from a MainActivity from Start.launch(). The
 * first checks that the strip of premium covers shows getPaySounds in order and scrolls on its
 * own, and that cancel finishes the activity. The second checks that onBillingInitialized
 * overwrites the "vip" preference and announces the value to PaymentInformer listeners.
 */
package com.daldetor.sleepsound;

import android.widget.ImageView;

import com.base.sdk_v2.Prefs;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.util.PaymentInformer;
import com.daldetor.sleepsound.view.AutoPollRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    // The strip scrolls when the premium covers (56dp each) are wider than the screen.
    @Test
    @Config(qualifiers = "w240dp")
    public void premiumCoversScrollAndCancelFinishes() throws Exception {
        // At w240dp the five 56dp covers need 280dp, more than the screen, so the strip has room
        // to move.
        MainActivity main = Start.launch();
        ArrayList<Item> premium = DBManager.getInstance(main).getPaySounds();
        assertEquals(5, premium.size());
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        AutoPollRecyclerView covers = activity.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();
        assertTrue(covers.getAdapter().getItemCount() > 0);
        // Child 1 must show premium item 1's picture, so the adapter keeps the database order.
        assertEquals(premium.get(1).picID,
                shadowOf(((ImageView) covers.getChildAt(1)).getDrawable()).getCreatedFromResId());
        int left = covers.getChildAt(0).getLeft();
        // Advancing the clock 500 ms lets the auto-poll run, and the first child's left edge
        // moving left shows a scroll.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(covers.getChildAt(0).getLeft() < left);

        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipFollowsBillingAndIsAnnounced() throws Exception {
        MainActivity main = Start.launch();
        new Prefs(main).setBoolean("vip", true);
        // announced[0] starts true so that a later false proves the listener got false, and
        // announced[1] records that it ran at all.
        boolean[] announced = new boolean[]{true, false};
        PaymentInformer.getInstance().register(vo -> {
            announced[0] = vo;
            announced[1] = true;
        });
        // vip is true before the activity is built; reading false afterwards, with true as the
        // default, shows onBillingInitialized wrote it.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        activity.onBillingInitialized();
        assertFalse(new Prefs(main).getBoolean("vip", true));
        assertTrue(announced[1]);
        assertFalse(announced[0]);
        assertFalse(activity.isFinishing());
    }
}
