/*
 * Left half of the pad sign-in screen: the saved servers and a button to add one.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * The list has height 0 and weight 1, so it takes all the height above the 40dp add button, and
 * the button stays at the bottom however many servers there are; callers fill the list through
 * getServerList.
 */
public class IFServerUI4Pad extends LinearLayout {

    private ListView serverList;
    private TextView add;

    public IFServerUI4Pad(Context context) {
        super(context);
        setOrientation(VERTICAL);
        serverList = new ListView(context);
        // A transparent cache colour hint stops the list from painting a solid colour behind its
        // rows while scrolling over the parent's background.
        serverList.setCacheColorHint(Color.TRANSPARENT);
        addView(serverList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        add = new TextView(context);
        add.setText("添加服务器");
        add.setGravity(Gravity.CENTER);
        add.setCompoundDrawablesWithIntrinsicBounds(IFResourceUtil.getDrawableId(context, "icon_add_normal"), 0, 0, 0);
        addView(add, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
    }

    public ListView getServerList() {
        return serverList;
    }

    public void setOnAddClickListener(OnClickListener listener) {
        add.setOnClickListener(listener);
    }
}
