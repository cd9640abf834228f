/*
 * Builds the tablet home-page form. The tree is the same as IFForm4Pad's, but the toolbar has no
 * submit, collect or back button and instead shows a to-main button with a fixed title. Tapping it
 * clears the main-page flag and asks the hosting IFFormActivity4Home to restore its rotation.
 */
package com.fr.android.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PadHome extends IFForm4Pad {


    public IFForm4PadHome(final Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject dataJson, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, dataJson, sessionID, isFavourite, entryinfoid);
    }

    /**
     * Repeats IFForm4Pad.initLayout step for step, except that the toolbar comes from
     * initToolBarRight. It runs from the superclass constructor, so it cannot rely on anything set
     * in this class's constructor.
     */
    @Override
    protected void initLayout(Context context, JSONObject dataJson) {

        setBackgroundColor(Color.WHITE);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        initDrawArea(context);

        initToolBarRight(context);
        layout.addView(toolbarRight);

        // The inherited listeners are still registered, including those for buttons hidden in
        // initToolBarRight.
        initClickListener();

        JSONArray itemsArray = dataJson.optJSONArray("items");
        if (itemsArray != null) {
            for (int i = 0, len = itemsArray.length(); i < len; i++) {
                JSONObject item = itemsArray.optJSONObject(i);
                JSONObject el = item.optJSONObject("el");
                if (el == null) {
                    oldFromCompat(dataJson);
                    break;
                }
                newLayout = IFWidgetFactory.createLayout(context, jsCx, scope, el, sessionID, entryinfoid);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                newLayout.setLayoutParams(params);
                newLayout.setHandler(this);
                main.addView(newLayout);
            }
            drawArea.addView(main);
            initRefreshLayout();
            pull2RefreshLayout.addRefreshView(drawArea);
            layout.addView(pull2RefreshLayout);
            addView(layout);
        }

    }

    /**
     * The favourite icon is never applied here, and collect is always hidden. The to-main tap
     * clears IFMainPage.isShowMainPage and calls backRotation, so the context passed in must be an
     * IFFormActivity4Home or the cast throws.
     */
    private void initToolBarRight(final Context context) {
        toolbarRight = new IFToolbarRight(getContext());
        toolbarRight.hideSubmit();
        toolbarRight.hideCollect();
        toolbarRight.hideBack();
        toolbarRight.activeToMain();
        toolbarRight.setTitle("首页");
        toolbarRight.setOnToMainListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFMainPage.isShowMainPage = false;
                ((IFFormActivity4Home) context).backRotation();
            }
        });
    }
}
