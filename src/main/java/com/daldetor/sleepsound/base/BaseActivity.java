package com.daldetor.sleepsound.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. Each subclass sets its own content view and calls init() itself.
 * Screens that lay out their own title bar set initBySelf before super.onCreate; the others are
 * drawn under a translucent status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected boolean initBySelf = false;
    public AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initBySelf) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract void init();

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the given view as a toast, on the UI thread whichever thread asks.
     */
    public void toast(final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(BaseActivity.this);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
