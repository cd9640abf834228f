/*
 * Password converter: shows the figure icon and masks the label text.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFPasswordParameterConverter  extends IFAbstractParameterConverter {

    /**
     * 密码框图标：@drawable/icon_figure_normal
     * @return
     */
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_figure_normal");
    }

    /**
     * 密码框的右边显示值为：字符替换
     * @param value  textEdit中text
     * @param realValue 实际值
     * @return
     */
    @Override
    public String convertValue4Label(String value, String realValue, JSONObject initOptions) {
        // The regular expression "." matches every character except line terminators, so "abc"
        // becomes "***"; the display value argument is ignored.
        return realValue.replaceAll(".", "*");
    }


}
