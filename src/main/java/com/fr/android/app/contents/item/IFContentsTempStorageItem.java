/*
 * Extends the collection row with an error marker at the far end of the text column.
 * initViewContent first lets the parent build its views, then adds a holder and an error
 * container. initViewLayout places the checkbox column first, then the cover, then a text column
 * holding the line view and a holder with the title and marker. setError switches the marker image
 * on or off.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFContentsTempStorageItem extends IFContentsCollectionItem {

    private LinearLayout holderLayout;
    private LinearLayout errorLayout;
    private ImageView errorMark;
    public static final int TEXT_WIDTH = 155;
    public static final int ITEM_SIZE = 50;

    public IFContentsTempStorageItem(Context context) {
        super(context);
    }

    @Override
    protected void initViewContent() {
        // Must run first: initViewLayout uses checkBoxLayout, checkBox, coverLayout, coverView,
        // textLayout, lineView and textView, which this class never creates itself.
        super.initViewContent();
        holderLayout = new LinearLayout(getContext());
        holderLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout = new LinearLayout(getContext());
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The error container fills the space after the title, and RIGHT gravity pushes the 50 dp
        // marker to the far edge.
        errorLayout.setGravity(Gravity.RIGHT);
        errorMark = new ImageView(getContext());
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), ITEM_SIZE), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initViewLayout() {
        checkBoxLayout.addView(checkBox);
        this.addView(checkBoxLayout);
        coverLayout.addView(coverView);
        this.addView(coverLayout);
        textLayout.addView(lineView);
        // Replaces the parent's title params with a fixed 155 dp width, so the error container
        // starts at the same offset in every row.
        textView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), TEXT_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT));
        holderLayout.addView(textView);
        errorLayout.addView(errorMark);
        holderLayout.addView(errorLayout);
        textLayout.addView(holderLayout);
        this.addView(textLayout);
    }

    //上传错误标识
    public void setError(boolean isError) {
        // Clearing uses a fully transparent ColorDrawable, so the marker keeps its 50 dp slot but
        // draws nothing. The null check covers calls made before initViewContent.
        if (errorMark != null) {
            if (isError) {
                errorMark.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_offline_submit_failed"));
            } else {
                errorMark.setImageDrawable(new ColorDrawable(0));
            }
        }
    }
}
