// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch), which is not
// served here. Written from its caller (Dc_search, which implements OnPoiSearchListener). The online
// POI service is replaced by the place list in stubs/amap-places.txt (see core.StubPlaceList): the
// places in the query's city whose name or address contains the keyword, cut to the query's page
// (page numbers start at 0). The answer comes later on the main thread with code 1000, as the
// online service's would.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaceList;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to search: keyword, POI type (the place list has no types: not kept), city and page. */
    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 10;
        int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Handler mainHandler;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<StubPlaceList.Place> found = StubPlaceList.find(query.keyword, query.city);
        final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            StubPlaceList.Place p = found.get(i);
            page.add(new PoiItem(p.name, p.district + p.address, p.point));
        }
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(new PoiResult(query, page), StubPlaceList.CODE_OK);
            }
        });
    }
}
