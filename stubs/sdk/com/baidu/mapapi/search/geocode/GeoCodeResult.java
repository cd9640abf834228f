/*
 * Stand-in for the Baidu map SDK's geocoding result (the SDK is on no public registry); nothing
 * here reads its fields.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
