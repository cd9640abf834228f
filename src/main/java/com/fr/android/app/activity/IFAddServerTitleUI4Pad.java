/*
 * Title bar of the pad add-server screen; the same controls as the phone's.
 */
package com.fr.android.app.activity;

import android.content.Context;

public class IFAddServerTitleUI4Pad extends IFAddServerTitleUI4Phone {

    public IFAddServerTitleUI4Pad(Context context) {
        super(context);
    }
}
