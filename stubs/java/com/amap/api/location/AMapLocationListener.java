// Stand-in for AMap's location callback (the SDK needs GPS / Wi-Fi / cell scanning, a key and the
// vendor's servers; see AMapLocationClient).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
