/*
 * Something whose use IFMonitor counts, under the feature it names.
 */
package com.fr.android.utils;

public interface IFFeatureObserver {
    IFFeature feature();
}
