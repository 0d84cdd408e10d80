/*
 * Sets RecyclerView item spacing from four pixel values. The first two adapter positions get
 * distinct top and bottom margins, and horizontal margins are mirrored between even and odd
 * positions.
 */
package com.daldetor.sleepsound.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendDecoration extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public RecommendDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        // Positions 0 and 1 use the left value as their top and the top value as their bottom.
        // Every other item uses the top value on both sides.
        if (position == 0 || position == 1) {
            outRect.top = left;
            outRect.bottom = top;
        } else {
            outRect.bottom = outRect.top = top;
        }

        // With (16, 8, 4, 8), even items get left 16 and right 4, and odd items get left 4 and
        // right 16. A detached view reports position -1, and -1 % 2 is -1 in Java, so neither
        // branch runs and its horizontal offsets stay zero.
        if (position % 2 == 0) {
            outRect.left = left;
            outRect.right = right;
        } else if (position % 2 == 1) {
            outRect.left = right;
            outRect.right = left;
        }
    }
}
