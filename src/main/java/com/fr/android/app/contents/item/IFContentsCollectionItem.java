/*
 * A collection row with a checkbox on the far left. The checkbox is shown only in edit mode, and
 * its image tracks whether the entry is selected.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * 主页收藏功能item
 *
 */
public class IFContentsCollectionItem extends IFContentsBaseItem {

    /**
     * These fields have no initializers because they are assigned in initViewContent during the
     * superclass constructor, and an initializer would clear them afterwards.
     */
    protected LinearLayout checkBoxLayout;
    protected ImageView checkBox;

    public IFContentsCollectionItem(Context context) {
        super(context);
    }

    @Override
    protected void initViewContent() {
        super.initViewContent();
        int padding = IFHelper.dip2px(getContext(), 9);
        checkBoxLayout = new LinearLayout(getContext());
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        checkBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxLayout.setPadding(0, 0, padding, 0);
        checkBoxLayout.setVisibility(GONE);
        checkBox = new ImageView(getContext());
        // The box is twice the 9dp padding, so it is 18dp square, with the same 9dp gap to its
        // right.
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(padding * 2, padding * 2));
    }

    @Override
    protected void initViewLayout() {
        checkBoxLayout.addView(checkBox);
        // Added before the base views, so the checkbox comes first in the horizontal row, ahead of
        // the cover.
        addView(checkBoxLayout);
        super.initViewLayout();
    }

    public void setInEdit(boolean isInEdit){
        if(checkBoxLayout != null && checkBox != null){
            if(isInEdit){
                // Entering edit mode resets the image to unselected. The adapter calls setSelected
                // right after, so the real state wins.
                checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
                checkBoxLayout.setVisibility(VISIBLE);
            } else{
                checkBoxLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Only swaps the checkbox image. super is not called, so the View's own selected state is
     * unchanged.
     */
    @Override
    public void setSelected(boolean isSelected){
        if(checkBox != null){
            if(isSelected){
                checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_selected"));
            } else{
                checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
            }
        }
    }

    public void setOnCheckBoxClicked(OnClickListener clickListener){
        if(checkBoxLayout != null){
            checkBoxLayout.setOnClickListener(clickListener);
        }
    }

}
