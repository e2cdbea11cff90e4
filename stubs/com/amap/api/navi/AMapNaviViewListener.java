// Stand-in for the AMap navigation SDK's AMapNaviViewListener (com.amap.api.navi), which is not
// served here. Only the callback the app overrides: the navigation view's back control was tapped.
package com.amap.api.navi;

public interface AMapNaviViewListener {

    /** The back control of AMapNaviView was tapped; true when the listener handled it. */
    boolean onNaviBackClick();
}
