/*
 * Builds the tablet form view: a right-hand toolbar sits above a pull-to-refresh area, and that
 * area wraps drawArea and main, which hold one widget layout per form item. The constructor calls
 * initLayout only when data is given, and initLayout must run before any toolbar or title call
 * because it creates toolbarRight. Toolbar clicks go to formHandler, which setHandler supplies, or
 * to the share path, which draws drawArea into a bitmap, saves it and opens the horizontal share
 * activity. The linkage bubble is not used on tablets.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFShareActivityHorizontal;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Pad extends IFForm {

    /**
     * Created in initLayout, so it stays null if the constructor received null data.
     */
    protected IFToolbarRight toolbarRight;


    /**
     * The IFForm constructor runs first. initLayout is overridable, so a subclass such as
     * IFForm4PadHome builds its own tree from here, before the subclass's own constructor body
     * runs.
     */
    public IFForm4Pad(final Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject dataJson, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, sessionID, isFavourite, entryinfoid);
        if (dataJson != null) {
            initLayout(context, dataJson);
        }
    }

    @Override
    public void setTitle(String title) {
        // toolbarRight is null unless initLayout ran, so this needs a form that was built from
        // non-null data.
        toolbarRight.setTitle(title);
    }

    @Override
    public void showClose() {
        toolbarRight.showClose();
    }

    /**
     * Column order is toolbar, then the pull-to-refresh view, which holds drawArea, which holds
     * main, which holds one layout per element of items. If items is missing, nothing is attached
     * to this view. If any item lacks el, oldFromCompat builds one layout from the whole JSON and
     * the remaining items are skipped before the column is attached.
     */
    protected void initLayout(Context context, JSONObject dataJson) {

        setBackgroundColor(Color.WHITE);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        // Called early so that drawArea exists for the addView at the end. Subclasses can replace
        // the container created here.
        initDrawArea(context);

        toolbarRight = new IFToolbarRight(getContext());
        toolbarRight.hideSubmit();
        toolbarRight.hidePage();
        if (isFavourite) {
            toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
        }
        if (IFWelcome.isOutAppUsing || IFAppConfig.isOffLine) {
            toolbarRight.hideCollect();
        }
        layout.addView(toolbarRight);

        // Must come after toolbarRight is created, because every listener is set on it.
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
                // newLayout is overwritten on each pass and ends up holding the last item's
                // layout.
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

    protected void initClickListener() {
        toolbarRight.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        toolbarRight.setOnPageChooserListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        toolbarRight.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formHandler.doShowParameter();
            }
        });

        toolbarRight.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                formHandler.doCollect();
            }
        });
        toolbarRight.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShare4Pad();
            }
        });
    }

    private void goToShare4Pad() {

        // drawArea is drawn into an ARGB_4444 bitmap whose size IFUIHelper derives, passing in the
        // toolbar height. The bitmap is saved through IFFileDealer and then recycled, so
        // createSharePicture must be done with it before it returns. Only after that is the share
        // activity started.
        if (drawArea != null) {
            drawArea.postInvalidate();

            Context context = getContext();

            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, toolbarRight.getHeight());

            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(b);
            drawArea.draw(c);

            IFFileDealer.createSharePicture(getContext(), b);

            b.recycle();

            Intent intent = new Intent();
            intent.setClass(getContext(), IFShareActivityHorizontal.class);
            getContext().startActivity(intent);

        }
    }

    protected void initDrawArea(Context context) {
        drawArea = new LinearLayout(context);
    }

    @Override
    protected void oldFromCompat(JSONObject dataJson) {
        newLayout = IFWidgetFactory.createLayout(getContext(), jsCx, scope, dataJson, sessionID, entryinfoid);
        if (newLayout != null) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newLayout.setLayoutParams(params);
            main.addView(newLayout);
        }
    }


    @Override
    protected boolean isOrientationPortrait() {
        // Tablet forms report a non-portrait orientation to IFForm.
        return false;
    }

    @Override
    public void doMakeNotificationBubble(List<IFWidget> widgets) {

    }

    @Override
    public void doClickBubble() {

    }

    @Override
    public void setHandler(IFFormHandler handler) {
        this.formHandler = handler;
    }

    @Override
    public IFToolBar getToolbar() {
        return toolbarRight;
    }
}
