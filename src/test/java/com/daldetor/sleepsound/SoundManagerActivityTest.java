/*
 * Drives the mix editing screen under Robolectric and checks, after each step, the selected covers
 * and strip entries, the shared player, and the rows stored for the mix. Each test opens a fresh
 * process and mix, and titles() shows that the stored rows change only on save or on a confirmed
 * leave.
 */
package com.daldetor.sleepsound;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.mydialog.ConfirmDialog;
import com.daldetor.sleepsound.mydialog.VipDialog;
import com.daldetor.sleepsound.myservice.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerActivityTest {
    // Sounds by title: 0 Birds, 1 Cafe (premium), 3 Fan, 4 Forest, 5 Ocean Waves, 6 Rain
    private ArrayList<Item> sounds;
    private String mixId;

    /**
     * Starts a new process, makes an empty mix, adds the sounds at the given indexes of
     * getAllSounds in that order, then opens the editor on that mix.
     */
    private SoundManagerActivity open(int... mix) throws Exception {
        MainActivity main = Start.launch();
        DBManager db = DBManager.getInstance(main);
        sounds = db.getAllSounds();
        mixId = db.createCustomize("Mix", "cover_1", "cover_big_1");
        for (int i : mix) {
            db.insertItemToCustom(mixId, sounds.get(i));
        }
        return manager();
    }

    private SoundManagerActivity manager() {
        // The mix id travels under Constant.KEY_ID, so a second call reopens the same mix with its
        // last stored rows.
        SoundManagerActivity activity = Robolectric.buildActivity(SoundManagerActivity.class,
                new Intent().putExtra(Constant.KEY_ID, mixId)).setup().get();
        idleMainLooper();
        return activity;
    }

    private View cover(SoundManagerActivity activity, int index) {
        // Covers sit pageNum to a page: with a pageNum of 3, index 4 would be child 1 of page 1.
        GridView grid = (GridView) activity.viewPager.getChildAt(index / activity.pageNum);
        return grid.getChildAt(index % activity.pageNum).findViewById(R.id.cover);
    }

    private String titles() {
        StringBuilder text = new StringBuilder();
        // Reads the stored rows in database order, so edits not yet saved do not show here.
        for (Item item : DBManager.getInstance(null).getSoundsFromCustom(mixId)) {
            text.append(item.title).append(';');
        }
        return text.toString();
    }

    @Test
    public void editsTheMixAndSaveReplacesItsRows() throws Exception {
        SoundManagerActivity activity = open(0, 3);
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        assertEquals(2, strip.getChildCount());
        assertTrue(cover(activity, 0).isSelected());
        assertTrue(cover(activity, 3).isSelected());
        assertFalse(cover(activity, 4).isSelected());
        assertEquals("_type_player_customize_", BinderManager.getInstance().getPlayerType());
        assertEquals(0.5f, BinderManager.getInstance().getVolume(sounds.get(3).id), 0.001f);

        // Tapping a strip entry removes that sound: one entry is left, its cover is deselected and
        // its volume is 0.
        strip.getChildAt(0).performClick();
        idleMainLooper();
        assertEquals(1, strip.getChildCount());
        assertFalse(cover(activity, 0).isSelected());
        assertEquals(0f, BinderManager.getInstance().getVolume(sounds.get(0).id), 0.001f);

        cover(activity, 4).performClick();
        cover(activity, 5).performClick();
        cover(activity, 6).performClick();
        // With Fan, Forest and Ocean Waves chosen, Rain is refused with the max_8 toast.
        assertEquals(activity.getString(R.string.max_8), ShadowToast.getTextOfLatestToast());
        assertFalse(cover(activity, 6).isSelected());
        // Tapping a selected cover removes it again; the stored rows are still the ones from open.
        cover(activity, 5).performClick();
        assertFalse(cover(activity, 5).isSelected());
        idleMainLooper();
        assertEquals(2, strip.getChildCount());
        assertEquals("Birds;Fan;", titles());

        // Save replaces the stored rows with the selection in strip order, then closes the screen
        // and stops playback.
        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Fan;Forest;", titles());
        assertFalse(BinderManager.getInstance().isPlaying());
    }

    @Test
    public void premiumThroughVipDialogAndLeavingAsks() throws Exception {
        SoundManagerActivity activity = open(0);
        // A premium sound opens the VIP dialog; its watch-ad button adds the sound once the looper
        // runs.
        cover(activity, 1).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        vip.findViewById(R.id.watchAd).performClick();
        idleMainLooper();
        assertTrue(activity.current.contains(sounds.get(1)));
        assertTrue(cover(activity, 1).isSelected());

        // Leaving with changes asks first; the positive answer stores the edits before closing.
        activity.findViewById(R.id.cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.positive).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Birds;Cafe;", titles());

        // On the reopened mix, back asks too, and the negative answer closes without storing.
        activity = manager();
        cover(activity, 3).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Birds;Cafe;", titles());
        assertFalse(BinderManager.getInstance().isPlaying());
    }
}
