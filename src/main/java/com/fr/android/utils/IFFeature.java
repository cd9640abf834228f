/*
 * One use of a viewer feature, such as a widget type or a report mode, named by a category and
 * a name; IFMonitor counts them.
 */
package com.fr.android.utils;

public class IFFeature {
    private final String category;
    private final String name;

    private IFFeature(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public static IFFeature createFeature(String category, String name) {
        return new IFFeature(category, name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IFFeature && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return category + "." + name;
    }
}
