// Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core), which is not served here.
// The app reads none of its members; it only names the type in its OnPoiSearchListener.
package com.amap.api.services.core;

public class PoiItem {
}
