package com.fr.android.chart.base;

import com.fr.android.stable.IFLine;

/**
 * Border of a series shape: an IFLine style and a colour (0 = none).
 */
public class IFChartAttrBorder {
    private int borderStyle = IFLine.NONE;
    private int borderColor;

    public IFChartAttrBorder() {
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }
}
