package com.fr.android.chart.base;

/**
 * Which value axis a series is read against.
 */
public enum IFChartAxisPosition {
    AXIS_LEFT
}
