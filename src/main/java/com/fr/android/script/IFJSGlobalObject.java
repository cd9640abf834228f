/*
 * Keeps the parameter UI it is given, and commits parameters by calling its doClick.
 */
package com.fr.android.script;

import com.fr.android.parameter.ui.IFParameterUI;

public class IFJSGlobalObject implements IFJSGlobalInterface{

    protected IFParameterUI parameterUI;

    @Override
    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    @Override
    public void parameterCommit() {
        // Before setParameterUI is called, or after it sets null, committing does nothing.
        if(parameterUI != null){
            parameterUI.doClick();
        }
    }
}
