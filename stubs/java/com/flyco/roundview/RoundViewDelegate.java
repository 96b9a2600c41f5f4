// Working replacement for FlycoRoundView's RoundViewDelegate (the library is not served by the registries
// this build reaches). Own code, written from the callers: the rounded, stroked, press-coloured background
// of RoundTextView / RoundLinearLayout / RoundRelativeLayout, built from the rv_* attributes
// (stubs/res/values/attrs.xml) and rebuilt at once by every setter.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int backgroundPressColor;
    private int strokeColor;
    private int strokePressColor;
    private final int cornerRadius;
    private final int strokeWidth;
    private final float[] cornerRadii;
    private final boolean isRadiusHalfHeight;
    private final boolean isWidthHeightEqual;
    private final boolean isRippleEnable;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        strokePressColor = ta.getColor(R.styleable.RoundView_rv_strokePressColor, 0);
        int textPressColor = ta.getColor(R.styleable.RoundView_rv_textPressColor, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        float tl = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TL, 0);
        float tr = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TR, 0);
        float br = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BR, 0);
        float bl = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BL, 0);
        isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        isWidthHeightEqual = ta.getBoolean(R.styleable.RoundView_rv_isWidthHeightEqual, false);
        isRippleEnable = ta.getBoolean(R.styleable.RoundView_rv_isRippleEnable, false);
        ta.recycle();
        // per-corner radii win over rv_cornerRadius when any of them is set
        cornerRadii = tl + tr + br + bl > 0 ? new float[]{tl, tl, tr, tr, br, br, bl, bl} : null;
        if (textPressColor != 0 && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{textPressColor, textView.getCurrentTextColor()}));
        }
        update();
    }

    /**
     * After construction, this stub can change only the background and stroke colours. The
     * library's delegate also has setters for the corner radius, the stroke width, the press
     * colours and the flags.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        update();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        update();
    }

    boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    /** Rebuilds the background; the views call it again after layout for rv_isRadiusHalfHeight. */
    void update() {
        GradientDrawable normal = shape(backgroundColor, strokeColor);
        Drawable background;
        if (isRippleEnable) {
            int ripple = backgroundPressColor != 0 ? backgroundPressColor : backgroundColor;
            background = new RippleDrawable(ColorStateList.valueOf(ripple), normal, null);
        } else {
            StateListDrawable states = new StateListDrawable();
            if (backgroundPressColor != 0 || strokePressColor != 0) {
                states.addState(new int[]{android.R.attr.state_pressed}, shape(
                        backgroundPressColor != 0 ? backgroundPressColor : backgroundColor,
                        strokePressColor != 0 ? strokePressColor : strokeColor));
            }
            states.addState(new int[]{}, normal);
            background = states;
        }
        view.setBackground(background);
    }

    private GradientDrawable shape(int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (isRadiusHalfHeight) {
            drawable.setCornerRadius(view.getHeight() / 2f);
        } else if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, stroke);
        return drawable;
    }
}
