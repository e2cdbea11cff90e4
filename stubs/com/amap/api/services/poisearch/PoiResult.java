// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch), which is not
// served here. One page of a POI search (see PoiSearch). The app reads none of its members; it
// only names the type in its OnPoiSearchListener.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    @Override
    public String toString() {
        return "page " + query.pageNum + " of \"" + query.keyword + "\" in " + query.city + ": " + pois;
    }
}
