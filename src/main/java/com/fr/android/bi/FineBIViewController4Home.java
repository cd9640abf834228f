/*
 * The BI page used when the home screen is BI: it titles the bar "首页" and, on back, rotates the
 * title bar through IFRotationHelper instead of finishing. jumpToFirst opens the pad or phone main
 * page, with the extra "second", and closes this page with no transition.
 */
package com.fr.android.bi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fr.android.IFWidget.R;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.utils.IFContextManager;

/**
 * 首页为BI时的首页: 返回时转到目录
 */
public class FineBIViewController4Home extends FineBIViewController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the title from the intent first; it is then overwritten here.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text)).setText("首页");
    }

    public android.view.View getTitleBar() {
        return titleBar;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it only starts turning the title bar from 0 to 90
        // degrees.
        new IFRotationHelper(this, 8).applyFirstRotation(titleBar, 0f, 90f);
    }

    public void jumpToFirst() {
        Intent in = new Intent();
        in.putExtra("second", "Second");
        in.setClass(this, IFContextManager.isPad() ? IFMainPage4Pad.class : IFMainPage.class);
        startActivity(in);
        // Zero animations make the switch to the main page instant.
        overridePendingTransition(0, 0);
        finish();
    }
}
