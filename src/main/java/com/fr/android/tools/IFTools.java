/*
 * Reports whether external storage is mounted by comparing its current state with MEDIA_MOUNTED; a
 * read-only mount counts as not mounted.
 */
package com.fr.android.tools;

import android.os.Environment;

import com.fr.android.base.IFComparatorUtils;

public class IFTools {

    /**
     * 是否挂载了sd卡
     * @return 外部存储已挂载时为true
     */
    public static boolean isHasSDCard() {
        return IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }
}
