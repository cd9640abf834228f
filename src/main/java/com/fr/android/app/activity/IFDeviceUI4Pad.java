/*
 * Pad device-management panel: a white 540x620dp box centred in this layout. A 44dp top bar holds
 * a "关闭" button on the left and a centred "设备管理" title, above a list that fills the rest. The list
 * adapter and close handler come from outside through setListAdapter and setOnCloseClick. The
 * constructor creates every child, so both can be called any time after construction.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * <B>说       明：</B> Android平板设备管理界面
 */
public class IFDeviceUI4Pad extends RelativeLayout {

	private RelativeLayout topTool;
	private ListView device;
	private TextView close;
	private TextView title;
	private LinearLayout layout;
	
	public void setListAdapter(ListAdapter adapter){
		device.setAdapter(adapter);
	}
	
	public void setOnCloseClick(View.OnClickListener ok){
		close.setOnClickListener(ok);
	}
	
	public IFDeviceUI4Pad(Context context) {
		super(context);
		
		// The size is fixed in dp, so the box stays the same size on any screen. On a screen
		// smaller than 540x620dp it is clipped.
		int width = IFHelper.dip2px(context, 540);
		int height = IFHelper.dip2px(context, 620);
		
		topTool = new RelativeLayout(context);
		device = new ListView(context);
		close = new TextView(context);
		title = new TextView(context);
		layout = new LinearLayout(context);
		
		close.setText("关闭");
		close.setGravity(Gravity.CENTER);
		close.setTextSize(17);
		close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Close sits 15dp from the left and the title is centred in the bar. Both take the bar's
		// full height and centre their text, so they line up.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		closeParams.setMargins(IFHelper.dip2px(context, 15), 0, 0, 0);
		close.setLayoutParams(closeParams);
		
		title.setText("设备管理");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		title.setLayoutParams(titleParams);
		
		LinearLayout.LayoutParams top_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44));
		topTool.setLayoutParams(top_layout_params);
		topTool.addView(close);
		topTool.addView(title);
		
		// The list comes after the 44dp bar in a vertical LinearLayout, so MATCH_PARENT leaves it
		// the remaining 576dp of the 620dp box.
		LinearLayout.LayoutParams list_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		device.setLayoutParams(list_layout_params);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(topTool);
		layout.addView(device);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Only the inner box is white; the area of this layout outside the box keeps no
		// background.
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(layoutParams);
		addView(layout);
	}

	
}
