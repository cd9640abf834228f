/*
 * Builds the tablet add-server screen in code. A title bar is pinned to the top, with a centered
 * vertical form holding name and address fields below it. A full-size camera preview and a
 * viewfinder overlay start hidden. The title bar's buttons are exposed through delegating getters,
 * and the form, preview and viewfinder through getters and setters, so an activity can switch
 * between the form and scan views by toggling visibility.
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
 * 平板的 添加服务器UI画面
 */
public class IFAddServerUI4Pad extends RelativeLayout {

    private Context context;
    /**
     * Owns the submit, scan, edit and back buttons returned by the getters at the end.
     */
    private IFAddServerTitleUI4Pad titleUI;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private LinearLayout serverMsg;
    private EditText servername;
    private EditText url;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    public LinearLayout getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(LinearLayout serverMsg) {
        this.serverMsg = serverMsg;
    }

    public EditText getServername() {
        return servername;
    }

    public void setServername(EditText servername) {
        this.servername = servername;
    }

    public EditText getUrl() {
        return url;
    }

    public void setUrl(EditText url) {
        this.url = url;
    }

    public IFAddServerUI4Pad(Context context) {
        super(context);
        this.context = context;

        titleUI = new IFAddServerTitleUI4Pad(context);
        // Id 1 is the anchor that the preview and the form use in their BELOW rules.
        titleUI.setId(1);
        surfaceView = new SurfaceView(context);
        viewfinderView = new ViewfinderView(context, null);

        serverMsg = new LinearLayout(context);
        servername = new EditText(context);
        url = new EditText(context);

        // Title height is 40 dp, converted to pixels for the current density.
        LayoutParams titleLp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40));
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleUI.setLayoutParams(titleLp);

        RelativeLayout.LayoutParams surfaceViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        surfaceViewParams.addRule(RelativeLayout.BELOW, 1);
        surfaceView.setVisibility(View.GONE);
        surfaceView.setLayoutParams(surfaceViewParams);

        // The viewfinder gets no position rule, so it sits at the parent's top-left corner.
        RelativeLayout.LayoutParams vfvParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewfinderView.setVisibility(View.GONE);
        viewfinderView.setLayoutParams(vfvParams);

        // Both fields are 347 by 40 dp; the address field adds a 14 dp top margin to separate
        // them.
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));

        servername
                .setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        servername.setHint("服务器名称");
        servername.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        servername.setSingleLine(true);
        servername.setLayoutParams(nameParam);

        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));

        url.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        urlParams.setMargins(0, IFHelper.dip2px(context, 14), 0, 0);
        url.setHint("服务器地址");
        url.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        url.setSingleLine(true);
        url.setLayoutParams(urlParams);

        serverMsg.addView(servername);
        serverMsg.addView(url);

        LayoutParams serverMsgParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the form 109 dp below the title, with 15 dp side margins, centered horizontally.
        serverMsgParam.setMargins(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 109), IFHelper.dip2px(context, 15), 0);
        serverMsg.setOrientation(LinearLayout.VERTICAL);
        serverMsgParam.addRule(RelativeLayout.BELOW, 1);
        serverMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        serverMsg.setLayoutParams(serverMsgParam);

        // Order of adding sets drawing order: the preview and viewfinder come last, so they draw
        // over the form when visible.
        this.addView(titleUI);
        this.addView(serverMsg);
        this.addView(surfaceView);
        this.addView(viewfinderView);
    }

    /**
     * Pass-through to the title bar, which creates and holds these buttons.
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
