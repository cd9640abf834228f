/*
 * Pad variant of the item group: six buttons a row.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

public class IFFormParaComboboxGroupAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    public IFFormParaComboboxGroupAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected int getColumns() {
        return 6;
    }
}
