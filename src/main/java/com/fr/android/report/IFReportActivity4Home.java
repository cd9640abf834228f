/*
 * Runs the report in home mode and, while report content exists, turns the back key into the same
 * doRotation call that the to-main button makes.
 */
package com.fr.android.report;

import com.fr.android.app.utils.IFRotationHelper;

/**
 * 首页报表: 首页地址中的模板, 标题栏的回到目录按钮和返回键都转到目录
 */
public class IFReportActivity4Home extends IFReportActivityWithPath {

    IFRotationHelper rotateHelper;

    @Override
    protected boolean isHomeMode() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (reportContentUI != null) {
            reportContentUI.doRotation(this);
        } else {
            super.onBackPressed();
        }
    }
}
