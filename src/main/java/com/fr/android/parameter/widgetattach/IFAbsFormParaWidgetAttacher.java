/*
 * A group of item buttons that shows one choice of a form widget: the chosen item is marked, a tap
 * chooses another and tells the enclosing form layout that the widget changed, so the widgets that
 * depend on it are refreshed. Subclasses set how many buttons share a row.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical stack of horizontal rows, each holding up to getColumns() equal-width buttons. value
 * holds the chosen text, and buttons keeps every button so refreshButtons can recolour them all.
 */
public abstract class IFAbsFormParaWidgetAttacher extends LinearLayout {
    private static final int CHOSEN = Color.parseColor("#1f8de8");
    private static final int NORMAL = Color.parseColor("#f0f3f5");
    private String delimiter = ",";
    /**
     * Starts empty, so no button is marked until setValue or a tap; setValue(null) also stores "".
     */
    private String value = "";
    private List<TextView> buttons = new ArrayList<TextView>();

    public IFAbsFormParaWidgetAttacher(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Must be positive, because setItems uses it as a modulus and 0 would throw
     * ArithmeticException. With 3, eight items fill rows of 3, 3 and 2.
     */
    protected abstract int getColumns();

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        refreshButtons();
    }

    public String getValue() {
        return value;
    }

    /**
     * Rebuilds all rows from scratch and then re-marks the current value. An empty list leaves the
     * group with no rows. Items with the same text are marked together.
     */
    public void setItems(ArrayList<String> items) {
        removeAllViews();
        buttons.clear();
        LinearLayout row = null;
        int pad = IFHelper.dip2px(getContext(), 4);
        for (int i = 0; i < items.size(); i++) {
            // Item 0 always starts a row because 0 % n is 0, so row is never null when a button is
            // added.
            if (i % getColumns() == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final TextView button = new TextView(getContext());
            button.setText(items.get(i));
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, 2 * pad, pad, 2 * pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's text is read at tap time, so the chosen value is the item text
                    // itself.
                    choose(button.getText().toString());
                }
            });
            // Width 0 with weight 1 splits a row evenly; two buttons in a short last row each take
            // half of it.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(pad, pad, pad, pad);
            row.addView(button, lp);
            buttons.add(button);
        }
        refreshButtons();
    }

    private void choose(String text) {
        // Taps are ignored while the group is disabled and when the already-chosen item is tapped,
        // so the layout hears only real changes.
        if (!isEnabled() || IFComparatorUtils.equals(text, value)) {
            return;
        }
        setValue(text);
        IFWidget widget = null;
        // The walk up the parents finds the first IFWidget ancestor, then the first IFLayout above
        // it, and calls onFragReturn with the widget's name. If either is missing, no one is told,
        // but the value has still changed.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (widget == null && p instanceof IFWidget) {
                widget = (IFWidget) p;
            } else if (widget != null && p instanceof IFLayout) {
                ((IFLayout) p).onFragReturn(widget.getWidgetName());
                return;
            }
        }
    }

    private void refreshButtons() {
        for (TextView button : buttons) {
            // A button counts as chosen only when its text equals value exactly, so a value
            // matching no item marks none.
            boolean chosen = IFComparatorUtils.equals(button.getText().toString(), value);
            button.setBackgroundColor(chosen ? CHOSEN : NORMAL);
            button.setTextColor(chosen ? Color.WHITE : Color.parseColor("#333333"));
        }
    }
}
