/*
 * Base of the viewer's tool bars: a row of labelled buttons, each with an icon looked up by name.
 * The collect button's icon follows the entry's favourite state; the filter button is hidden when
 * the report or form has no parameter panel.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public abstract class IFToolBar extends LinearLayout {
    protected TextView filter;
    protected TextView collect;

    public IFToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#f7f7f7"));
    }

    protected TextView addButton(String text, String icon, int weight) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(12);
        button.setTextColor(Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
        int id = IFResourceUtil.getDrawableId(getContext(), icon);
        if (id != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
        }
        int pad = IFHelper.dip2px(getContext(), 6);
        button.setPadding(pad, 0, pad, 0);
        addView(button, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return button;
    }

    public void setCollectIcon(int resId) {
        collect.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void hideFilter(boolean hide) {
        filter.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideCollect() {
        collect.setVisibility(View.GONE);
    }

    public void setOnFilterListener(OnClickListener listener) {
        filter.setOnClickListener(listener);
    }

    public void setOnCollectListener(OnClickListener listener) {
        collect.setOnClickListener(listener);
    }
}
