/*
 * Before drawing its children, draws a white rounded rectangle with a drop shadow under each
 * visible child's bounds, so every child sits on a shadowed card. The shadow blurs over 5dp and
 * falls 1dp down, and the corners are 5dp. The constructor adds the blur radius to the padding on
 * every side so the shadow fits inside this layout's own bounds.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow behind each visible child. Room for the shadow is added
 * to the padding.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float shadowRadius = 5 * density;
        cornerRadius = 5 * density;
        // The extra padding per side, rounded: 15px at density 3.
        int space = (int) (shadowRadius + 0.5f);
        setPadding(getPaddingLeft() + space, getPaddingTop() + space, getPaddingRight() + space, getPaddingBottom() + space);
        shadowPaint.setColor(Color.WHITE);
        // The white fill is drawn under the child. Only the translucent black shadow, offset one
        // dp down, shows around the child's edges.
        shadowPaint.setShadowLayer(shadowRadius, 0, density, Color.parseColor("#33000000"));
        // Shadow layers on shapes need software rendering on older versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs on every draw pass, so a child that is made invisible or gone loses its shadow at
        // once.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                // Child bounds are in this layout's coordinates, so the card lines up exactly
                // under the child.
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
            }
        }
        // Children draw last, on top of the white cards, leaving only the shadow visible outside
        // them.
        super.dispatchDraw(canvas);
    }
}
