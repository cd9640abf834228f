package com.fr.android.chart.base;

/**
 * Background attribute of a series; charts here keep no state in it.
 */
public class IFChartAttrBackground {
}
