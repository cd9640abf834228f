/*
 * Base of the viewer's activities that show IFUIMessager dialogs: when it goes away it closes
 * the dialog it owns, so no dialog outlives its window.
 */
package com.fr.android.base;

import android.app.Activity;

import com.fr.android.parameter.utils.IFUIMessager;

public class IFDialogActivity extends Activity {

    @Override
    protected void onDestroy() {
        IFUIMessager.dismiss(this);
        super.onDestroy();
    }
}
