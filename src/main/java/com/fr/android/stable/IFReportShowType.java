/*
 * Maps report display modes to the int codes 0 to 2 and parses them back from ints or strings,
 * falling back to VIEW for anything unknown.
 */
package com.fr.android.stable;

import com.fr.android.base.IFComparatorUtils;

public enum IFReportShowType {
    WRITE(0),
    ANILI(1),
    VIEW(2);

    private int p;

    private IFReportShowType(int p) {
        this.p = p;
    }

    public int toInt() {
        return this.p;
    }

    private static IFReportShowType[] arrayOfValues;

    /**
     * Caches values() on first use so later lookups skip the array copy. For example, parse(1)
     * gives ANILI and parse(7) falls through to VIEW.
     */
    public static IFReportShowType parse(int p) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }

        for (IFReportShowType temp : arrayOfValues) {
            if (temp.p == p) {
                return temp;
            }
        }

        return VIEW;
    }

    /**
     * Only text equal to "write", ignoring case, gives WRITE. Anything else, "anili" included,
     * gives VIEW.
     */
    public static IFReportShowType parseSring(String str) {
        if (IFStringUtils.isNotEmpty(str) && IFComparatorUtils.equals(str.toLowerCase(), "write")) {
            return WRITE;
        }
        return VIEW;
    }
}
