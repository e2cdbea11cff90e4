// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch), which is not
// served here. The app reads none of its members; it only names the type in its OnPoiSearchListener.
package com.amap.api.services.poisearch;

public class PoiResult {
}
