package com.daldetor.sleepsound.myadt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.models.Item;

import java.util.ArrayList;

/**
 * The sounds of the mix being edited; a tap hands the sound to the listener, which removes it.
 */
public class CustomizeManagerAdapter extends RecyclerView.Adapter<CustomizeManagerAdapter.ViewHolder> {
    private ArrayList<Item> list;
    private IEventListener<Item> listener;

    public CustomizeManagerAdapter(ArrayList<Item> list) {
        this.list = list;
    }

    public void setListener(IEventListener<Item> listener) {
        this.listener = listener;
    }

    public void update(ArrayList<Item> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void destroy() {
        listener = null;
        list = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_manager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = list.get(position);
        holder.title.setText(item.title);
        holder.cover.setImageResource(item.picID);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItem(item);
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

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
        }
    }
}
