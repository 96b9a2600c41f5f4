// Stand-in for MPAndroidChart's radar data set type (the library is not served by the registries this build
// reaches): what the radar chart stand-in reads to draw a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

public interface IRadarDataSet {
    List<RadarEntry> getEntries();

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    /** in dp */
    float getLineWidth();
}
