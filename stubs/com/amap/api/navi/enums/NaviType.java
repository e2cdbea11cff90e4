// Stand-in for the AMap navigation SDK's NaviType (com.amap.api.navi.enums), which is not served
// here. Written from its caller (RideRouteCalculateActivity starts navigation with GPS).
package com.amap.api.navi.enums;

public final class NaviType {

    /** Navigation that follows the device's real position. */
    public static final int GPS = 1;

    private NaviType() {
    }
}
