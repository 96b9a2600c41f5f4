package com.jalvotec.nwb.utils;

import com.amap.api.maps.model.LatLng;

/**
 * Converts map coordinates between datums.
 */
public class LatLngConvertor {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 (AMap, Tencent) to BD-09 (Baidu), with the usual published formula.
     */
    public static LatLng gd2bd(LatLng latLng) {
        double x = latLng.longitude;
        double y = latLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
