/*
 * Inflates optional_manager into itself and fills its list container with one
 * optional_manager_item row per Item from setData. It keeps its own copy of the item list, so
 * removals and saves change that copy, while volume changes are written into the Item objects
 * themselves. When a listener is set, it hears of each removed item, the final volume once a seek
 * bar is released, the saved list, or a cancel. Save and cancel both hide the overlay before
 * calling the listener.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.models.Item;

import java.util.ArrayList;

/**
 * The playlist overlay: each sound with its cover, title, volume bar and a remove control, and
 * buttons to save the playlist as a mix or to close the overlay.
 */
public class OptionalManagerView extends FrameLayout {

    public interface IOptionalManagerListener {
        void onRemoveItem(Item item);

        void onSaveCustom(ArrayList<Item> items);

        void updateVolume(String id, int volume);

        void onCancel();
    }

    private LinearLayout list;
    private ArrayList<Item> items = new ArrayList<>();
    private IOptionalManagerListener listener;

    public OptionalManagerView(Context context) {
        super(context);
        init();
    }

    public OptionalManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.optional_manager, this, true);
        list = findViewById(R.id.list);
        // Taps on the overlay stay on it instead of reaching the page underneath.
        setClickable(true);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (listener != null) {
                    // Passes a fresh copy so later removals here do not change the list the
                    // listener keeps.
                    listener.onSaveCustom(new ArrayList<>(items));
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(IOptionalManagerListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Item> data) {
        // Copies the list so that removing rows does not alter the caller's list; the Item objects
        // are shared, so volume edits still reach them.
        items = new ArrayList<>(data);
        // Clears rows left from an earlier call before rebuilding.
        list.removeAllViews();
        for (final Item item : items) {
            final View row = LayoutInflater.from(getContext()).inflate(R.layout.optional_manager_item, list, false);
            ((ImageView) row.findViewById(R.id.cover)).setImageResource(item.picID);
            ((TextView) row.findViewById(R.id.title)).setText(item.title);
            SeekBar volume = row.findViewById(R.id.volume);
            // Expects item.volume to lie within the seek bar's range; setProgress clamps other
            // values.
            volume.setProgress(item.volume);
            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The volume is stored and reported only when the finger lifts, so a drag
                    // sends one update instead of one per step.
                    item.volume = seekBar.getProgress();
                    if (listener != null) {
                        listener.updateVolume(item.id, seekBar.getProgress());
                    }
                }
            });
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item.equals compares ids, so this removes the first entry with the same id.
                    items.remove(item);
                    list.removeView(row);
                    if (listener != null) {
                        listener.onRemoveItem(item);
                    }
                }
            });
            list.addView(row);
        }
    }
}
