/*
 * Touch geometry for pinch zooming.
 */
package com.fr.android.utils;

import android.view.MotionEvent;

public class IFMotionEventHelper {

    private IFMotionEventHelper() {
    }

    /**
     * Distance between the first two pointers; 0 with fewer than two.
     */
    public static float get2PointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
