/*
 * Draws a wheel of five rows centred on the selected entry and lets a vertical drag move the
 * selection. Each move adds to offset, which shifts every drawn row. Whenever offset passes half a
 * row height, selected steps by one with wrap-around and offset gives back a whole row, so the
 * picture moves smoothly while the index changes. Lifting or cancelling the touch sets offset back
 * to zero, and onDraw places the rows from selected and offset.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldetor.sleepsound.util.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the chosen one sits in the middle, its neighbours above and below; dragging
 * turns the wheel one entry per row height, wrapping round at either end.
 */
public class PickerView extends View {
    /**
     * Rows drawn on each side of the middle one, so the height is split into 2 * SHOWN + 1 = 5
     * rows.
     */
    private static final int SHOWN = 2;
    private List<String> data = new ArrayList<>();
    private int selected = 0;
    /**
     * Pixels the wheel is dragged away from rest, brought back within about half a row after each
     * move and set to zero on release.
     */
    private float offset = 0;
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
    }

    /**
     * Keeps the list reference it is given and goes back to the first entry; with an empty list,
     * getSelectedItem returns null.
     */
    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    /**
     * An item that is not in the list is ignored and the old choice stays; with duplicates,
     * indexOf picks the first.
     */
    public void setSelected(String item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            selected = index;
            invalidate();
        }
    }

    public String getSelectedItem() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private float rowHeight() {
        // At least one pixel, so the loops in onTouchEvent still shrink offset before layout has
        // given the view a height; a view 250 px tall gets 50 px rows.
        return Math.max(getHeight() / (2f * SHOWN + 1), 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the previous entry to the middle, dragging up the next.
                while (offset > rowHeight() / 2 && !data.isEmpty()) {
                    // Adding data.size() before the modulo keeps the index non-negative: from 0 in
                    // a list of 4, (0 - 1 + 4) % 4 = 3, the last entry.
                    selected = (selected - 1 + data.size()) % data.size();
                    // Each step trades one row of offset for one index, so with 50 px rows a 130
                    // px drag steps three times, 130 → 80 → 30 → -20, and the new middle entry is
                    // drawn 20 px above its place.
                    offset -= rowHeight();
                }
                while (offset < -rowHeight() / 2 && !data.isEmpty()) {
                    selected = (selected + 1) % data.size();
                    offset += rowHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the wheel back to rest on the current selection without changing it.
                offset = 0;
                invalidate();
                break;
        }
        // Consumes every event, so the view keeps getting the move and up events of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f + offset;
        for (int i = -SHOWN; i <= SHOWN; i++) {
            // The double modulo wraps negative neighbours: with selected 0 and i = -2 in a list of
            // 5, ((-2 % 5) + 5) % 5 = 3.
            String text = data.get(((selected + i) % data.size() + data.size()) % data.size());
            paint.setTextSize(Display.dpToPx(getContext(), i == 0 ? 28 : 18));
            paint.setAlpha(i == 0 ? 255 : 110);
            // Subtracting half of descent plus ascent, where ascent is negative, centres the
            // glyphs on the row's middle line instead of on their baseline.
            float y = centerY + i * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }
}
