// Stand-in for MPAndroidChart's ValueFormatter (the library is not served by the registries this build reaches): turns
// an axis value into its label; the radar chart stand-in asks it for the X labels.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
