/*
 * Builds a list row in code: a 55dp row with an icon on the left and, beside it, a title over a
 * small value line above a 1px divider. The constructor calls initRes, initView, then initLayout.
 * initLayout attaches the views initView creates, so overrides must keep that order. Callers fill
 * the views through the getters, then call checkValueStatus to hide an empty value line.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

public class IFParaListItem extends LinearLayout{
	// widget
	protected ImageView line;
	protected ImageView imageView;
	protected TextView  textView;
	protected TextView valueView;

	private LinearLayout layout;
	private LinearLayout textLinerLayout;
	private LinearLayout sub;
	private final static int TITLE_HEIGHT = 30;
	protected void initRes(Context context){
		// Only the pressed state has a drawable, so the row is light grey while pressed and has no
		// background otherwise.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
		setBackgroundDrawable(drawable);
	}
	public IFParaListItem(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initRes(context);
		initView(context);
		initLayout(context);
	}

	protected void initLayout(Context context) {
		// AbsListView.LayoutParams is used since the row is a child of a list view; the height is
		// fixed at 55dp.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 55));
		setLayoutParams(lp);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutInnerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutInnerLp);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		textLinerLayout = new LinearLayout(context);
		textLinerLayout.setOrientation(LinearLayout.VERTICAL);
		// The text column is TITLE_HEIGHT + 24 = 54dp tall, leaving the 1px divider below it
		// inside the row.
		textLinerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, TITLE_HEIGHT + 24)));
		textLinerLayout.setGravity(Gravity.CENTER_VERTICAL);
		sub = new LinearLayout(context);
		sub.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		sub.setOrientation(LinearLayout.VERTICAL);
		textLinerLayout.setPadding(0, 0, 0, 0);
		layout.addView(imageView);
		textLinerLayout.addView(textView);
		textLinerLayout.addView(valueView);
		sub.addView(textLinerLayout);
		sub.addView(line);
		layout.addView(sub);
		addView(layout);
	}

	protected void initView(Context context){
		imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 55),
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
		imageView.setClickable(false);
		textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, TITLE_HEIGHT)));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(17);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// Replaces the CENTER_VERTICAL set above, so the title sits at the bottom of its 30dp
		// slot, close to the top-aligned value line.
		textView.setGravity(Gravity.BOTTOM);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
		valueView = new TextView(context);
		valueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 25) - 1));
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		valueView.setTextSize(11);
		valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		valueView.setGravity(Gravity.TOP);
		valueView.setSingleLine(true);
		valueView.setEllipsize(TextUtils.TruncateAt.END);
		valueView.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
		
		line = new ImageView(context);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.LTGRAY);
	}

	public void setText(String text){
	}

	public void setValue(String value){
	}

	public void checkValueStatus() {
		// getText returns a CharSequence, so it is made a String for the blank check. A GONE value
		// line frees its space, and the centred text column then centres the title alone.
		if(IFStringUtils.isBlank(String.valueOf(valueView.getText()))) {
			valueView.setVisibility(View.GONE);
		} else {
			valueView.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public TextView getValueView() {
		return valueView;
	}
}
