/*
 * Holds int sizes in which any index never set reads as the default, and sums runs of them by
 * calling get once per index.
 */
package com.fr.android.report.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 行高/列宽列表: 未设置的项取默认值, 可求前缀和与区间和
 */
public class DynamicNumberList {

    private int defaultValue;
    private List<Integer> values = new ArrayList<Integer>();

    public DynamicNumberList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void set(int index, int value) {
        // Pads with defaults up to index: set(5, x) on an empty list adds defaults at 0..5, then
        // overwrites index 5 with x, leaving size 6.
        while (values.size() <= index) {
            values.add(defaultValue);
        }
        values.set(index, value);
    }

    public int get(int index) {
        // Indexes that are negative or past the end give the default rather than failing.
        return index >= 0 && index < values.size() ? values.get(index) : defaultValue;
    }

    public int size() {
        return values.size();
    }

    /**
     * 第0项到第index项(不含)之和
     */
    public int getRangeValueFromZero(int index) {
        return getRangeValue(0, index);
    }

    /**
     * 第from项到第to项(不含)之和
     */
    public int getRangeValue(int from, int to) {
        int sum = 0;
        // Indexes past size add the default, and from >= to gives 0. With default 20 and set(1,
        // 30), getRangeValue(0, 3) = 20 + 30 + 20 = 70.
        for (int i = from; i < to; i++) {
            sum += get(i);
        }
        return sum;
    }
}
