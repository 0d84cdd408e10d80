/*
 * A RecyclerView adapter over a list of saved mixes. Each row is bound from customize_item with
 * the mix's title and its cover, parsed from the decimal string in cover to a resource id. Row
 * taps go to listener.onItem and taps on the edit control go to onEdit; both are dropped while no
 * listener is set. update swaps the list and redraws every row, and destroy clears both references
 * so the adapter reports no rows.
 */
package com.daldetor.sleepsound.myadt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.models.Customize;

import java.util.ArrayList;

/**
 * The saved mixes: cover and title; a tap plays the mix, the edit control edits it.
 */
public class CustomizeAdapter extends RecyclerView.Adapter<CustomizeAdapter.ViewHolder> {
    private ArrayList<Customize> list;
    private IEventListener2<Customize> listener;

    public CustomizeAdapter(ArrayList<Customize> list) {
        this.list = list;
    }

    public void setListener(IEventListener2<Customize> listener) {
        this.listener = listener;
    }

    public void update(ArrayList<Customize> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void destroy() {
        listener = null;
        list = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listeners below capture this row's mix rather than looking up the
        // position later.
        final Customize customize = list.get(position);
        holder.title.setText(customize.title);
        try {
            // A cover that is not a number, or is null, throws; the exception is printed and the
            // recycled row keeps whatever image it showed before.
            holder.cover.setImageResource(Integer.parseInt(customize.cover));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItem(customize);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(customize);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        View edit;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            edit = itemView.findViewById(R.id.edit);
        }
    }
}
