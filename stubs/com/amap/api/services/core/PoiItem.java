// Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core), which is not served here.
// One place of a POI search result (see poisearch.PoiSearch). The app reads none of its members; it
// only names the type in its OnPoiSearchListener.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final LatLonPoint point;

    public PoiItem(String title, String snippet, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
    }

    @Override
    public String toString() {
        return title + " (" + snippet + ")" + (point == null ? ""
                : " @" + point.getLatitude() + "," + point.getLongitude());
    }
}
