/*
 * Wraps any content view in a pull-to-refresh frame. A 45dp white hint strip is added first, and
 * the inner container, which fills the frame, is added after it, so it is drawn over the strip and
 * exposes it only when its content is scrolled down. Calls from the hosting screen are forwarded
 * to the inner container, and exitRefresh also shows a top message with the outcome.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFPull2RefreshLayout extends FrameLayout {

    private IFPull2RefreshHintLayout hintLayout;
    private IFPull2RefreshInnerContainer pull2RefreshContainer;
    private boolean hasBg = true;
    private boolean isEnabled = true;

    public IFPull2RefreshLayout(Context context) {
        super(context);
        initTopHint();
        initInnerContainer();
    }

    private void initTopHint() {
        hintLayout = new IFPull2RefreshHintLayout(this.getContext());
        hintLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 45)));
        hintLayout.setBackgroundColor(Color.WHITE);
        this.addView(hintLayout);

    }

    private void initInnerContainer() {
        pull2RefreshContainer = new IFPull2RefreshInnerContainer(this.getContext());
        pull2RefreshContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The container needs the hint to switch its look with each state and to hide it after a
        // pull that does not refresh.
        pull2RefreshContainer.setTopHint(hintLayout);
        pull2RefreshContainer.setFocusableInTouchMode(true);
        pull2RefreshContainer.setFocusable(true);
        this.addView(pull2RefreshContainer);
    }

    public void addRefreshView(View refreshView) {
        if (pull2RefreshContainer != null) {

            // Each call replaces the previous content; the view is wrapped in a vertical
            // LinearLayout that carries the optional background.
            pull2RefreshContainer.removeAllViews();
            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.addView(refreshView);
            // hasBg is read only here, so setHasBg must be called before addRefreshView to take
            // effect.
            if (hasBg) {
                container.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_index_background"));
            }
            pull2RefreshContainer.addView(container);
        }
    }

    public void setRefreshListener(IFPull2RefreshListener refreshListener) {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.setRefreshListener(refreshListener);
        }
    }

    public void exitRefresh(boolean success) {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefresh(success);
        }
        if (success) {
            IFUITopMessager.topInfo(getContext(), "刷新成功", IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            IFUITopMessager.topInfo(getContext(), "刷新失败", IFUIConstants.TEXT_COLOR_RED);
        }
    }

    public void cancelRefresh() {
        if (pull2RefreshContainer != null) {
            // Takes the same path as a successful exitRefresh, but shows no top message.
            pull2RefreshContainer.exitRefresh(true);
        }
    }

    /**
     * 清除刷新状态
     */
    public void clearStatus() {
        if (pull2RefreshContainer != null) {
            // Unlike exitRefresh, the content scrolls back at once without the one-second result
            // display.
            pull2RefreshContainer.exitRefreshImmediate();
        }
    }

    /**
     * 设置是否有背景色
     */
    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }

    /**
     * 设置是否可滚动
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called; only the inner container's own flag changes, which makes
        // it ignore touches.
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.setEnabled(enabled);
        }
    }
}
