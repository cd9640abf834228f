/*
 * Stand-in for the Baidu map SDK's geocoder listener (the SDK is on no public registry): only the
 * two callbacks the chart painter implements.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
