/*
 * Contract for the script global object: it takes a parameter UI and commits its parameters.
 */
package com.fr.android.script;

import com.fr.android.parameter.ui.IFParameterUI;

public interface IFJSGlobalInterface {

    public void setParameterUI(IFParameterUI parameterUI);

    public void parameterCommit();

}
