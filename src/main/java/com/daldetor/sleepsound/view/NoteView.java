/*
 * Floats the view by animating translationY from 0 up by 8dp and back to 0 over 1.2 seconds,
 * repeated without end; start restarts the animation and stop cancels it.
 */
package com.daldetor.sleepsound.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldetor.sleepsound.util.Display;

/**
 * A music note that floats up and down between start() and stop().
 */
public class NoteView extends ImageView {
    private ObjectAnimator animator;

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        stop();
        // A negative translation moves the view up; 8dp is converted to pixels for this screen.
        animator = ObjectAnimator.ofFloat(this, "translationY", 0, -Display.dpToPx(getContext(), 8), 0);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resets the offset so a cancelled note does not stay mid-air.
        setTranslationY(0);
    }
}
