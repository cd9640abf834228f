/*
 * Converts numeric widgets with the default behaviour, differing only in the icon drawable shown.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

public class IFNumberParameterConverter extends IFAbstractParameterConverter {
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_figure_normal");
    }
}
