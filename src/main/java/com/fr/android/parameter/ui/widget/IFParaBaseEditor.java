/*
 * Editor of one parameter shown by the editor fragment. getValue is the text to show for the
 * choice, getRealValue the value sent to the server.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class IFParaBaseEditor extends LinearLayout {
    protected String type;

    public IFParaBaseEditor(Context context, String type) {
        super(context);
        this.type = type;
        setOrientation(VERTICAL);
    }

    public String getType() {
        return type;
    }

    public abstract String getValue();

    public abstract String getRealValue();
}
