/*
 * Builds a vertical, centred grid cell for the tablet main page. It holds a circular bordered
 * image 85 dp tall, a selection image hidden at first, and a single-line centred title. The
 * constructor creates and adds everything, and callers fill in content through the getters.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;

public class IFMainPageGridItem4Pad extends LinearLayout {

    private CircleImageView image;
    private TextView text;
    private ImageView select;
    private static final int RESERVED_SPACE = 179;

    private DisplayMetrics dim;
    private Context context;


    public TextView getText() {
        return text;
    }

    /**
     * Replaces only the field: the TextView added in the constructor stays on screen, so getText
     * may then return a view that is not shown.
     */
    public void setText(TextView text) {
        this.text = text;
    }

    public CircleImageView getImage() {
        return image;
    }

    /**
     * Like setText, this changes the field but not the child already added.
     */
    public void setImage(CircleImageView image) {
        this.image = image;
    }

    public ImageView getSelect() {
        return select;
    }

    public void setSelect(ImageView select) {
        this.select = select;
    }

    public IFMainPageGridItem4Pad(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Fills the cell it is given. AbsListView params are used because the cell is placed in a
        // GridView-type parent.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        image = new CircleImageView(context);
        // A 6 dp border in a fixed hex colour is drawn around the circular image.
        image.setBorderColor(Color.parseColor("#DFEFFF"));
        image.setBorderWidth(IFHelper.dip2px(context, 6));
        text = new TextView(context);
        select = new ImageView(context);

        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 85)));
        select.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts GONE, taking no space until a caller shows it through getSelect.
        select.setVisibility(GONE);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A 5 dp top padding separates the title from the image; the phone cell has no such
        // padding.
        text.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, 0);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setSingleLine();

        // The order of addView calls sets the vertical order: image, selection mark, title.
        addView(image);
        addView(select);
        addView(text);

    }
}
