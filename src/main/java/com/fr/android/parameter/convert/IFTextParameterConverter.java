/*
 * Plain text parameter converter; it only supplies the "icon_text_normal" drawable id as the
 * parameter's icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

public class IFTextParameterConverter extends IFAbstractParameterConverter{
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_text_normal");
    }
}
