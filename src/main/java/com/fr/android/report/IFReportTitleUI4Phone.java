package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 手机上报表和表单的标题栏: 返回(或关闭)、标题、暂存、提交和回到首页; 暂存和提交在给了监听后才显示
 */
public class IFReportTitleUI4Phone extends LinearLayout {

    private ImageView back;
    private TextView title;
    private TextView save;
    private TextView submit;
    private ImageView toMain;

    public IFReportTitleUI4Phone(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(242, 244, 246));
        int pad = IFHelper.dip2px(context, 8);
        setPadding(pad, 0, pad, 0);

        back = new ImageView(context);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        addView(back, new LayoutParams(IFHelper.dip2px(context, 36), IFHelper.dip2px(context, 36)));

        title = new TextView(context);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        save = createButton(context, "暂存");
        submit = createButton(context, "提交");

        toMain = new ImageView(context);
        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
        toMain.setVisibility(GONE);
        addView(toMain, new LayoutParams(IFHelper.dip2px(context, 36), IFHelper.dip2px(context, 36)));
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setTextSize(16);
        int pad = IFHelper.dip2px(context, 6);
        button.setPadding(pad, pad, pad, pad);
        // 没有动作的按钮不显示, 给了监听才出现
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * 返回键显示为关闭, 作用不变
     */
    public void showClose() {
        back.setImageResource(IFResourceUtil.getDrawableId(getContext(), "round_close"));
    }

    public void setOnBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void hideBack() {
        back.setVisibility(View.INVISIBLE);
    }

    /**
     * 首页模式: 显示回到首页按钮
     */
    public void activeToMain() {
        toMain.setVisibility(VISIBLE);
    }

    public void setOnToMainClickListener(OnClickListener listener) {
        toMain.setOnClickListener(listener);
    }

    public void setOnSubmitListener(OnClickListener listener) {
        submit.setOnClickListener(listener);
        submit.setVisibility(VISIBLE);
    }

    public void setOnSaveListener(OnClickListener listener) {
        save.setOnClickListener(listener);
        save.setVisibility(VISIBLE);
    }

    /**
     * 提交按钮换成别的文字(作用由setOnSubmitListener给出)
     */
    public void setCustomSubmitButton(String text) {
        submit.setText(text);
    }

    public void hideSubmit() {
        submit.setVisibility(GONE);
    }

    public void hideSave() {
        save.setVisibility(GONE);
    }
}
