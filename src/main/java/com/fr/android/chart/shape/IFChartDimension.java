package com.fr.android.chart.shape;

public class IFChartDimension {
    private double width;
    private double height;

    public IFChartDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
