/*
 * Builds a fixed-height tablet list row with a cover image on the left, a title with a hint line
 * under it, and a corner checkbox for edit mode. The three init overrides split the work.
 * initBaseLayout sizes the row itself, initViewContent creates and styles every child, and
 * initViewLayout nests those children, so it needs initViewContent to have filled the fields
 * first. After that, setInEdit and setSelected only change the checkbox's visibility or image, and
 * setTimeHint replaces the hint text.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFContentsPadItem extends IFContentsBaseItem {

    /**
     * Row height in dp, converted to pixels and applied as AbsListView params, the type a ListView
     * or GridView expects for its children.
     */
    public static final int HEIGHT = 75;
    private LinearLayout checkBoxLayout;

    private ImageView checkBox;

    private TextView timeHint;

    public IFContentsPadItem(Context context) {
        super(context);
    }

    @Override
    protected void initBaseLayout() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pad_item_bg"));
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), HEIGHT)));
    }

    @Override
    protected void initViewContent() {
        // 5 dp inset kept around the checkbox inside its column.
        int padding = IFHelper.dip2px(getContext(), 5);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover is 85 dp wide, and coverLayout adds 6 dp of padding on each side, so the left
        // column totals 97 dp.
        coverView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 85), ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(getContext());
        // The title has a fixed 130 dp width and a single line, so a long title ends in an
        // ellipsis instead of pushing the checkbox column aside.
        textView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 130), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(16);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        timeHint = new TextView(getContext());
        timeHint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeHint.setTextSize(15);
        timeHint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        // Default hint text, shown until setTimeHint replaces it.
        timeHint.setText("没有下载");
        checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 15), IFHelper.dip2px(getContext(), 15)));
        checkBox.setScaleType(ImageView.ScaleType.FIT_XY);
        coverLayout = new LinearLayout(getContext());
        coverLayout.setPadding(IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6));
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxLayout = new LinearLayout(getContext());
        // As the last child of a horizontal row, a MATCH_PARENT width takes whatever width is
        // left, and TOP|RIGHT gravity pins the 15 dp checkbox to the row's top-right corner.
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkBoxLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        checkBoxLayout.setPadding(padding, padding, padding, padding);


    }

    @Override
    protected void initViewLayout() {
        coverLayout.addView(coverView);
        this.addView(coverLayout);
        textLayout.addView(textView);
        textLayout.addView(timeHint);
        this.addView(textLayout);
        this.checkBoxLayout.addView(checkBox);
        this.addView(checkBoxLayout);
    }

    /**
     * Entering edit mode always resets the checkbox to the unselected image before showing it, so
     * an earlier selection is not carried over. Leaving edit mode uses GONE, so the column takes
     * no space. Before initViewContent has run, the call returns without doing anything.
     */
    public void setInEdit(boolean isInEdit) {
        if (checkBoxLayout == null || checkBox == null) {
            return;
        }
        if (isInEdit) {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
            checkBoxLayout.setVisibility(VISIBLE);
        } else {
            checkBoxLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (checkBox == null) {
            return;
        }
        if (isSelected) {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_selected"));
        } else {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
        }
    }

    /**
     * Ignores the flag, because this row's layout adds no line view.
     */
    @Override
    public void setNoLine(boolean isNoLine) {

    }

    /**
     * The null check means a call made before the views exist is simply dropped.
     */
    public void setTimeHint(String timeStr) {
        if (timeHint != null) {
            timeHint.setText(timeStr);
        }
    }
}
