/*
 * Builds the landscape phone view of a form from page JSON and adds a bubble that points the user
 * to linked widgets. Each entry under "items" must carry an "el" object, which the widget factory
 * turns into a horizontal layout. That layout goes into a horizontal container with a title bar
 * and a bottom toolbar, and the container sits inside the inherited pull-to-refresh layout. The
 * pending linked-widget list is stored on the hosting IFFormActivity and read back, so this view
 * and the activity share one list. Each bubble tap jumps to the head of that list and removes it.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PhoneHorizontal extends IFForm implements IFWidgetLinkHandler {
    private IFHorizontalContainer container;
    private boolean showFilter, showToMain;

    /**
     * Height in dp taken off the screen height when sizing a fit layout. For example, if dip2px
     * gives 240 px for 80 dp on a 1080 px screen, the layout gets 840 px.
     */
    public static final int INITIAL_HEIGHT = 80;


    /**
     * fil decides whether the filter button shows. toMain goes to the title bar as given and to
     * the bottom toolbar inverted. With a null pageJSON nothing is built: container and bubble
     * stay null, so showClose and setTitle do nothing and getToolbar returns null.
     */
    public IFForm4PhoneHorizontal(final Context con, final org.mozilla.javascript.Context jsCx, final Scriptable scope, JSONObject pageJSON, String sessionID,
                                  boolean fa, boolean fil, boolean toMain, int entryinfoid) {

        super(con, jsCx, scope, sessionID, fa, entryinfoid);
        this.showFilter = fil;
        this.showToMain = toMain;
        if(pageJSON != null) {
            this.setBackgroundColor(Color.WHITE);
            initLayout(con, pageJSON);
            initBubble(con);
        }
    }

    @Override
    public void showClose() {
        if(container != null) {
            container.showClose();
        }
    }

    @Override
    protected boolean isOrientationPortrait() {
        // Always reports landscape. The activity compares this with the device orientation when
        // the parameter panel is cancelled, to decide whether to rebuild the form.
        return false;
    }

    // 布局初始化
    private void initLayout(final Context con, final JSONObject pageJSON) {
        // Every entry that has an "el" object replaces newLayout, so only the last layout built
        // ends up in the container. If any entry lacks "el", error 2 is shown and building stops
        // before the container exists. A missing "items" array gives error 1.
        JSONArray jArray = pageJSON.optJSONArray("items");
        if (jArray != null) {
            JSONObject o1;
            for (int i = 0; i < jArray.length(); i++) {
                o1 = jArray.optJSONObject(i);
                JSONObject o2 = o1.optJSONObject("el");
                if(o2 == null) {
                    showErrorMessage(2); // 解析json数据出错
                    return;
                } else {
                    newLayout = IFWidgetFactory.createHorizontalLayout(con, jsCx, scope, o2, this.sessionID, entryinfoid);
                    if (newLayout != null) {
                        // Fit layouts get an absolute height of the screen height minus
                        // INITIAL_HEIGHT.
                        if(newLayout instanceof IFFitLayout4PhoneHorizontal){
                            ((IFFitLayout4PhoneHorizontal) newLayout).setAbsHeight(IFContextManager.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), INITIAL_HEIGHT));
                        }
                        newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Makes this view the link handler of the layout, so linkage events reach
                        // doMakeNotificationBubble and doChangeLinkedWidget.
                        newLayout.setHandler(this);
                    }
                }
            }

            container = new IFHorizontalContainer(con, true);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setContent(newLayout);
            initToolListener(con);

            // The refresh layout must be created before the container is added to it. The refresh
            // layout, not the container, is the child added to this view.
            this.initRefreshLayout();
            this.pull2RefreshLayout.addRefreshView(container);
            this.addView(pull2RefreshLayout);
        }else {
            showErrorMessage(1); // 解析json数据出错
            return;
        }
    }

    private void initToolListener(final Context con) {

        // Both the back button and the top-left icon call onBackPressed on the context, so the
        // context must be an Activity.
        container.configureTitleBar("", false, showToMain, new View.OnClickListener() { // back button
                    @Override
                    public void onClick(View v) {
                        ((Activity) con).onBackPressed();
                    }
                }, new View.OnClickListener() { // top left icon
                    @Override
                    public void onClick(View v) {
                        ((Activity) con).onBackPressed();
                    }
                }, null, null
        );

        // The filter and collect buttons both mark the toolbar as clicked before handing the
        // action to formHandler.
        container.configureBottomToolBar(false, showFilter, !showToMain, null, new View.OnClickListener() { // filter button
                    @Override
                    public void onClick(View v) {
                        container.setClickToolbar();
                        formHandler.doShowParameter();
                    }
                }, new View.OnClickListener() { // collect button
                    @Override
                    public void onClick(View v) {
                        container.setClickToolbar();
                        formHandler.doCollect();
                    }
                }
        );

        // The collect icon reflects the favourite flag passed to the constructor.
        container.configureCollectIcon(isFavourite);

    }

    @Override
    public void setTitle(String title) {
        if(container != null) {
            container.setTitle(title);
        }
    }

    private void initBubble(Context con) {
        // The bubble layer is added after the refresh layout, so it draws over the form. It fills
        // the view, with its content placed at the bottom right and 15 dp of right padding.
        LinearLayout bubbleLayout = new LinearLayout(con);
        bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        bubbleLayout.setPadding(0, 0, IFHelper.dip2px(con, 15), 0);
        bubbleLayout.setHorizontalGravity(Gravity.RIGHT);
        bubbleLayout.setVerticalGravity(Gravity.BOTTOM);

        bubble = new TextView(con);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(con, 25), IFHelper.dip2px(con, 38)));
        bubble.setPadding(IFHelper.dip2px(con, 8), IFHelper.dip2px(con, 1), 0, 0);
        bubble.setTextSize(17);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(con, "icon_linkage_normal"));
        // Hidden until doMakeNotificationBubble receives a non-empty widget list.
        bubble.setVisibility(View.GONE);

        bubbleLayout.addView(bubble);
        this.addView(bubbleLayout);
    }

    @Override
    public void doMakeNotificationBubble(List<IFWidget> widgets) {
        // A null or empty list leaves the bubble as it is.
        if (widgets == null || widgets.isEmpty()) {
            return;
        }

        ((IFFormActivity) this.getContext()).setLastWidgets(widgets);
        // Reading the list back from the activity makes this.widgets the same object the activity
        // holds. Removals by the bubble are therefore seen there too.
        this.widgets = ((IFFormActivity) this.getContext()).getLastWidgets();
        bubble.setVisibility(View.VISIBLE);
        addBubbleClickListener();
    }

    @Override
    public void doClickBubble() {
        if (bubble != null) {
            bubble.performClick();
        }
    }

    @Override
    public void doChangeLinkedWidget(List<IFWidget> widgets) {
        // Calls relate on each linked widget in list order. A null list does nothing.
        if (widgets != null) {
            int size = widgets.size();
            for (int i = 0; i < size; i++) {
                IFWidget widget = widgets.get(i);
                widget.relate();
            }
        }
    }

    /**
     * Binds a listener for the current head of the shared list. With several widgets the bubble
     * shows the count, and each tap jumps to the head, removes it, rebinds and stores the list on
     * the activity again. With one widget the tap jumps, hides the bubble and clears the list. For
     * example, a list of 3 shows "3", then "2", then "1", and then it hides.
     */
    private void addBubbleClickListener() {
        if (widgets.isEmpty()) {
            return;
        }
        final IFWidget widget = widgets.get(0);
        IFLogger.info(widget.getWidgetName());
        if (widgets.size() > 1) {
            bubble.setText(String.valueOf(widgets.size()));
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLayout.jump2Widget(widget);
                    widgets.remove(0);
                    addBubbleClickListener();
                    ((IFFormActivity) IFForm4PhoneHorizontal.this.getContext()).setLastWidgets(widgets);
                }
            });
        } else {
            bubble.setText("1");
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newLayout.jump2Widget(widget);
                    bubble.setVisibility(View.GONE);
                    widgets.clear();
                }
            });
        }
    }
    @Override
    public IFToolBar getToolbar(){
        // Null when the layout was never built, for example when pageJSON was null or parsing
        // stopped early.
        return container == null ? null : container.getToolBar();
    }

}
