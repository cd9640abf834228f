/*
 * Views of one parameter list row, kept as the row's tag so a recycled row is bound again without
 * a lookup. hasNoEditor tells a switcher row from an editor row.
 */
package com.fr.android.parameter.data;

import android.widget.ImageView;
import android.widget.TextView;

public class IFParaViewHolder {
    public ImageView imageView;
    public TextView textView;
    public TextView valueView;
    public boolean hasNoEditor;
}
