// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core), which is not served
// here. Written from its callers (Dc_search, mode.Select_model): a latitude/longitude pair.
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
