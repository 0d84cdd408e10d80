/*
 * Wires each of the three choice views in CHOICES to dismiss the dialog and report its one-based
 * position. The order of CHOICES fixes the code each choice sends, so reordering it changes what
 * listeners receive.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daldetor.sleepsound.R;

/**
 * Edit choices for a mix: 1 edit its sounds, 2 rename and change its cover, 3 delete it.
 */
public class CustomizeEditDialog extends Dialog {
    private static final int[] CHOICES = {R.id.editSounds, R.id.rename, R.id.delete};
    private IDialogListener listener;

    public CustomizeEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_customize_edit);
        for (int i = 0; i < CHOICES.length; i++) {
            // Copied into a final local so each listener keeps its own code: editSounds sends 1
            // and delete sends 3.
            final int which = i + 1;
            findViewById(CHOICES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onResult(which);
                    }
                }
            });
        }
    }

    public CustomizeEditDialog setListener(IDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
