/*
 * Rows of saved servers, each its name over its address ({name, url} maps). A tap calls
 * onClickView; rows for which isTouchEventForbidden is true show no pressed state.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list itself is kept, not a copy, so deleteItem removes from that list too.
     */
    protected List<Map<String, Object>> data;

    public IFSimpleEditAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is built on every call and convertView is never reused, so each row's listeners
     * hold the position it was built for; after deleteItem the rows are rebuilt with shifted
     * positions.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = createRow(position);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickView(position);
            }
        });
        if (!isTouchEventForbidden(position)) {
            row.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // Light grey on ACTION_DOWN, transparent on any other action, MOVE included;
                    // returning false leaves the event to the click listener, so taps still reach
                    // onClickView.
                    v.setBackgroundColor(action == MotionEvent.ACTION_DOWN ? Color.LTGRAY : Color.TRANSPARENT);
                    return false;
                }
            });
        }
        return row;
    }

    protected LinearLayout createRow(int position) {
        Map<String, Object> map = data.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 8));
        // Each row is 60 dp tall with 15 dp of padding at the sides and 8 dp at the top and
        // bottom; the name is 17 sp and the address 13 sp.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 60)));
        row.addView(text(map.get("name"), 17, IFUIConstants.TEXT_COLOR_DARK));
        row.addView(text(map.get("url"), 13, IFUIConstants.TEXT_COLOR_LIGHT));
        return row;
    }

    protected TextView text(Object value, int size, int color) {
        TextView text = new TextView(context);
        // A missing "name" or "url" key shows as an empty line rather than as "null".
        text.setText(value == null ? "" : value.toString());
        text.setTextSize(size);
        text.setTextColor(color);
        text.setSingleLine(true);
        return text;
    }

    /**
     * Does nothing here; subclasses override it, and isTouchEventForbidden, whose false default
     * makes every row highlight.
     */
    protected void onClickView(int position) {
    }

    protected boolean isTouchEventForbidden(int position) {
        return false;
    }

    public void deleteItem(int position) {
        // A position outside the list makes List.remove throw IndexOutOfBoundsException before the
        // list view is notified.
        data.remove(position);
        notifyDataSetChanged();
    }
}
