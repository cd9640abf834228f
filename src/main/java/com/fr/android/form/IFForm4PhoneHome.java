/*
 * Builds the phone home-page form on top of IFForm4Phone. The title bar has no back button and
 * carries a to-main button with a fixed title, and the bottom toolbar never offers collect.
 * Tapping to-main clears the main-page flag and asks the IFFormActivity4Home to restore its
 * rotation.
 */
package com.fr.android.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PhoneHome extends IFForm4Phone {


    public IFForm4PhoneHome(final Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject dataJson, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, dataJson, sessionID, isFavourite, entryinfoid);
    }

    /**
     * Unlike the parent, collect is always hidden and has no listener, and neither isFavourite nor
     * the offline checks are consulted.
     */
    @Override
    protected void initToolBars(Context context) {
        toolbar = new IFToolbarCenter(context);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formHandler.doShowParameter();
            }
        });
        toolbar.hideCollect();
        this.toolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShare4Phone();
            }
        });
    }

    /**
     * Back is hidden and no back listener is set. The to-main tap clears IFMainPage.isShowMainPage
     * and calls backRotation, so the context must be an IFFormActivity4Home.
     */
    @Override
    protected void addTitleUI(final Context context) {
        title = new IFReportTitleUI4Phone(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title.activeToMain();
        title.hideBack();
        title.setTitleText("首页");
        title.setOnToMainClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFMainPage.isShowMainPage = false;
                ((IFFormActivity4Home) context).backRotation();
            }
        });
    }

}
