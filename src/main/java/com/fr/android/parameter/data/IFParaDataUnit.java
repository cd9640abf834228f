/*
 * One choosable item of a list parameter: the text shown, the value sent, whether it is selected
 * and whether the user typed it in (a custom item). Two units are equal when text and value are.
 */
package com.fr.android.parameter.data;

import com.fr.android.base.IFComparatorUtils;

public class IFParaDataUnit {
    private String text;
    private String value;
    private boolean selected;
    private boolean customed;

    public IFParaDataUnit(String text, String value, boolean customed) {
        this.text = text;
        this.value = value;
        this.customed = customed;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCustomed() {
        return customed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IFParaDataUnit)) {
            return false;
        }
        IFParaDataUnit unit = (IFParaDataUnit) o;
        return IFComparatorUtils.equals(text, unit.text) && IFComparatorUtils.equals(value, unit.value);
    }

    @Override
    public int hashCode() {
        return (text == null ? 0 : text.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
