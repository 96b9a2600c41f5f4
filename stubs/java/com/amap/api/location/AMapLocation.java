// Stand-in for AMap's location fix (see AMapLocationClient): a Location with AMap's error code and
// address fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * These fields have no public setters in this stub, so only AMapLocationClient fills them;
     * AMap's AMapLocation offers setters such as setErrorCode and setCity.
     */
    int errorCode;
    String errorInfo = "";
    int locationType;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String description = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 = a fix */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** "在<place>附近" */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#latitude=" + getLatitude()
                + "#longitude=" + getLongitude() + "#province=" + province + "#city=" + city
                + "#district=" + district + "#description=" + description;
    }
}
