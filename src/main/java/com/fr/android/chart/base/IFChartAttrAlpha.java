package com.fr.android.chart.base;

/**
 * Opacity of a series, 0..255 (default opaque).
 */
public class IFChartAttrAlpha {
    private int alpha = 255;

    public IFChartAttrAlpha() {
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
