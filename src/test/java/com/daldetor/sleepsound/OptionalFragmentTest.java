/*
 * Robolectric tests of OptionalFragment, the tab where tapping a sound adds it to a mix. They
 * cover paging of the grid, adding and removing sounds, the cap of three, volume, play and pause,
 * premium sounds behind a rewarded ad or a paid state, and rebinding when that state changes.
 * open() launches MainActivity, switches to the tab and reads the sound list from DBManager. cell,
 * cover and volume then find a sound's view from its list index: the page is index / pageNum and
 * the position on that page is index % pageNum. Player state is read back through BinderManager.
 */
package com.daldetor.sleepsound;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.base.sdk_v2.Prefs;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.mydialog.RewardFailedDialog;
import com.daldetor.sleepsound.mydialog.RewardLoadingDialog;
import com.daldetor.sleepsound.mydialog.VipDialog;
import com.daldetor.sleepsound.myfrgm.OptionalFragment;
import com.daldetor.sleepsound.myservice.BinderManager;
import com.daldetor.sleepsound.util.Display;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class OptionalFragmentTest {
    // Sounds by title: 0 Birds, 1 Cafe (premium), 2 Campfire (premium), 3 Fan, 4 Forest, 5 Ocean Waves
    private MainActivity activity;
    private OptionalFragment optional;
    private ArrayList<Item> sounds;

    private void open() throws Exception {
        activity = Start.launch();
        activity.findViewById(R.id.titleOptional).performClick();
        idleMainLooper();
        optional = (OptionalFragment) activity.optional;
        sounds = DBManager.getInstance(activity).getAllSounds();
    }

    private View cell(int index) {
        // With pageNum 6, index 7 is the second cell of the second grid: 7 / 6 = 1 and 7 % 6 = 1.
        GridView grid = (GridView) optional.viewPager.getChildAt(index / optional.pageNum);
        return grid.getChildAt(index % optional.pageNum);
    }

    private ImageView cover(int index) {
        return cell(index).findViewById(R.id.cover);
    }

    private SeekBar volume(int index) {
        return cell(index).findViewById(R.id.volume);
    }

    @Test
    public void pagesHoldAllSoundsAndTapAddsThenRemoves() throws Exception {
        open();
        // pageNum is three cells for each 126 dp row that fits the pager, or 6 when no row fits
        // yet; a pager three rows tall gives 9 per page.
        int rows = optional.viewPager.getHeight() / Display.dpToPx(activity, 126);
        assertEquals(rows == 0 ? 6 : rows * 3, optional.pageNum);
        int pages = (int) Math.ceil(12.0 / optional.pageNum);  // the bundled database has 12 sounds
        assertEquals(pages, optional.viewPager.getAdapter().getCount());
        // The page indicator's private count field is read by reflection and must equal the page
        // count.
        Field count = optional.indircator.getClass().getDeclaredField("count");
        count.setAccessible(true);
        assertEquals(pages, count.get(optional.indircator));
        for (int p = 0; p < pages; p++) {
            GridView grid = (GridView) optional.viewPager.getChildAt(p);
            int start = p * optional.pageNum;
            // The last page holds only the remainder: with pageNum 9, the second page shows 3 of
            // the 12 sounds.
            assertEquals(Math.min(optional.pageNum, sounds.size() - start), grid.getAdapter().getCount());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                assertEquals(sounds.get(start + i).id, ((Item) grid.getAdapter().getItem(i)).id);
            }
        }

        Item birds = sounds.get(0);
        // A tap adds the sound, selects its cover, shows its volume bar and starts the optional
        // player at volume 0.5.
        cover(0).performClick();
        assertEquals(1, optional.playlists.size());
        assertTrue(cover(0).isSelected());
        assertEquals(View.VISIBLE, volume(0).getVisibility());
        assertEquals("1", optional.playNum.getText().toString());
        assertEquals("_type_player_optional_", BinderManager.getInstance().getPlayerType());
        assertTrue(BinderManager.getInstance().isPlaying());
        assertEquals(0.5f, BinderManager.getInstance().getVolume(birds.id), 0.001f);

        // A second tap removes the sound, and with the playlist empty, playback stops.
        cover(0).performClick();
        assertTrue(optional.playlists.isEmpty());
        assertFalse(cover(0).isSelected());
        assertEquals(View.INVISIBLE, volume(0).getVisibility());
        assertFalse(BinderManager.getInstance().isPlaying());
    }

    @Test
    public void atMostThreeEachWithVolumeAndPlayPause() throws Exception {
        open();
        cover(0).performClick();
        cover(3).performClick();
        cover(4).performClick();
        // The fourth tap is refused with the limit toast, and its cover stays unselected.
        cover(5).performClick();
        assertEquals(3, optional.playlists.size());
        assertFalse(cover(5).isSelected());
        assertEquals(activity.getString(R.string.max_8), ShadowToast.getTextOfLatestToast());

        volume(3).setProgress(80);
        // The listener's onStopTrackingTouch is called by hand so that the fragment applies
        // progress 80 as volume 0.8.
        shadowOf(volume(3)).getOnSeekBarChangeListener().onStopTrackingTouch(volume(3));
        assertEquals(0.8f, BinderManager.getInstance().getVolume(sounds.get(3).id), 0.001f);

        View playState = optional.getView().findViewById(R.id.playState);
        // Each tap on playState switches playback and playState's selected state together.
        playState.performClick();
        assertFalse(BinderManager.getInstance().isPlaying());
        assertFalse(playState.isSelected());
        playState.performClick();
        assertTrue(BinderManager.getInstance().isPlaying());
        assertTrue(playState.isSelected());

        // Another screen's player took over: play/pause rebuilds the mix from the playlist.
        BinderManager.getInstance().play("_type_player_customize_", sounds.get(6));
        BinderManager.getInstance().pause();
        playState.performClick();
        assertEquals("_type_player_optional_", BinderManager.getInstance().getPlayerType());
        assertTrue(BinderManager.getInstance().isPlaying());
        // The rebuilt mix plays the first sound at 0.5 again.
        assertEquals(0.5f, BinderManager.getInstance().getVolume(sounds.get(0).id), 0.001f);
    }

    @Test
    public void premiumWithoutAdFailsAndPaidUserAddsDirectly() throws Exception {
        open();
        cover(1).performClick();
        // A tap on a premium sound first shows the loading dialog while the rewarded ad loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof RewardLoadingDialog);
        // With nothing filling, the load fails once the looper runs: the loading dialog gives way
        // to the failure dialog and nothing is added.
        idleMainLooper();
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardFailedDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(optional.playlists.isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        // With the vip preference set, the premium sound is added and played without any dialog.
        new Prefs(activity).setBoolean("vip", true);
        cover(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(optional.playlists.contains(sounds.get(1)));
        assertTrue(BinderManager.getInstance().isPlaying());
    }

    @Test
    public void premiumWithAdOffersVipDialog() throws Exception {
        open();
        // With AdMob filling, the reward loads and the VIP dialog offers either paying or watching
        // the ad.
        MobileAds.setFill(true);
        cover(2).performClick();
        idleMainLooper();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        // Going premium opens PayActivity and adds nothing.
        vip.findViewById(R.id.goPremium).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(optional.playlists.isEmpty());

        cover(1).performClick();
        idleMainLooper();
        vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        // Watching the ad to its reward adds the sound the same way a normal tap does.
        vip.findViewById(R.id.watchAd).performClick();
        idleMainLooper();
        assertTrue(optional.playlists.contains(sounds.get(1)));
        assertTrue(cover(1).isSelected());
        assertEquals(0.5f, BinderManager.getInstance().getVolume(sounds.get(1).id), 0.001f);
    }

    @Test
    public void payStateTrueRebindsPages() throws Exception {
        open();
        // Cell 1, a premium sound, shows its crown before any payment.
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.crown).getVisibility());
        // The sound is put straight into the list without a tap, so only a rebind can select its
        // cover.
        optional.playlists.add(sounds.get(0));
        optional.onPayStateChanged(false);
        // A false pay state does not rebind, so the cover stays unselected.
        idleMainLooper();
        assertFalse(cover(0).isSelected());
        new Prefs(activity).setBoolean("vip", true);
        optional.onPayStateChanged(true);
        idleMainLooper();
        // A true pay state rebinds the pages from playlists, which selects the cover; the crown
        // still shows afterwards.
        assertTrue(cover(0).isSelected());
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.crown).getVisibility());
    }
}
