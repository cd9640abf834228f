package com.fr.android.chart.base;

/**
 * Fill colour of a series; 0 means no fill.
 */
public class IFChartAttrColor {
    private int seriesColor;

    public IFChartAttrColor() {
    }

    public void setSeriesColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }

    public int getSeriesColor() {
        return seriesColor;
    }
}
