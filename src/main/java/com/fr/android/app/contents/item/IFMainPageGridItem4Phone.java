/*
 * Phone version of the main page grid cell: the same circular bordered image, hidden selection
 * image and single-line title, stacked vertically in the constructor. Unlike the tablet cell, it
 * wraps its content instead of filling the cell, sets no centre gravity on itself and adds no top
 * padding to the title.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;

public class IFMainPageGridItem4Phone extends LinearLayout {

    private CircleImageView image;
    private TextView text;
    private ImageView select;

    public TextView getText() {
        return text;
    }

    /**
     * Changes the field but not the child already added, so the original TextView stays on screen.
     */
    public void setText(TextView text) {
        this.text = text;
    }

    public CircleImageView getImage() {
        return image;
    }

    public void setImage(CircleImageView image) {
        this.image = image;
    }

    public ImageView getSelect() {
        return select;
    }

    public void setSelect(ImageView select) {
        this.select = select;
    }

    public IFMainPageGridItem4Phone(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT in both directions, so the children decide the cell's size.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image = new CircleImageView(context);
        image.setBorderColor(Color.parseColor("#DFEFFF"));
        image.setBorderWidth(IFHelper.dip2px(context, 6));
        text = new TextView(context);
        select = new ImageView(context);
        // Fixed at 85 dp tall, while the width follows the cell.
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 85)));
        select.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts GONE, so it adds no height until it is shown.
        select.setVisibility(GONE);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with an end ellipsis, so a long name never wraps into a second line under
        // the image.
        text.setSingleLine();
        addView(image);
        addView(select);
        addView(text);
    }
}
