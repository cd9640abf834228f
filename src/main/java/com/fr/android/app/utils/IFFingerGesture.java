/*
 * Watches a three-finger drag through the positions of its first finger. setEvent returns false
 * once the drag has gone down far enough (a swipe down) and then starts over; reset forgets a
 * drag in progress.
 */
package com.fr.android.app.utils;

public class IFFingerGesture {
    private static final float SWIPE_DISTANCE = 150;

    private boolean started;
    private float startY;

    public boolean setEvent(float x, float y) {
        if (!started) {
            started = true;
            startY = y;
            return true;
        }
        if (y - startY > SWIPE_DISTANCE) {
            reset();
            return false;
        }
        return true;
    }

    public void reset() {
        started = false;
    }
}
