/*
 * Builds a fixed-height white bar with a tappable check group on the left (an image and a label)
 * and a centred text button. Callers supply the click listeners for the check group and the
 * button. The constructor runs initBaseLayout, initViewContent, then initViewLayout, and
 * subclasses that override these must keep that order, because initViewLayout adds views that the
 * content step creates. The selected flag changes only through setSelectedAll, which also swaps
 * the check image. A tap never toggles the flag by itself, so the check-group listener has to call
 * setSelectedAll.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFCollectionPadBottomTool extends RelativeLayout {

	protected ImageView checkBox;
	protected TextView checkText;
	protected TextView buttonText;
	protected LinearLayout checkLayout;
	
	/**
	 * Mirrors which image checkBox shows, and isSelected returns this flag instead of the View's
	 * own selection state.
	 */
	private boolean selected;
	
	public IFCollectionPadBottomTool(Context context) {
		super(context);	
		
		initBaseLayout();
		initViewContent();
		initViewLayout();
	}

	protected void initBaseLayout() {
		// 35dp, converted to pixels by IFHelper.dip2px, is also the height given to the label and
		// the check group, so they fill the bar vertically.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 35));
		this.setLayoutParams(params);
		this.setBackgroundColor(Color.WHITE);
	}

	protected void initViewContent() {
		checkBox = new ImageView(getContext());
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), IFHelper.dip2px(getContext(), 15)));
		checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
		// Starts false to match the unselected image set just above.
		selected = false;

		checkText = new TextView(getContext());
		checkText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 200), IFHelper.dip2px(getContext(), 35)));
		checkText.setGravity(Gravity.CENTER_VERTICAL);
		checkText.setText("全选");
		checkText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		checkText.setTextSize(17);
		
		checkLayout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, IFHelper.dip2px(getContext(), 35));
		checkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		checkLayout.setGravity(Gravity.CENTER);
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		buttonText = new TextView(getContext());
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Centred in the whole bar, not beside the check group, so the button's position does not
		// depend on the label's width.
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonText.setLayoutParams(buttonParams);
		buttonText.setGravity(Gravity.CENTER);
		buttonText.setText("删除");
		buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		buttonText.setTextSize(17);	
	}

	protected void initViewLayout() {
		checkLayout.addView(checkBox);
		checkLayout.addView(checkText);
		this.addView(checkLayout);
		this.addView(buttonText);
	}
	
	public void setSelectedAll (boolean hasSelected) {
		selected = hasSelected;
		// If checkBox has not been created, the image is not swapped, but the flag is still
		// recorded.
		if (checkBox != null) {
			if (hasSelected) {
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_selected"));
			} else {
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
			}
		}
	}
	
	/**
	 * The listener goes on the whole check group, so a tap on either the image or the label
	 * triggers it.
	 */
	public void setOnCheckBoxClicked (View.OnClickListener listener) {
		if (checkLayout != null) {
			checkLayout.setOnClickListener(listener);
		}
	}
	
	public void setOnButtonClicked (View.OnClickListener listener) {
		if (buttonText != null) {
			buttonText.setOnClickListener(listener);
		}
	}
	
	/**
	 * Reports this bar's own flag rather than the state that View.setSelected would set.
	 */
	@Override
	public boolean isSelected () {
		return selected;
	}
}
