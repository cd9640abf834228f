/*
 * Shows one entry of a tablet index as a round icon with a short caption under it, centred in a
 * vertical layout. The constructor runs base setup, then view creation, then assembly, because
 * assembly adds the views that creation makes. setText and setIcon fill in the content.
 * setSelected switches between a bordered 75 dp icon and a borderless, larger icon with a short
 * grow animation.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;

public class IFPadSecondIndexListItem extends LinearLayout {

    private CircleImageView itemImage;

    private TextView itemText;

    public static final int DURATION_MILLIS = 200;

    public static final int IMAGE_SIZE = 75;

    /**
     * The selected icon is 10% larger: with a size of 150 px, (int) (150 * 1.1) gives 165 px.
     */
    public static final double SIZE_RATIO = 1.1D;

    /**
     * The animation starts at 0.83 of the enlarged icon, about 0.913 of the unselected size (0.83
     * × 1.1), so it begins a little smaller than the icon it replaces and grows to full size.
     */
    public static final float FROM_RATIO = 0.83f;

    public static final float TO_RATIO = 1.0f;

    public static final float PIVOT_VALUE = 0.5f;

    public IFPadSecondIndexListItem(Context context) {
        super(context);
        initBaseLayout();
        initViewContent();
        initViewLayout();
    }

    private void initBaseLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViewContent() {
        int size = IFHelper.dip2px(getContext(), IMAGE_SIZE);
        itemImage = new CircleImageView(getContext());
        itemImage.setBorderColor(Color.parseColor("#DFEFFF"));
        itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 6));
        itemImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        itemText = new TextView(getContext());
        // The caption is as wide as the icon, so a caption wider than the icon is cut with an
        // ellipsis.
        itemText.setLayoutParams(new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemText.setGravity(Gravity.CENTER_HORIZONTAL);
        itemText.setPadding(0, IFHelper.dip2px(getContext(), 6), 0, 0);
        itemText.setTextSize(15);
        itemText.setSingleLine();
        itemText.setEllipsize(TextUtils.TruncateAt.END);
        itemText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

    }

    private void initViewLayout() {
        addView(itemImage);
        addView(itemText);
    }

    public void setText(String text) {
        if (itemText != null) {
            itemText.setText(text);
        }
    }

    public void setIcon(Drawable drawable) {
        if (itemImage != null) {
            itemImage.setImageDrawable(drawable);
        }
    }

    public void setIcon(int resID) {
        if (itemImage != null) {
            itemImage.setImageResource(resID);
        }
    }

    public void setIcon(Bitmap bitmap) {
        if (itemImage != null) {
            // Wraps the bitmap in a BitmapDrawable so it goes through the same setImageDrawable
            // call as setIcon(Drawable).
            itemImage.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Takes the flag and does nothing with it.
     */
    public void setUpdated(boolean isUpdated) {

    }

    /**
     * Selecting removes the border and sets the params to 110% size at once. Then a ScaleAnimation
     * grows the icon from 83% to full scale over 200 ms, pivoting at its centre. With fillAfter
     * false no transform stays after the run, which matches the layout because the end scale is
     * 1.0. Deselecting restores the 75 dp size and 6 dp border at once, with no animation. Only
     * the icon is changed.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (itemImage != null) {
            int size = IFHelper.dip2px(getContext(), IMAGE_SIZE);
            if (isSelected) {
                itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 0));
                itemImage.setLayoutParams(new LinearLayout.LayoutParams((int) (size * SIZE_RATIO), (int) (size * SIZE_RATIO)));
                ScaleAnimation scaleAnimation = new ScaleAnimation(FROM_RATIO, TO_RATIO, FROM_RATIO, TO_RATIO, ScaleAnimation.RELATIVE_TO_SELF, PIVOT_VALUE, ScaleAnimation.RELATIVE_TO_SELF, PIVOT_VALUE);
                scaleAnimation.setDuration(DURATION_MILLIS);
                scaleAnimation.setFillAfter(false);
                itemImage.setAnimation(scaleAnimation);
                scaleAnimation.start();
            } else {
                itemImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 6));
            }
        }
    }
}
