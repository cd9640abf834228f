/*
 * Base view of every form widget: a vertical LinearLayout holding the widget's renderer. The gap
 * set here is the space a fit layout leaves around the widget when it places it.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.widget.LinearLayout;

public class CoreWarpperLayout extends LinearLayout {
    private int gapX;
    private int gapY;

    public CoreWarpperLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setGap(int gapX, int gapY) {
        this.gapX = gapX;
        this.gapY = gapY;
    }

    public int getGapX() {
        return gapX;
    }

    public int getGapY() {
        return gapY;
    }
}
