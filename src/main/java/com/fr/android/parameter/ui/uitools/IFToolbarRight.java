/*
 * Top tool bar of the pad screens: back, to-main and the title on the left, then the page
 * chooser, filter, submit, save, collect, share and close buttons on the right. Screens hide the
 * buttons they do not offer; close and to-main start hidden.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class IFToolbarRight extends IFToolBar {
    private TextView back;
    private TextView toMain;
    private TextView title;
    private TextView page;
    private TextView submit;
    private TextView save;
    private TextView share;
    private TextView close;

    /**
     * The order of addButton calls is the left-to-right order of the bar.
     */
    public IFToolbarRight(Context context) {
        super(context);
        // Weight 0 makes a button as wide as its content.
        back = addButton("返回", "icon_left_normal", 0);
        toMain = addButton("主页", "icon_home_normal", 0);
        toMain.setVisibility(View.GONE);
        // With weight 1 the title takes all the spare width, which pushes every button added after
        // it to the right edge.
        title = addButton("", "", 1);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        // Unlike the buttons, the title text is not centered horizontally but starts at its left
        // edge.
        title.setGravity(Gravity.CENTER_VERTICAL);
        page = addButton("页码", "icon_contents_normal", 0);
        // filter and collect fill the fields of IFToolBar, so its hideFilter, hideCollect and
        // listener setters act on these buttons.
        filter = addButton("筛选", "icon_screen_normal", 0);
        submit = addButton("提交", "icon_submint", 0);
        save = addButton("暂存", "icon_write_normal", 0);
        collect = addButton("收藏", "icon_collect_normal", 0);
        share = addButton("分享", "icon_at_normal", 0);
        close = addButton("关闭", "icon_cancel_normal", 0);
        // close stays hidden until showClose is called.
        close.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showClose() {
        close.setVisibility(View.VISIBLE);
    }

    public void hidePage() {
        page.setVisibility(View.GONE);
    }

    public void hideSubmit() {
        submit.setVisibility(View.GONE);
    }

    public void hideSave() {
        save.setVisibility(View.GONE);
    }

    public void hideBack() {
        back.setVisibility(View.GONE);
    }

    public void activeToMain() {
        toMain.setVisibility(View.VISIBLE);
    }

    public void setOnBackListener(OnClickListener listener) {
        // The same listener serves back and close, so close acts as back; close has no setter of
        // its own.
        back.setOnClickListener(listener);
        close.setOnClickListener(listener);
    }

    public void setOnToMainListener(OnClickListener listener) {
        toMain.setOnClickListener(listener);
    }

    public void setOnPageChooserListener(OnClickListener listener) {
        page.setOnClickListener(listener);
    }

    public void setOnSubmitListener(OnClickListener listener) {
        submit.setOnClickListener(listener);
    }

    public void setOnSaveListener(OnClickListener listener) {
        save.setOnClickListener(listener);
    }

    public void setOnShareListener(OnClickListener listener) {
        share.setOnClickListener(listener);
    }
}
