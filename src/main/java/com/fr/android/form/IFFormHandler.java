/*
 * Actions a form view hands to its hosting activity: show the parameter panel, reload the form and
 * toggle the entry's favourite state.
 */
package com.fr.android.form;

public interface IFFormHandler {

    void doShowParameter();

    void doShowForm(String paras);

    void doCollect();
}
