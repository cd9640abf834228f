/*
 * Builds the phone screen for adding a server: a title bar on top, then a vertical form with name
 * and address fields, plus a camera preview and a scan overlay that both start hidden. The
 * constructor creates and positions every child, so the getters return the instances it made, and
 * the four image getters pass straight through to the title bar's buttons. The form and the
 * preview both attach below view id 1, the id given to the title bar. This class never changes the
 * preview's or overlay's visibility after construction.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * <B>说       明：</B> Android手机添加服务器的UI
 */
public class IFAddServerUI4Phone extends RelativeLayout {

    private IFAddServerTitleUI4Phone titleUI;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    private LinearLayout serverMsg;
    private EditText servername;
    private EditText url;
    
    public SurfaceView getSurfaceView() {
    	return surfaceView;
    }
    
	public ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}
	
	public LinearLayout getServerMsg() {
		return this.serverMsg;
	}
	
	public EditText getServername() {
		return this.servername;
	}

	/**
	 * Replaces only the field: the EditText already added to serverMsg stays on screen, so a view
	 * passed in here is not shown unless it is added elsewhere.
	 */
	public void setServername(EditText servername) {
		this.servername = servername;
	}

	public EditText getUrl() {
		return url;
	}

	public void setUrl(EditText url) {
		this.url = url;
	}

	public IFAddServerUI4Phone(Context context) {
		super(context);
		titleUI = new IFAddServerTitleUI4Phone(context);
		// Id 1 is the anchor for the RelativeLayout.BELOW rules on surfaceParams and
		// serverMsgParams, so it must stay unique among this layout's children.
		titleUI.setId(1);
		surfaceView = new SurfaceView(context);
		viewfinderView = new ViewfinderView(context,null);
		serverMsg = new LinearLayout(context);
		servername = new EditText(context);
		url = new EditText(context);
		// 标题栏
		RelativeLayout.LayoutParams titleUIParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
		// -1 is RelativeLayout.TRUE, which turns on a verb rule that takes no anchor view.
		titleUIParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleUI.setLayoutParams(titleUIParams);
		
		RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		surfaceParams.addRule(RelativeLayout.BELOW, 1);
		// The preview fills everything below the title bar but starts GONE, so the form shows
		// first.
		surfaceView.setVisibility(View.GONE);
		surfaceView.setLayoutParams(surfaceParams);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The overlay has no position rule, so when shown it wraps its content at the layout's
		// top-left corner.
		viewfinderView.setVisibility(View.GONE);
		viewfinderView.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams servernameline = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,  IFHelper.dip2px(context, 40));
		servername.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
		servername.setHint("服务器名称");
		servername.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
		servername.setSingleLine(true);
		servername.setLayoutParams(servernameline);
		
		LinearLayout.LayoutParams passwordline = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40));
		url.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
		// Only the address field gets a top margin, which leaves a 14dp gap between the two
		// stacked fields.
		passwordline.setMargins(0, IFHelper.dip2px(context, 14), 0, 0);
		url.setHint("服务器地址");
		url.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
		url.setSingleLine(true);
		url.setLayoutParams(passwordline);
		
		serverMsg.addView(servername);
		serverMsg.addView(url);
		
		RelativeLayout.LayoutParams serverMsgParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 109dp top margin adds to the BELOW rule, so the form starts 109dp under the 40dp
		// title bar, with 15dp on each side.
		serverMsgParams.setMargins(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 109), IFHelper.dip2px(context, 15), 0);
		serverMsg.setOrientation(LinearLayout.VERTICAL);
		serverMsgParams.addRule(RelativeLayout.BELOW,1);
		serverMsg.setLayoutParams(serverMsgParams);
		
		// Children added later draw above earlier ones, so a visible preview covers the form and
		// the overlay draws over the preview.
		this.addView(titleUI);

		this.addView(serverMsg);
		this.addView(surfaceView);
		this.addView(viewfinderView);
	}

	/**
	 * Asks the title bar each time; no button reference is kept here.
	 */
	public ImageView getSubmit() {
		return titleUI.getSubmit();
	}
	
	public ImageView getQrscan() {
		return titleUI.getQrscan();
	}
	public ImageView getEdit() {
		return titleUI.getEdit();
	}
	
	public ImageView getBack() {
		return titleUI.getBack();
	}
}
