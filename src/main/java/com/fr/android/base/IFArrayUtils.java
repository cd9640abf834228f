/*
 * Array helpers; a null array has length 0.
 */
package com.fr.android.base;

public class IFArrayUtils {

    private IFArrayUtils() {
    }

    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
