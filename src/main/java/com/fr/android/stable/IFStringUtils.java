/*
 * Null-safe string tests and joins. "Empty" means null or of length 0; "blank" also counts a
 * string of whitespace only.
 */
package com.fr.android.stable;

import java.util.List;

public class IFStringUtils {

    private IFStringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * The separator comes first; a null list gives "".
     */
    public static String join(String separator, List<String> list) {
        return list == null ? "" : join(separator, list.toArray(new String[list.size()]));
    }

    public static String join(String separator, String[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
