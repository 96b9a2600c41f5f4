// Stand-in for AMap's location client (the SDK needs GPS / Wi-Fi / cell scanning, a key and the vendor's
// servers, none of which exist here). startLocation() reports one fix on the main looper, taken from the
// system property "nwb.location" = "lat,lng,province,city,district" (e.g.
// "29.56,106.55,重庆市,重庆市,渝中区"): error code 0, country 中国, description "在<city><district>附近".
// Without the property it reports error code 12 and an error text.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Drops the listener, so a fix still on its way is not reported. */
    public void onDestroy() {
        listener = null;
    }

    public void startLocation() {
        final AMapLocation location = new AMapLocation("lbs");
        String fix = System.getProperty("nwb.location");
        String[] parts = fix == null ? new String[0] : fix.split(",");
        if (parts.length == 5) {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.locationType = 1;
            location.country = "中国";
            location.province = parts[2].trim();
            location.city = parts[3].trim();
            location.district = parts[4].trim();
            location.description = "在" + location.city + location.district + "附近";
        } else {
            location.errorCode = 12;
            location.errorInfo = "no location source: set the system property nwb.location=lat,lng,province,city,district";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
