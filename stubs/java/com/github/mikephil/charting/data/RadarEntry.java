// Stand-in for MPAndroidChart's RadarEntry (the library is not served by the registries this build reaches).
package com.github.mikephil.charting.data;

public class RadarEntry {
    private final float value;

    public RadarEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
