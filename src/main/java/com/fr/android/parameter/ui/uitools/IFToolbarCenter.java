/*
 * Bottom tool bar of a phone form: filter, collect and share, spread evenly.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.widget.TextView;

public class IFToolbarCenter extends IFToolBar {
    private TextView share;

    public IFToolbarCenter(Context context) {
        super(context);
        filter = addButton("筛选", "icon_screen_normal", 1);
        collect = addButton("收藏", "icon_collect_normal", 1);
        share = addButton("分享", "icon_at_normal", 1);
    }

    public void setOnShareListener(OnClickListener listener) {
        share.setOnClickListener(listener);
    }
}
