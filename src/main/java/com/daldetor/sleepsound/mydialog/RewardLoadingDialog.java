/*
 * A title-less dialog showing dialog_reward_loading, with no buttons or listener; the caller must
 * dismiss it when loading ends.
 */
package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.daldetor.sleepsound.R;

/**
 * Shown while a rewarded ad loads.
 */
public class RewardLoadingDialog extends Dialog {
    public RewardLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_loading);
    }
}
