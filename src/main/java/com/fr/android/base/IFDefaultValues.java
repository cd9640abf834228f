/*
 * Default formats for turning times and dates into text.
 */
package com.fr.android.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class IFDefaultValues {

    public DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }

    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
