/*
 * Title bar of the add-server screen: back on the left, the two-part scan | edit switch in the
 * centre and submit on the right.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * Every control is created in the constructor and never replaced, so each getter returns the same
 * ImageView for the life of the bar, and callers attach their click handlers to those views rather
 * than to the bar.
 */
public class IFAddServerTitleUI4Phone extends RelativeLayout {

    /**
     * back and submit are direct children of this RelativeLayout, while qrscan and edit sit side
     * by side inside one horizontal LinearLayout that forms the centre switch.
     */
    private ImageView back, qrscan, edit, submit;

    public IFAddServerTitleUI4Phone(Context context) {
        super(context);
        setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_background"));
        // Side buttons are 40dp wide and as tall as the bar; the centre switch is 30dp tall with
        // two 60dp halves, so it is 120dp wide in all.
        int size = IFHelper.dip2px(context, 40);
        // The cast works because button() has already given the view RelativeLayout params; only
        // the left or right alignment rule is added here.
        back = button(context, "icon_leftblue_normal", size);
        ((LayoutParams) back.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, TRUE);
        submit = button(context, "icon_submint", size);
        ((LayoutParams) submit.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, TRUE);
        LinearLayout menu = new LinearLayout(context);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 30));
        menuParams.addRule(CENTER_IN_PARENT, TRUE);
        menu.setLayoutParams(menuParams);
        menu.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_background"));
        qrscan = new ImageView(context);
        // The images are set once here, white for the scan half and blue for the edit half, and
        // this class has no method that changes them.
        qrscan.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_qrcode_white"));
        edit = new ImageView(context);
        edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        int width = IFHelper.dip2px(context, 60);
        menu.addView(qrscan, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        menu.addView(edit, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        // The RelativeLayout rules, not this order of adding, decide where the three children sit.
        addView(back);
        addView(menu);
        addView(submit);
    }

    /**
     * Builds one side button with its icon centred and unscaled, width size, full height and
     * centred vertically; the caller adds the horizontal alignment rule.
     */
    private ImageView button(Context context, String drawable, int size) {
        ImageView view = new ImageView(context);
        view.setImageResource(IFResourceUtil.getDrawableId(context, drawable));
        view.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL, TRUE);
        view.setLayoutParams(params);
        return view;
    }

    public ImageView getSubmit() {
        return submit;
    }

    public ImageView getQrscan() {
        return qrscan;
    }

    public ImageView getEdit() {
        return edit;
    }

    public ImageView getBack() {
        return back;
    }
}
