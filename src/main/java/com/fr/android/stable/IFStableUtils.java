/*
 * Small shared helpers: joining values with a separator, reading a text asset (such as the
 * script prelude before.js) and converting between number text and numbers without an exponent.
 */
package com.fr.android.stable;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class IFStableUtils {
    private static final int BUFFER = 4096;

    private IFStableUtils() {
    }

    public static String join(String[] array, String separator) {
        return IFStringUtils.join(separator, array);
    }

    /**
     * Reads the whole asset as UTF-8 text.
     */
    public static String readFromAsserts(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Integer text gives an Integer or a Long, other number text a Double; anything else null.
     */
    public static Number string2Number(String s) {
        if (IFStringUtils.isBlank(s)) {
            return null;
        }
        try {
            long l = Long.parseLong(s.trim());
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) l);
            }
            return Long.valueOf(l);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s.trim());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    /**
     * Plain text of a number: no exponent and no trailing ".0" (3.0 gives "3", 1e-7 gives
     * "0.0000001"); with grouping, thousands are separated by commas.
     */
    public static String convertNumberStringToString(Number number, boolean grouping) {
        if (number == null) {
            return "";
        }
        double d = number.doubleValue();
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return number.toString();
        }
        BigDecimal value = new BigDecimal(number.toString()).stripTrailingZeros();
        if (grouping) {
            DecimalFormat format = new DecimalFormat("#,##0.################");
            return format.format(value);
        }
        return value.toPlainString();
    }
}
