// Stand-in for the AMap navigation SDK's AMapNaviListener (com.amap.api.navi), which is not served
// here. Only the callbacks the app overrides (com.dc.navi.BaseActivity and its subclass), which the
// stand-in AMapNavi calls on the main thread.
package com.amap.api.navi;

public interface AMapNaviListener {

    /** The engine is ready for route requests. */
    void onInitNaviSuccess();

    /** The route asked for with calculateRideRoute is ready; navigation may start. */
    void onCalculateRouteSuccess();
}
