/*
 * Robolectric tests of the playlist manager panel on the optional-sounds tab of MainActivity.
 * open() launches the activity, switches to that tab and stores the fragment and the manager view
 * in fields. tap() and rows() read those fields, so every test calls open() first. tap() selects
 * covers on the first grid page and then opens the panel, and rows() returns the panel's list of
 * selected sounds. One test lists, removes and re-volumes sounds and then closes the panel; the
 * other saves a mix through CustomDialog and finds it on the customize tab.
 */
package com.daldetor.sleepsound;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.mydialog.CustomDialog;
import com.daldetor.sleepsound.myfrgm.OptionalFragment;
import com.daldetor.sleepsound.myservice.BinderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class OptionalManagerTest {
    private MainActivity activity;
    private OptionalFragment optional;
    private View manager;

    private void open() throws Exception {
        activity = Start.launch();
        activity.findViewById(R.id.titleOptional).performClick();
        // Runs the posted tab switch so the fragment exists before activity.optional is read.
        idleMainLooper();
        optional = (OptionalFragment) activity.optional;
        manager = activity.findViewById(R.id.optionalManager);
    }

    // Taps the covers of the first page's cells (0 Birds, 3 Fan: free sounds).
    private GridView tap(int... cells) {
        // The first page's grid is taken as child 0 of the view pager, and cell indices are
        // positions in that grid.
        GridView grid = (GridView) optional.viewPager.getChildAt(0);
        for (int i : cells) {
            grid.getChildAt(i).findViewById(R.id.cover).performClick();
        }
        // Once the covers are selected, tapping the playlist area opens the manager with them.
        optional.getView().findViewById(R.id.layoutPlaylist).performClick();
        return grid;
    }

    private ViewGroup rows() {
        return manager.findViewById(R.id.list);
    }

    @Test
    public void listsRemovesChangesVolumeAndCloses() throws Exception {
        open();
        // With nothing selected, the playlist area shows the R.string.min toast and keeps the
        // manager hidden.
        optional.getView().findViewById(R.id.layoutPlaylist).performClick();
        assertEquals(activity.getString(R.string.min), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, manager.getVisibility());

        GridView grid = tap(0, 3);
        // The test relies on getAllSounds order matching the grid, so sounds.get(0) is Birds in
        // cell 0 and sounds.get(3) is Fan in cell 3.
        ArrayList<Item> sounds = DBManager.getInstance(activity).getAllSounds();
        assertEquals(View.VISIBLE, manager.getVisibility());
        // Rows follow tap order: row 0 is Birds and row 1 is Fan.
        assertEquals(2, rows().getChildCount());
        assertEquals("Fan", ((TextView) rows().getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Removing Birds drops it from playlists and sets its volume to 0, while Fan keeps
        // playing.
        rows().getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(1, rows().getChildCount());
        assertFalse(optional.playlists.contains(sounds.get(0)));
        assertTrue(BinderManager.getInstance().isPlaying());
        assertEquals(0f, BinderManager.getInstance().getVolume(sounds.get(0).id), 0.001f);

        SeekBar volume = rows().getChildAt(0).findViewById(R.id.volume);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand.
        // Progress 30 on Fan, now row 0, becomes volume 0.3.
        volume.setProgress(30);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.3f, BinderManager.getInstance().getVolume(sounds.get(3).id), 0.001f);

        manager.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, manager.getVisibility());
        // Lets the rebind posted by closing run before the cover is checked.
        idleMainLooper();
        // Closing rebinds the pages: the removed sound's cover is no longer selected.
        assertFalse(grid.getChildAt(0).findViewById(R.id.cover).isSelected());

        optional.getView().findViewById(R.id.layoutPlaylist).performClick();
        assertEquals(View.VISIBLE, manager.getVisibility());
        // Back while the manager is open only hides it and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, manager.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveCreatesMixShownInCustomizeTab() throws Exception {
        open();
        tap(0);
        // Removing the only selected sound leaves the playlist empty, so saving must refuse with
        // the min toast and open no dialog.
        rows().getChildAt(0).findViewById(R.id.remove).performClick();
        manager.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.min), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Birds and Fan are tapped again; tap() re-clicks the playlist area, which reopens the
        // manager.
        tap(0, 3);
        manager.findViewById(R.id.save).performClick();
        assertEquals(View.GONE, manager.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        ((EditText) dialog.findViewById(R.id.name)).setText("Night");
        ((ViewGroup) dialog.findViewById(R.id.covers)).getChildAt(1).performClick();
        dialog.findViewById(R.id.save).performClick();
        assertFalse(dialog.isShowing());

        ArrayList<Customize> mixes = DBManager.getInstance(activity).getCustomize();
        assertEquals(1, mixes.size());
        assertEquals("Night", mixes.get(0).title);
        assertEquals(String.valueOf(R.mipmap.cover_2), mixes.get(0).cover);
        assertEquals(String.valueOf(R.mipmap.cover_big_2), mixes.get(0).bigCover);
        ArrayList<Item> saved = DBManager.getInstance(activity).getSoundsFromCustom(mixes.get(0).id);
        assertEquals(2, saved.size());
        assertEquals("Birds", saved.get(0).title);
        assertEquals("Fan", saved.get(1).title);

        // The customize tab's list shows the new mix as its only row.
        activity.findViewById(R.id.titleCustomize).performClick();
        idleMainLooper();
        RecyclerView list = activity.customize.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        assertEquals("Night", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
