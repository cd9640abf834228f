package com.fr.android.report;

import android.view.MotionEvent;

/**
 * 报表主体的双击和两指缩放
 */
public interface IFDoubleTapListener {
    void doDoubleTap(MotionEvent e);

    boolean scale(MotionEvent event);
}
