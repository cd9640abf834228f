/*
 * A horizontal strip that centres a small icon beside a grey caption and swaps both to show one of
 * four pull-to-refresh phases. The owner builds it once, then calls setHintType whenever the phase
 * changes; each call also makes the strip visible again, because the inner container hides it with
 * GONE after a pull that does not start a refresh.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFPull2RefreshHintLayout extends LinearLayout {
    private ImageView icon;
    private TextView hintText;

    public IFPull2RefreshHintLayout(Context context) {
        super(context);
        initHint(context);
    }

    private void initHint(Context context) {
        this.setGravity(Gravity.CENTER);
        // Icon and caption share this 25dp height so they sit on one centred row; the 4dp padding
        // shrinks the drawn icon inside that box.
        int size = IFHelper.dip2px(context, 25);
        int padding = IFHelper.dip2px(context, 4);
        icon = new ImageView(context);
        icon.setLayoutParams(new LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        this.addView(icon);

        hintText = new TextView(context);
        hintText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size));
        hintText.setTextColor(Color.GRAY);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(11);
        this.addView(hintText);
    }

    public void setHintType(HintType type) {
        this.setVisibility(VISIBLE);
        switch (type) {
            case WAITING:
                icon.setImageResource(android.R.drawable.ic_popup_sync);
                hintText.setText("正在刷新");
                break;
            case NORMAL:
                icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh"));
                hintText.setText("下拉刷新");
                break;
            case SUCCESS:
                // SUCCESS shows a plain white drawable and empty text, so the strip goes blank
                // against the white background the parent layout gives it, while the icon keeps
                // its size.
                icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                hintText.setText("");
                break;
            case FAILED:
                icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh_failed"));
                hintText.setText("刷新失败");
                break;
        }
    }

    public enum HintType {
        SUCCESS, WAITING, NORMAL, FAILED
    }
}
