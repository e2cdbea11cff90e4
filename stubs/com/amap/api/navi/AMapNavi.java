// Stand-in for the AMap navigation SDK's engine AMapNavi (com.amap.api.navi), which is not served
// here. Written from its callers (com.dc.navi.BaseActivity, RideRouteCalculateActivity). There is no
// routing service here: the engine reports itself ready to each listener, takes a ride route as the
// two end points it is given, reports it calculated, and records the navigation type it is started
// with. Every report is posted to the main thread, as the real engine answers. AMapNaviView shows
// the engine's state.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    private static AMapNavi instance;

    private final Handler mainHandler;
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private final List<AMapNaviView> views = new ArrayList<AMapNaviView>();

    /** The route taken by the last calculateRideRoute, null before. */
    NaviLatLng routeStart;
    NaviLatLng routeEnd;
    boolean routeReady;
    /** The NaviType navigation was started with, 0 when not started. */
    int naviType;

    private AMapNavi(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /** The one engine of the process; a new one after destroy(). */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    /** Adds a listener; it is told on the main thread that the engine is ready. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /** Takes the ride route from start to end; the listeners hear of it on the main thread. */
    public void calculateRideRoute(NaviLatLng start, NaviLatLng end) {
        routeStart = start;
        routeEnd = end;
        routeReady = false;
        naviType = 0;
        showState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                routeReady = true;
                showState();
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
    }

    /** Starts navigating the calculated route with the given NaviType. */
    public void startNavi(int type) {
        naviType = type;
        showState();
    }

    /** Drops the listeners, views and pending reports; getInstance then makes a new engine. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        views.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    void attachView(AMapNaviView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    void detachView(AMapNaviView view) {
        views.remove(view);
    }

    private void showState() {
        for (AMapNaviView v : views) {
            v.showState();
        }
    }
}
