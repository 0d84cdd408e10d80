/*
 * Draws five bars whose heights follow a sine wave, shifted by one radian from each bar to the
 * next, while an animator runs. start() makes one repeating animator that stores the angle in
 * phase and redraws on each update. stop() cancels the animator and drops it, and onDraw takes a
 * null animator as the sign to draw every bar at a tenth of the height.
 */
package com.daldetor.sleepsound.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bars that rise and fall while the sound plays: start() runs them, stop() lays them flat.
 */
public class ProgressView extends View {
    private static final int BARS = 5;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase = 0;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A second start() while one animator runs is ignored, so only one animator ever drives
        // phase.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into ten slots. Each bar fills one slot and starts half a slot in, so
        // one empty slot separates neighbouring bars.
        float barWidth = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // While running, a bar's level moves between 0.1 and 1.0 of the height (0.55 ± 0.45);
            // at phase 0 the first bar is at 0.55.
            float level = animator == null ? 0.1f : 0.55f + 0.45f * (float) Math.sin(phase + i);
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
    }
}
