/*
 * Holds the IFJSForm that scripts reach through an options object.
 */
package com.fr.android.script.object;

public class IFJSOptions {// options

	public IFJSForm form;
	
	public void setForm(IFJSForm form) {
		this.form = form;
	}

}
