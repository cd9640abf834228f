package com.fr.android.chart.shape;

public class IFPoint2D {
    private double x;
    private double y;

    public IFPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
