/*
 * Lets ImageView draw the center-cropped image into an offscreen layer, then clears everything
 * outside a centered circle whose diameter is the view's shorter side. The constructor fixes the
 * scale type and sets up the clearing paint, and onDraw rebuilds the path from the current size
 * each time it draws. For example, a 200x120 view keeps a circle of radius 60 centered at (100,
 * 60).
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn as a circle: the image is center-cropped and everything outside the largest
 * circle that fits the view is cleared.
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size there is nothing to draw, and this skips creating an empty layer.
        if (width == 0 || height == 0) {
            return;
        }
        // The layer confines CLEAR to this view's own pixels. Without it, the corners would punch
        // through to whatever lies behind.
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        maskPath.reset();
        maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle, so drawing it
        // clears just the corners.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
