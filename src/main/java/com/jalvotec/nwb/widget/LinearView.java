/*
 * Draws a pill-shaped grey track and a blue fill whose width is the current percent of the view's
 * width. startAnim animates that percent upward from 0 over one second, redrawing on each frame.
 */
package com.jalvotec.nwb.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rank bar: a rounded grey track whose filled part grows from 0 to the given percentage of the
 * width when startAnim is called.
 */
public class LinearView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The current fill, in percent of the width; animation frames update it.
     */
    private float percent = 0;

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EBEBEB"));
        fillPaint.setColor(Color.parseColor("#43B3E1"));
    }

    /**
     * Animates the filled part from 0 to percent (0..100) of the width.
     */
    public void startAnim(int percent) {
        // Each call starts again from 0, so calling it twice replays the fill from empty.
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearView.this.percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives both bars round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At 0 the fill is not drawn, so only the track shows.
        if (percent > 0) {
            // For example, a 200 px wide view at 40 percent fills 80 px.
            rect.set(0, 0, getWidth() * percent / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
