/*
 * Stroke widths of the chart line styles (IFLine codes).
 */
package com.fr.android.base;

import com.fr.android.stable.IFLine;

public class IFGraphHelper {

    private static final int MEDIUM = 2;
    private static final int THICK = 5;

    /**
     * NONE is 0 wide, MEDIUM 2, THICK 3, every other style 1.
     */
    public static float getLineStyleSize(int style) {
        if (style == IFLine.NONE) {
            return 0;
        }
        return style == MEDIUM ? 2 : style == THICK ? 3 : 1;
    }
}
