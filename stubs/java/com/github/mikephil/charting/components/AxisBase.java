// Stand-in for MPAndroidChart's axes (the library is not served by the registries this build reaches): label count and
// range settings, kept as given.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** null when not set */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    /** null when not set */
    public Float getAxisMaximum() {
        return axisMaximum;
    }
}
