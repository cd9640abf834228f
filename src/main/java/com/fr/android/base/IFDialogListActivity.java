/*
 * The list-activity form of IFDialogActivity: it closes the IFUIMessager dialog it owns when it
 * goes away.
 */
package com.fr.android.base;

import android.app.ListActivity;

import com.fr.android.parameter.utils.IFUIMessager;

public class IFDialogListActivity extends ListActivity {

    @Override
    protected void onDestroy() {
        IFUIMessager.dismiss(this);
        super.onDestroy();
    }
}
