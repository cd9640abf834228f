/*
 * Bar of the parameter panel with its cancel and query buttons. doOk presses query in code, as
 * when a panel that needs no input submits itself.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

public class IFParameterToolbar extends LinearLayout {
    private TextView cancel;
    private TextView ok;

    public IFParameterToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f7f7f7"));
        // Cancel is added first, so it sits on the left and query on the right, each taking half
        // the width.
        cancel = addButton("取消", Color.parseColor("#666666"));
        ok = addButton("查询", Color.parseColor("#1f8de8"));
    }

    private TextView addButton(String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(17);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 splits the row evenly between the buttons, each 48dp high.
        addView(button, new LayoutParams(0, IFHelper.dip2px(getContext(), 48), 1));
        return button;
    }

    public void doOk() {
        // performClick runs whatever listener setOnOkListener set, exactly as a tap would.
        ok.performClick();
    }

    public void setOnOkListener(OnClickListener listener) {
        // Setting a listener replaces the one set before.
        ok.setOnClickListener(listener);
    }

    public void setOnCancelListener(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
