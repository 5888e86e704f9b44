/*
 * Draws one filled bar a slot wide in a view split into size equal slots. position picks the slot
 * and may be fractional while a ValueAnimator moves it. setSelectedPosition and animateTo both
 * cancel any running slide first, so only one animation ever writes position.
 */
package com.alterix.fmx.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under one of size equal slots; animateTo slides it to another slot.
 */
public class MenuIndicator extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // number of slots
    public int size = 1;
    // slot the bar is drawn at; fractional while animating
    public float position;
    public ValueAnimator animator;

    public MenuIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int size) {
        // Clamped to at least 1, so onDraw never divides by zero.
        this.size = Math.max(1, size);
        invalidate();
    }

    /** Jumps to the position. */
    public void setSelectedPosition(int position) {
        // Cancelling stops a running slide from overwriting the jump with its next frame.
        if (animator != null) {
            animator.cancel();
        }
        this.position = position;
        invalidate();
    }

    /** Slides from the current position to the given one. */
    public void animateTo(int position, int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current, possibly fractional, position lets a slide that interrupts
        // another carry on without a jump.
        animator = ValueAnimator.ofFloat(this.position, position);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            this.position = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300 and size 3 a slot is 100 px, so position 1.5 draws the bar from 150 to
        // 250.
        float slot = getWidth() / (float) size;
        canvas.drawRect(position * slot, 0, (position + 1) * slot, getHeight(), paint);
    }
}
