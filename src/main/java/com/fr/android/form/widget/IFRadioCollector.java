/*
 * Wraps a combobox-group attacher as a form widget. createRenderer builds the attacher once,
 * picking the pad or phone variant, and loads it with a delimiter, the shown value and the item
 * list from the widget JSON. Every later getter and setter delegates to that one attacher, so
 * createRenderer must run before any of them. Setters flag the widget for refresh. getValue maps
 * the shown value back to a real value when show2RealValue has a non-empty entry for it.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFRadioCollector extends IFWidgetCollector{
    private IFAbsFormParaWidgetAttacher radioGroup;

    public IFRadioCollector(Context context, org.mozilla.javascript.Context jsContext, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        super(context, jsContext, parentScope, options, sessionID, entryinfoid);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, JSONObject widgetItems) {
        // Later render calls reuse the existing attacher, so a value set since the first render is
        // kept rather than reset from the JSON.
        if(radioGroup == null){
            widgetName = widgetItems.optString("widgetName");
            if(IFContextManager.isPad()){
                radioGroup = new IFFormParaComboboxGroupAttacher4Pad(context);

            } else {
                radioGroup = new IFFormParaComboboxGroupAttacher(context);
            }
            // Comma is the delimiter when the JSON has no "delimiter" key.
            radioGroup.setDelimiter(widgetItems.optString("delimiter", ","));
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.setValue(valueInShow(widgetItems));
            radioGroup.setItems(getSeveralItems(widgetItems));
        }

        return  radioGroup;
    }

	@Override
	public boolean concretHeight() {
		return true;
	}
    
    @Override
    public void setText(String text) {
    	// The refresh flag is raised before the value changes, the same as in setValue below.
    	setNeedRefresh(true);
        radioGroup.setValue(text);
    }

    public void setValue(String value){
    	setNeedRefresh(true);
        radioGroup.setValue(value);
    }

    /**
     * The shown value is looked up in show2RealValue, falling back to the shown value itself. With
     * map {"A":"1"}, shown "A" returns "1"; shown "B" with no entry, or an empty mapped string,
     * returns "B"; a null map also returns the shown value.
     */
    @Override
    public String getValue() {
    	
    	//如果是要取值,对值和显示值做下转换
        return (show2RealValue != null && IFStringUtils.isNotEmpty(show2RealValue.get(radioGroup.getValue())))
        		? show2RealValue.get((radioGroup.getValue())) : radioGroup.getValue();
    }

    @Override
    public String getText() {
        // Unlike getValue, this returns the shown value with no mapping.
        return radioGroup.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the attacher keeps its layout space while hidden.
        radioGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return radioGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        radioGroup.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        return  IFHelper.dip2px(getContext(), 40f);
    }
    
    public boolean hasEditor() {
		return true;
	}

    /**
     * 获取是否可用
     */
	public boolean isEnable() {
		return radioGroup.isEnabled();
	}

}
