/*
 * Multi-line text converter that only sets the text icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

public class IFTextAreaParameterConverter extends IFAbstractParameterConverter {
    /**
     * 多行文本控件图标:@drawable/icon_text_normal
     * @param context
     * @return
     */
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_text_normal");
    }
}
