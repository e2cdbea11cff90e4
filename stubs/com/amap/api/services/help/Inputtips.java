// Stand-in for the AMap search SDK's Inputtips (com.amap.api.services.help), which is not served
// here. Written from its caller (Dc_search, which implements InputtipsListener). The online tips
// service is replaced by the place list in stubs/amap-places.txt (see core.StubPlaceList): the tips
// are the places in the query's city whose name or address contains the keyword. The answer comes
// later on the main thread with code 1000, as the online service's would.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.StubPlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler mainHandler;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        for (StubPlaceList.Place p : StubPlaceList.find(query.keyword, query.city)) {
            tips.add(new Tip(p.name, p.district, p.address, p.point));
        }
        final InputtipsListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetInputtips(tips, StubPlaceList.CODE_OK);
            }
        });
    }
}
