// Stand-in for MPAndroidChart's RadarChart (the library is not served by the registries this build
// reaches). A plain View that keeps the data, axes and settings it is given (getData(), getXAxis() ...)
// and draws a simple radar: the web (a spoke per entry, a ring per Y label), each data set's polygon
// (filled when asked) and the X labels from the X axis formatter. No touch, highlight or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart's RadarChart, which builds on the library's chart base classes, this stub
 * is a plain View. It has no touch, rotation, highlighting or animation. It draws no legend,
 * description, Y labels or value texts. setData only stores the data and does not recalculate the
 * axes.
 */
public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;
    private int webColor = Color.GRAY;
    private int webColorInner = Color.GRAY;
    private int webAlpha = 150;
    private boolean drawWeb = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public void setDrawWeb(boolean drawWeb) {
        this.drawWeb = drawWeb;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(RadarData data) {
        this.data = data;
    }

    public RadarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        int count = 0;
        float max = 0;
        for (IRadarDataSet set : data.getDataSets()) {
            count = Math.max(count, set.getEntries().size());
            for (RadarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getValue());
            }
        }
        if (count == 0) {
            return;
        }
        float min = yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum() : 0f;
        if (yAxis.getAxisMaximum() != null) {
            max = yAxis.getAxisMaximum();
        }
        float range = max > min ? max - min : 1f;
        float density = getResources().getDisplayMetrics().density;
        float textSize = xAxis.getTextSize() * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textSize * 3;
        if (radius <= 0) {
            return;
        }
        if (drawWeb) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(webColor);
            paint.setAlpha(webAlpha);
            for (int i = 0; i < count; i++) {
                canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), paint);
            }
            paint.setColor(webColorInner);
            paint.setAlpha(webAlpha);
            int rings = Math.max(yAxis.getLabelCount() - 1, 1);
            for (int r = 1; r <= rings; r++) {
                float ring = radius * r / rings;
                Path path = new Path();
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        path.moveTo(x(cx, ring, i, count), y(cy, ring, i, count));
                    } else {
                        path.lineTo(x(cx, ring, i, count), y(cy, ring, i, count));
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
            }
        }
        for (IRadarDataSet set : data.getDataSets()) {
            List<RadarEntry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float r = radius * Math.max(0f, entries.get(i).getValue() - min) / range;
                if (i == 0) {
                    path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
                } else {
                    path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius + textSize * 1.5f;
            for (int i = 0; i < count; i++) {
                String label = xAxis.getValueFormatter().getFormattedValue(i);
                canvas.drawText(label, x(cx, labelRadius, i, count), y(cy, labelRadius, i, count) + textSize / 2, paint);
            }
        }
    }

    /** Spoke i of count starts at the top and goes clockwise. */
    private static float x(float cx, float r, int i, int count) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / count);
    }

    private static float y(float cy, float r, int i, int count) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / count);
    }
}
