/*
 * Shows two choices, time and indicator. Tapping time opens DimensionIndicatorActivity with the
 * tag "time", and tapping indicator opens DimensionActivity with "indicator". This screen finishes
 * after either jump, so Back from the next screen does not return here.
 */
package org.server.surface.v2;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import org.server.surface.FatherActivity;
import org.server.surface2.R;

public class DimensionTypeActivity extends FatherActivity implements View.OnClickListener
{

	private LinearLayout dimonTime;
	private LinearLayout dimonIndicator;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before super.onCreate, since a window feature can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		layoutResID = R.layout.diemonsion_type;
		super.onCreate(savedInstanceState);
		dimonTime = (LinearLayout)findViewById(R.id.dimension_time);
		dimonIndicator = (LinearLayout)findViewById(R.id.dimension_indicator);
		
		dimonTime.setOnClickListener(this);
		dimonIndicator.setOnClickListener(this);
		
	}
	public void onClick(View v)
	{
		
		switch(v.getId())
		{
			case R.id.dimension_time:
				jumpToActivity(DimensionIndicatorActivity.class,"time");
				this.finish();
				break;
			case R.id.dimension_indicator:
				jumpToActivity(DimensionActivity.class,"indicator");
				this.finish();
				break;
		}
	}
	@Override
	protected void initControl() {
	}
	
}
