/*
 * Line style codes of chart borders; NONE draws no border.
 */
package com.fr.android.stable;

public class IFLine {
    public static final int NONE = 0;

    private IFLine() {
    }
}
