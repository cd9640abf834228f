/*
 * Where a chart part (title, axis, label) sits relative to the plot.
 */
package com.fr.android.stable;

public enum IFPosition {
    LEFT, RIGHT, BOTTOM
}
