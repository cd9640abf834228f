/*
 * Builds a horizontal bar of two equal-width text buttons, back on the left and share on the
 * right, over a light grey background. Callers attach click handlers through the two setters after
 * construction.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 分享界面底部的操作栏: 返回和分享
 */
public class IFShareBar extends LinearLayout {

    private TextView back;
    private TextView share;

    public IFShareBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(242, 244, 246));
        // createButton adds each button to this bar as it is made, so the order of these two calls
        // sets the left-to-right order.
        back = createButton(context, "返回");
        share = createButton(context, "分享");
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each button an equal share, so the two split the bar in
        // half; the height is 50 dip converted to pixels.
        addView(button, new LayoutParams(0, IFHelper.dip2px(context, 50), 1));
        return button;
    }

    public void setOnBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setOnShareListener(OnClickListener listener) {
        share.setOnClickListener(listener);
    }
}
