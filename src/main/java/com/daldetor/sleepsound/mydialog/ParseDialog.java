package com.daldetor.sleepsound.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daldetor.sleepsound.R;
import com.daldetor.sleepsound.util.Util;

/**
 * Asks the user to rate the app, or to send feedback instead.
 */
public class ParseDialog extends Dialog {
    // The dialog's own context is a theme wrapper; the store is opened from the activity.
    private final Context activity;

    public ParseDialog(Context context) {
        super(context);
        activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parse);
        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Util.openPlayStore(activity, activity.getPackageName());
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Util.feedbackEmail(activity);
            }
        });
    }
}
