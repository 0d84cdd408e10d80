/*
 * A RecyclerView adapter for Item lists whose row layout subclasses can choose through the
 * protected constructor; the public one uses recommend_item. Binding sets the title, delegates the
 * picture to showCover and routes row taps to listener.onItem when a listener is set. items and
 * listener are protected so that subclasses can clear them.
 */
package com.daldetor.sleepsound.myadt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.util.Images;

import java.util.ArrayList;

/**
 * The recommended tracks: cover picture and title; a tap hands the item to the listener.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    protected ArrayList<Item> items;
    protected IEventListener<Item> listener;
    private final int layout;

    public RecommendAdapter(ArrayList<Item> items) {
        // Any layout passed here must contain views with the ids cover and title, since ViewHolder
        // looks them up.
        this(items, R.layout.recommend_item);
    }

    protected RecommendAdapter(ArrayList<Item> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    public void setListener(IEventListener<Item> listener) {
        this.listener = listener;
    }

    public void update(ArrayList<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.title);
        showCover(holder.cover, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItem(item);
                }
            }
        });
    }

    /**
     * Loads item.pic through Images; subclasses override this to show other pictures, such as a
     * bundled resource. Load errors are printed and the row stays as it was.
     */
    protected void showCover(ImageView cover, Item item) {
        try {
            Images.loadImage(cover.getContext(), item.pic, cover);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as after a subclass clears it, counts as empty.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }
}
