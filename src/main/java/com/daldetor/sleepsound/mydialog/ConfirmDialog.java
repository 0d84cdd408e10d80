/*
 * A title-less dialog built from dialog_confirm whose texts are set through chained setters that
 * return this, e.g. new ConfirmDialog(c).setTitle(..).setListener(..).show(). Either button
 * dismisses it first and then passes its answer to the listener as the single argument.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldetor.sleepsound.R;

/**
 * A question with two answers: the negative button gives 0, the positive one 1.
 */
public class ConfirmDialog extends Dialog {
    private TextView title, subtitle, negative, positive;
    private IDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        negative = findViewById(R.id.negative);
        positive = findViewById(R.id.positive);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
    }

    /**
     * Dismisses before notifying, so a listener that opens another dialog does so after this one
     * is gone; with no listener, a tap only closes it.
     */
    private void answer(int which) {
        dismiss();
        if (listener != null) {
            listener.onResult(which);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument selects this version, which
     * writes into the layout's own title view.
     */
    public ConfirmDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public ConfirmDialog setSubtitle(String text) {
        subtitle.setText(text);
        return this;
    }

    public ConfirmDialog setNegative(String text) {
        negative.setText(text);
        return this;
    }

    public ConfirmDialog setPositive(String text) {
        positive.setText(text);
        return this;
    }

    public ConfirmDialog setListener(IDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
