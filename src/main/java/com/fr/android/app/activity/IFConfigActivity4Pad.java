/*
 * Pad version of the settings screen. initLayout places the settings content in a centred panel
 * over a translucent dark backdrop, with a "设置" title above a scroll view. It fills the superclass
 * fields layout and scrollView and uses createTitle. It adds the superclass's root view into the
 * scroll view, so root must exist before this method runs.
 */
package com.fr.android.app.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

/**
 * <p>
 * <b>说       明：</b>pad设置信息
 */
public class IFConfigActivity4Pad extends IFConfigActivity {
    /**
     * Alpha 160 of 255 makes the backdrop about 63% opaque dark grey, so the screen behind the
     * panel stays faintly visible.
     */
    public static final int COLOR = Color.argb(160, 30, 30, 30);
    private int innerHeight;

    @Override
    protected void initLayout() {
        // Must run before the scroll view is built, because innerHeight sets that view's height.
        initSize();
        LinearLayout relayout = new LinearLayout(this);
        relayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        relayout.setGravity(Gravity.CENTER);
        relayout.setBackgroundColor(COLOR);

        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(createTitle("设置"));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540),  innerHeight));
        scrollView.addView(root);

        layout.addView(scrollView);
        relayout.addView(layout);
        this.setContentView(relayout);
    }

    private void initSize() {
        // Screen height minus 50dp top and bottom, capped at 620dp. For example, 800dp of screen
        // gives 700dp, which is capped to 620dp, while 600dp gives 500dp.
        innerHeight = IFContextManager.getScreenHeight(this) - IFHelper.dip2px(this, 50) * 2;
        if (innerHeight > IFHelper.dip2px(this, 620)) {
            innerHeight = IFHelper.dip2px(this, 620);
        }
    }
}
