/*
 * Paint state of a data series: HIDE leaves it out of layout and painting (JSON "visible": false,
 * or a tap on its legend item).
 */
package com.fr.android.chart;

public enum IFChartPaintStateType {
    NORMAL,
    HIDE;

    public static boolean notCalculateLayout(IFChartPaintStateType state) {
        return state == HIDE;
    }
}
