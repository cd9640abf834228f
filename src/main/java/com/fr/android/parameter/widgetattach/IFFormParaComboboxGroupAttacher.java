/*
 * Phone variant of the item group: three buttons a row.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

public class IFFormParaComboboxGroupAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaComboboxGroupAttacher(Context context) {
        super(context);
    }

    @Override
    protected int getColumns() {
        return 3;
    }
}
