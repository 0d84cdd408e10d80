/*
 * A title-less notice built from dialog_reward_failed. Its save button only dismisses it, and it
 * has no listener, so callers are not told when it closes.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daldetor.sleepsound.R;

/**
 * Says that no rewarded ad could be had.
 */
public class RewardFailedDialog extends Dialog {
    public RewardFailedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_failed);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
