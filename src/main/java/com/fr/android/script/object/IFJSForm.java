/*
 * Looks up widgets and values by name for scripts, from whichever of an IFParameterUI and an
 * IFForm have been set.
 */
package com.fr.android.script.object;

import com.fr.android.form.IFForm;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.ui.IFWidget;

public class IFJSForm {// The var FCSform
    private IFParameterUI parameterUI;
    private IFForm ifForm;
    public IFJSForm() {
    }

    /**
     * When both sources are set, the form's value replaces the parameter value, even if it is
     * empty. With neither set, the result is an empty string.
     */
    public String getValueByName(String widgetName) {
        String parameterValue = "";
        if (parameterUI != null) {
            parameterValue = parameterUI.getValueByName(widgetName);
        }
        if (ifForm != null) {
            parameterValue = ifForm.getValueByName(widgetName);
        }
        return parameterValue;
    }

    /**
     * Unlike getValueByName, the parameter UI wins here: the form is asked only when the parameter
     * UI is missing or returns no widget.
     */
    public IFWidget getWidgetByName(String widgetName) {
        IFWidget widget = null;
        if(parameterUI != null){
            widget = parameterUI.getWidgetByName(widgetName);
        }
        if(widget == null && ifForm != null){
            widget = ifForm.getWidgetByName(widgetName);
        }

        return widget;
    }

    public void setParameterUI(IFParameterUI parameterUI){
        this.parameterUI = parameterUI;
    }

    public void setForm(IFForm ifForm){
        this.ifForm = ifForm;
    }

}
