/*
 * Robolectric tests of the saved-mix grid in CustomizeFragment: opening a mix, the edit menu,
 * renaming with a new cover, and deleting. launchWithMix stores one mix through DBManager,
 * refreshes the fragment and lays the RecyclerView out by hand at 480 × 800 so that its first row
 * exists. edit clicks that row's edit button and returns the dialog it brings up. Results are
 * checked in the database through mixes() and on screen through the grid's views, the started
 * intents and the toasts.
 */
package com.daldetor.sleepsound;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.mydialog.ConfirmDialog;
import com.daldetor.sleepsound.mydialog.CustomDialog;
import com.daldetor.sleepsound.mydialog.CustomizeEditDialog;
import com.daldetor.sleepsound.myfrgm.CustomizeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomizeFragmentTest {
    private MainActivity activity;
    private String mixId;

    /** Opens the main screen with one saved mix "Night" (cover_2) of one sound. */
    private RecyclerView launchWithMix() throws Exception {
        activity = Start.launch();
        DBManager db = DBManager.getInstance(activity);
        mixId = db.createCustomize("Night", "cover_2", "cover_big_2");
        db.insertItemToCustom(mixId, db.getAllSounds().get(0));
        ((CustomizeFragment) activity.customize).updateData();
        RecyclerView grid = activity.customize.getView().findViewById(R.id.recyclerView);
        // Measuring and laying out by hand makes the grid bind its rows, so getChildAt(0) finds
        // the mix's row.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static Dialog edit(RecyclerView grid) {
        grid.getChildAt(0).findViewById(R.id.edit).performClick();
        idleMainLooper();
        // Returns the most recently shown dialog, which callers expect to be the mix's edit menu.
        return ShadowDialog.getLatestDialog();
    }

    private ArrayList<Customize> mixes() {
        return DBManager.getInstance(activity).getCustomize();
    }

    @Test
    public void tapOpensMixPlayerOnce() throws Exception {
        RecyclerView grid = launchWithMix();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Night", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ImageView cover = grid.getChildAt(0).findViewById(R.id.cover);
        // The cover stored as "cover_2" must show the mipmap resource of that name.
        assertEquals(R.mipmap.cover_2, shadowOf(cover.getDrawable()).getCreatedFromResId());

        grid.getChildAt(0).performClick();
        idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizePlayerActivity.class.getName(), started.getComponent().getClassName());
        Customize mix = started.getParcelableExtra(Constant.KEY_ID);
        assertEquals(mixId, mix.id);
        assertEquals("Night", mix.title);
        // A single tap must start exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editOpensSoundManagerAndRenames() throws Exception {
        RecyclerView grid = launchWithMix();
        Dialog choices = edit(grid);
        assertTrue(choices instanceof CustomizeEditDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        choices.findViewById(R.id.editSounds).performClick();
        Intent manager = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(mixId, manager.getStringExtra(Constant.KEY_ID));

        edit(grid).findViewById(R.id.rename).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom instanceof CustomDialog);
        ViewGroup covers = custom.findViewById(R.id.covers);
        assertFalse(covers.getChildAt(0).isSelected());
        // The rename dialog opens with the mix's current cover, the second in the row, already
        // selected.
        assertTrue(covers.getChildAt(1).isSelected());
        ((EditText) custom.findViewById(R.id.name)).setText("Day");
        // Picking the fourth cover must save both ids, small and big, as strings of their resource
        // numbers.
        covers.getChildAt(3).performClick();
        custom.findViewById(R.id.save).performClick();

        Customize saved = mixes().get(0);
        assertEquals("Day", saved.title);
        assertEquals(String.valueOf(R.mipmap.cover_4), saved.cover);
        assertEquals(String.valueOf(R.mipmap.cover_big_4), saved.bigCover);
        // Laying the grid out again rebinds the row, so the new title shows.
        grid.layout(0, 0, 480, 800);
        assertEquals("Day", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deleteOnlyOnNegativeAnswer() throws Exception {
        RecyclerView grid = launchWithMix();
        edit(grid).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        // The positive button keeps the mix: nothing is deleted and no toast appears.
        confirm.findViewById(R.id.positive).performClick();
        assertEquals(1, mixes().size());
        assertNull(ShadowToast.getLatestToast());

        edit(grid).findViewById(R.id.delete).performClick();
        // Only the negative button deletes: it removes the row and shows the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertEquals(0, mixes().size());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.deleteSuccess),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
