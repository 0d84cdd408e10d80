/*
 * Runs one ObjectAnimator that scales the view on both axes from 1 to 1.15 over 20 seconds, then
 * back, endlessly; start replaces any running animator and stop cancels it.
 */
package com.daldetor.sleepsound.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A background picture that slowly zooms in and out between start() and stop().
 */
public class CoolImageView extends ImageView {
    private ObjectAnimator animator;

    public CoolImageView(Context context) {
        super(context);
    }

    public CoolImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Cancelling first keeps two animators from fighting over the scale.
        stop();
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f));
        animator.setDuration(20000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // cancel leaves the scale wherever it stopped; unlike NoteView, it is not reset.
            animator.cancel();
            animator = null;
        }
    }
}
