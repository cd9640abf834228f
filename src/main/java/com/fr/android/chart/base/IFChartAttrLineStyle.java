package com.fr.android.chart.base;

/**
 * Line style attribute of a series; charts here keep no state in it.
 */
public class IFChartAttrLineStyle {
}
