package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 手机上的报表页: 冻结行列和表格, 报表界面中另有底部工具栏(筛选、收藏、分享和翻页)
 */
public class IFReportUI4Phone extends IFReportUI {

    private View titleUI;
    private IFToolbarCenter toolbar;

    /**
     * 表单中的报表块: 查看, 没有工具栏
     */
    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                            IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryInfoID, int width, int height) {
        this(context, jsCx, scope, pageData, sessionID, hyperLinkDynamicHandler, entryInfoID, width, height, IFReportShowType.VIEW, false);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageData, String sessionID,
                            IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryInfoID, int width, int height,
                            IFReportShowType showType, boolean withToolbar) {
        super(context, entryInfoID, width, height);
        this.context = context;
        this.showType = showType;
        this.sessionID = sessionID;
        this.jsCx = jsCx;
        this.parentScope = scope;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        initParas(pageData);
        initActionBar(context);
        horizontalScrollView = new IFHorizontalScrollView(context);
        sub = new LinearLayout(context);
        sub.setOrientation(VERTICAL);
        frozenColLayout = new LinearLayout(context);
        frozenColLayout.setOrientation(VERTICAL);
        mainBasePage = new IFReportMainBasePage(context);
        initWidget(context, jsCx, scope, sessionID, hyperLinkDynamicHandler);
        setReportIndex4Grid();

        if (withToolbar && showToolbar) {
            mainBasePage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            initBottomBar(context);
        }
    }

    @Override
    protected void initActionBar(Context context) {
        actionBar4Report = context instanceof Activity ? ((Activity) context).getActionBar() : null;
    }

    @Override
    protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        if (pageContent == null) {
            pageContent = new JSONObject();
        }
        initAllTypeGrid(context, cx, scope, pageContent, pageData, sessionID, hyperLinkDynamicHandler);
    }

    @Override
    protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        JSONObject pageInfo = pageData.optJSONObject("pageLayoutInfo");
        initAllTypeGrid(context, cx, scope, pageInfo == null ? new JSONObject() : pageInfo, pageData, sessionID, hyperLinkDynamicHandler);
    }

    private JSONObject pageData;

    @Override
    protected void initParas(JSONObject options) {
        this.pageData = options == null ? new JSONObject() : options;
        super.initParas(this.pageData);
    }

    /**
     * 底部: 筛选、收藏、分享, 以及上一页、页码(点开页面选择)和下一页
     */
    private void initBottomBar(final Context context) {
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.rgb(242, 244, 246));
        toolbar = new IFToolbarCenter(context);
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.doFilter();
                }
            }
        });
        toolbar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.doCollection();
                }
            }
        });
        toolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionBar4Report != null) {
                    doAnnotate(context);
                }
            }
        });
        bottom.addView(toolbar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bottom.addView(createPageButton(context, "<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.doLastPage();
                }
            }
        }));
        TextView pageText = createPageButton(context, curPageIndex + "/" + totalPages, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.showPages();
                }
            }
        });
        bottom.addView(pageText);
        bottom.addView(createPageButton(context, ">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.doNextPage(totalPages);
                }
            }
        }));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
    }

    private TextView createPageButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        int pad = IFHelper.dip2px(context, 10);
        button.setPadding(pad, 0, pad, 0);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    @Override
    protected boolean isOrientationPortrait() {
        return IFContextManager.isPortrait(getContext());
    }

    @Override
    public IFToolBar getBottomPhoneBar() {
        return toolbar;
    }

    @Override
    public View getTitleUI() {
        return titleUI;
    }

    public void setTitleUI(View titleUI) {
        this.titleUI = titleUI;
    }

    @Override
    public void setTitle(String title) {
        if (titleUI instanceof IFReportTitleUI4Phone) {
            ((IFReportTitleUI4Phone) titleUI).setTitleText(title);
        }
    }

    /**
     * 表单中报表块的名字传给单元格
     */
    public void initWidgetNames(String widgetName) {
        if (grid != null) {
            grid.initReportWidgetName(widgetName);
        }
        if (frozenGrid != null) {
            frozenGrid.initReportWidgetName(widgetName);
        }
        if (frozenGridRow != null) {
            frozenGridRow.initReportWidgetName(widgetName);
        }
        if (frozenGridCol != null) {
            frozenGridCol.initReportWidgetName(widgetName);
        }
    }

    public void setDimension(int width, int height) {
        this.showWidth = width;
        this.showHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            requestLayout();
        }
    }
}
