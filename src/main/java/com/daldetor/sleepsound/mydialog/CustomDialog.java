/*
 * Builds a row of four cover thumbnails in code, looked up by name as the mipmaps cover_1 to
 * cover_4, and keeps the chosen index in current. select updates current and the selected state of
 * every thumbnail, so exactly one is marked. Save dismisses and reports the entered name plus
 * mipmap names derived from current; cancel only dismisses.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.util.Display;
import com.daldetor.sleepsound.util.Util;

/**
 * Names a mix and picks its cover. Gives the name, the cover's mipmap name and the matching big
 * cover's mipmap name (cover_N and cover_big_N).
 */
public class CustomDialog extends Dialog {
    /**
     * The loop builds one thumbnail per index from 0 to COVERS-1, named cover_1 up to
     * cover_COVERS.
     */
    private static final int COVERS = 4;
    private EditText name;
    private ImageView[] covers = new ImageView[COVERS];
    private int current = 0;
    private IDialogListener listener;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        name = findViewById(R.id.name);
        LinearLayout row = findViewById(R.id.covers);
        int pad = Display.dpToPx(context, 5);
        int size = Display.dpToPx(context, 40);
        // Thumbnails are 40dp squares with 5dp padding, converted to pixels for this screen.
        for (int i = 0; i < COVERS; i++) {
            final int index = i;
            covers[i] = new ImageView(context);
            covers[i].setImageResource(Util.getResourceId(context, "mipmap", "cover_" + (i + 1)));
            covers[i].setBackgroundResource(R.drawable.optional);
            covers[i].setPadding(pad, pad, pad, pad);
            covers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            row.addView(covers[i], new LinearLayout.LayoutParams(size, size));
        }
        // The first cover starts selected, so save works without a tap.
        select(0);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // With current at 2 the result is the name, "cover_3" and "cover_big_3", since
                    // the names count from 1.
                    listener.onResult(name.getText().toString(), "cover_" + (current + 1), "cover_big_" + (current + 1));
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void select(int index) {
        current = index;
        for (int i = 0; i < COVERS; i++) {
            covers[i].setSelected(i == index);
        }
    }

    /**
     * Preselects the cover whose resource id is given as a decimal string.
     */
    public CustomDialog setCurrentTag(String coverId) {
        for (int i = 0; i < COVERS; i++) {
            // Compares each cover's resource id, as decimal text, with coverId, the form
            // Customize.cover holds; when nothing matches, the earlier selection is kept.
            if (String.valueOf(Util.getResourceId(getContext(), "mipmap", "cover_" + (i + 1))).equals(coverId)) {
                select(i);
            }
        }
        return this;
    }

    public CustomDialog setListener(IDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
