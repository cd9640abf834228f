/*
 * Server rows of the pad sign-in screen ({id, name, url, username, password}; empty maps are
 * blank rows). The row at selectIndex is marked; a long press switches delete buttons on or off,
 * and a delete button calls onDelete.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pad form of IFSimpleEditAdapter: each non-blank row from createRow is wrapped in a horizontal
 * line that can carry the selection background and a delete button, while a blank row (empty map)
 * comes back unwrapped and gets no click or long-press listeners.
 */
public class IFSimpleEditAdapter4Pad extends IFSimpleEditAdapter {

    /**
     * Static, so the marked row is shared by every instance of this adapter; -1 marks no row.
     */
    public static int selectIndex = -1;

    /**
     * Flipped by changeEditingState; while true, every non-blank row except row 0 shows a delete
     * button.
     */
    private boolean editing = false;

    public IFSimpleEditAdapter4Pad(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = createRow(position);
        if (data.get(position).isEmpty()) {
            return row;
        }
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        // The line takes over the row's original layout params, and the row then gets zero width
        // with weight 1, so it fills whatever the 60 dp delete button leaves free.
        line.setLayoutParams(row.getLayoutParams());
        row.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line.addView(row);
        if (position == selectIndex) {
            line.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "server_selected"));
        }
        // Row 0 never gets a delete button, even while editing.
        if (editing && position != 0) {
            TextView delete = text("删除", 15, Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(Color.RED);
            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onDelete(position);
                }
            });
            line.addView(delete, new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickView(position);
            }
        });
        line.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                changeEditingState();
                // Returning true consumes the long press, so the click listener does not also run
                // onClickView.
                return true;
            }
        });
        return line;
    }

    /**
     * Does nothing here; a subclass supplies what deleting a row means.
     */
    protected void onDelete(int position) {
    }

    public void addEmptyItem(int position) {
        // Inserting at position shifts every later row down by one; the new empty map shows as a
        // blank row.
        data.add(position, new HashMap<String, Object>());
        notifyDataSetChanged();
    }

    public void changeEditingState() {
        editing = !editing;
        // Rebuilding every row is what adds or removes the delete buttons.
        notifyDataSetChanged();
    }
}
