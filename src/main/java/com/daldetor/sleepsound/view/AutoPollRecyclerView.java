/*
 * Drives scrolling with a self-reposting Runnable: every 16 ms it scrolls 2 pixels horizontally
 * while running is true.
 */
package com.daldetor.sleepsound.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls by itself between start() and stop().
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long DELAY = 16;
    private boolean running = false;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 0);
                postDelayed(this, DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Clears any pending post first, so repeated start calls keep a single chain of posts
        // instead of speeding up.
        stop();
        running = true;
        postDelayed(poll, DELAY);
    }

    public void stop() {
        // Both steps are needed: the flag stops a run that is already executing from reposting
        // itself.
        running = false;
        removeCallbacks(poll);
    }
}
