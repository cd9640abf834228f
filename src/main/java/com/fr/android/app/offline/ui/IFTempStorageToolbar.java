/*
 * Header bar for the stash page, with a centered title, a back control on the left, and edit and
 * cancel buttons that share the right slot, only one of them visible at a time. The page sets the
 * title and listeners after construction and switches the right slot through setEditMode.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFTempStorageToolbar extends RelativeLayout {
	/**
	 * Width in dp of the edit and cancel slots, converted to pixels for each context.
	 */
	public static final int WIDTH = 70;
	private TextView edit;
	private TextView cancel;
	private TextView titleText;
	private LinearLayout back;
	
	public IFTempStorageToolbar(Context context) {
		super(context);
		initLayout(context);
	}
	
	private void initLayout(Context context) {
		// LinearLayout params because the page adds the bar into its vertical LinearLayout holder.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50)));
		titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		titleText.setGravity(Gravity.CENTER);
		LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleText,titleLayout);
		// Cancel starts hidden; it and edit both use ALIGN_PARENT_RIGHT, so they sit in the same
		// slot.
		cancel = createButton(context, "取消");
		cancel.setVisibility(View.GONE);
		LayoutParams cancelLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, WIDTH),
				LayoutParams.FILL_PARENT);
		cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(cancel, cancelLayout);
		back = createBackLayout(context);
		LayoutParams backLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(back, backLayout);
		edit = createButton(context, "编辑");
		LayoutParams editLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, WIDTH),
				LayoutParams.FILL_PARENT);
		editLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(edit, editLayout);
	}

	/**
	 * Blue 17sp text with 15dp side padding; it does nothing on click until a listener is set.
	 */
	private TextView createButton(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		textView.setTextSize(17);
		textView.setText(text);
		return textView;
	}

	/**
	 * A 25dp-wide arrow icon followed by text; the whole layout takes the back listener.
	 */
	private LinearLayout createBackLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		ImageView backIcon = new ImageView(context);
		backIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), LayoutParams.WRAP_CONTENT));
		backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		layout.addView(backIcon);
		TextView backText = new TextView(context);
		backText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		backText.setTextSize(17);
		backText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		backText.setText("返回");
		layout.addView(backText);
		return layout;
	}

	/**
	 * Keeps exactly one of cancel and edit visible.
	 */
	public void setEditMode(boolean isInEdit) {
		if(isInEdit){
			cancel.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
		}
		else {
			cancel.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides only edit; a later setEditMode(false) shows it again.
	 */
	public void hideEditButton(){
		if(edit != null){
			edit.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String titleText) {
		if(this.titleText != null) {
			this.titleText.setText(titleText);
		}
	}
	
	/**
	 * The fields are created in the constructor, so these null guards only matter if a setter ran
	 * before initLayout.
	 */
	public void setOnCancelListener(View.OnClickListener listener) {
		if(cancel != null) {
			cancel.setOnClickListener(listener);
		}
	}
	
	public void setOnBackListener(View.OnClickListener listener) {
		if(back != null) {
			back.setOnClickListener(listener);
		}
	}
	
	public void setOnEditListener(View.OnClickListener listener) {
		if(edit != null) {
			edit.setOnClickListener(listener);
		}
	}
}
