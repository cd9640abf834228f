/*
 * Turns a format pattern of the chart JSON into a Format: date patterns (with y, M, d, H, m or s
 * and no '#' or '0') give a SimpleDateFormat, anything else a DecimalFormat. Empty gives null.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class IFFormatFactory {

    public static Format string2Format(String pattern) {
        if (IFStringUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            if (pattern.matches("[^#0]*[yMdHms][^#0]*")) {
                return new SimpleDateFormat(pattern);
            }
            return new DecimalFormat(pattern);
        } catch (IllegalArgumentException e) {
            IFLogger.error("Error format pattern " + pattern);
            return null;
        }
    }
}
