/*
 * Null-safe comparisons: two nulls are equal, a null never equals a value. compare orders dotted
 * version numbers part by part as numbers ("8.0" > "7.1.1", "7.1" == "7.1.0").
 */
package com.fr.android.base;

public class IFComparatorUtils {

    private IFComparatorUtils() {
    }

    public static boolean equals(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static boolean equalsNoCap(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * -1, 0 or 1 as ver1 is lower than, equal to or higher than ver2; a part that is not a number
     * counts as 0.
     */
    public static int compare(String ver1, String ver2) {
        String[] a = ver1 == null ? new String[0] : ver1.trim().split("\\.");
        String[] b = ver2 == null ? new String[0] : ver2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
