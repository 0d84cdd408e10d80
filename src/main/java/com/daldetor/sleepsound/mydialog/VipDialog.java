/*
 * A title-less dialog built from dialog_vip, with a cover set through setCover and two buttons.
 * Either button dismisses it and then hands its code, 0 or 1, to the listener as the only
 * argument.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.daldetor.sleepsound.R;

/**
 * Offers a premium sound: 0 unlocks it by watching an ad, 1 goes premium.
 */
public class VipDialog extends Dialog {
    private IDialogListener listener;

    public VipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        findViewById(R.id.watchAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
        findViewById(R.id.goPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
    }

    /**
     * With no listener set, a tap only closes the dialog.
     */
    private void answer(int which) {
        dismiss();
        if (listener != null) {
            listener.onResult(which);
        }
    }

    /**
     * Takes an image resource id and shows it in the layout's cover view; returns this for
     * chaining.
     */
    public VipDialog setCover(int resId) {
        ((ImageView) findViewById(R.id.cover)).setImageResource(resId);
        return this;
    }

    public VipDialog setListener(IDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
