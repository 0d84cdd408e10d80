package com.daldetor.sleepsound.myadt;

import android.widget.ImageView;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.models.Item;

import java.util.ArrayList;

/**
 * The sounds of the mix being edited, with their bundled icons; a tap hands the sound to the
 * listener, which removes it.
 */
public class CustomizeManagerAdapter extends RecommendAdapter {

    public CustomizeManagerAdapter(ArrayList<Item> list) {
        super(list, R.layout.customize_manager_item);
    }

    @Override
    protected void showCover(ImageView cover, Item item) {
        cover.setImageResource(item.picID);
    }

    public void destroy() {
        listener = null;
        items = null;
    }
}
