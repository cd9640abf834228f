/*
 * Phone device list screen. It shows the "device" layout and fills its list through an
 * IFDeviceAdapter. The adapter is given the item layout and the name and MAC view ids, all
 * resolved by name through IFResourceUtil. The back image calls onBackPressed.
 */
package com.fr.android.app.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fr.android.app.widgets.IFDeviceAdapter;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * <B>说       明：</B>Android手机端设备列表界面
 */
public class IFDeviceActivity extends ListActivity {

    private List<Map<String, Object>> data;
    private IFDeviceAdapter adapter;
    private static final String DEBUG_TAG = "IFDeviceActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_server = IFResourceUtil.getLayoutId(this, "device");
		setContentView(layout_server);
        int layout_list_device_item = IFResourceUtil.getLayoutId(this, "list_device_item");
        int id_device_name= IFResourceUtil.getId(this, "device_name");
        int id_device_mac= IFResourceUtil.getId(this, "device_mac");
		
		// The anonymous subclass has an empty body, so it behaves exactly like IFDeviceAdapter.
		adapter = new IFDeviceAdapter(this, layout_list_device_item, id_device_name, id_device_mac) {

		};
		setListAdapter(adapter);
		
		// The "device" layout must contain a view named device_back; otherwise findViewById
		// returns null and setting the listener throws.
		ImageView back = (ImageView) findViewById(IFResourceUtil.getId(this, "device_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IFDeviceActivity.this.onBackPressed();
			}
		});
	}
	
}
