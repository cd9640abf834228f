package com.fr.android.report;

/**
 * 横屏和平板的页面选择: 各页横向排列
 */
public class IFGalleryActivityHorizontal extends IFGalleryActivity {

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
