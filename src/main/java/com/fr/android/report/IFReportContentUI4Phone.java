/*
 * Builds a vertical root holding a title bar on phones or a right toolbar on pads above a
 * pull-to-refresh area, then wires the bar's buttons to the report and the activity. start() picks
 * the load path, and both the parameter screen's OK and relayout end in loadReportComplete, which
 * replaces the report view inside the refresh area. The show type is fixed in the constructor and
 * decides whether submit and save are offered.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表界面: 标题栏(平板为右侧工具栏)、可下拉刷新的报表页和覆盖在上面的参数界面.
 * 有node时从目录打开(fs_main/entry_report), 否则按链接参数打开
 */
public class IFReportContentUI4Phone extends IFReportContentUI {

    private String title;
    private boolean homeMode;
    private IFReportShowType showType;
    private View titleView;

    public IFReportContentUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, IFEntryNode node,
                                   String url, Map<String, String> parameters, String title, boolean homeMode) {
        super(context, jsCx, parentScope);
        // 参数编辑框(IFAbstractParameterConverter)放进id为999的容器
        setId(IFUIConstants.REPORT_ID);
        this.node = node;
        this.url = url;
        this.title = title;
        this.homeMode = homeMode;
        // 链接参数中的op=write表示填报, 它不随请求发出
        this.parameters = new HashMap<String, String>(parameters == null ? new HashMap<String, String>() : parameters);
        // remove returns the old value, so op is read and dropped in one step; any value other
        // than "write" means view.
        boolean write = IFComparatorUtils.equals("write", this.parameters.remove("op"));
        // A catalog node's own show type wins; op only matters for links.
        this.showType = node != null ? node.getShowType() : write ? IFReportShowType.WRITE : IFReportShowType.VIEW;
        // Order matters: the title view made here is cast by initTopButtons and initTopTitleText.
        initRootPaneAndTitleActionBar(context);
        initTopButtons();
        initTopTitleText();
    }

    /**
     * 开始加载: 目录中的模板用entry_report, 链接用链接参数
     */
    public void start() {
        if (node != null) {
            preLoad4FSID();
        } else {
            preLoad4Url();
        }
    }

    /**
     * 屏幕旋转后按新的尺寸重建当前页
     */
    public void relayout() {
        JSONObject page = getCachePageShowData();
        // Does nothing before a page is cached or a report exists; otherwise rebuilds the page
        // with the stored session id at the current show size.
        if (page != null && reportUI != null) {
            loadReportComplete(page, sessionID);
        }
    }

    @Override
    protected IFReportShowType getShowType() {
        return showType;
    }

    @Override
    protected void initRootPaneAndTitleActionBar(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (IFContextManager.isPad()) {
            titleView = new IFToolbarRight(context);
        } else {
            titleView = new IFReportTitleUI4Phone(context);
        }
        // The bar is 50dp tall; the refresh area below takes all remaining height through its
        // weight of 1.
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        pull2RefreshLayout = new IFPull2RefreshLayout(context);
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                doRefreshPage();
            }
        });
        root.addView(pull2RefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initTopButtons() {
        // Goes through the activity, so a subclass's onBackPressed, such as the home activity's,
        // decides what back does.
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        };
        OnClickListener toMain = new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRotation(getContext());
            }
        };
        OnClickListener submit = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportUI != null) {
                    reportUI.doSubmit();
                }
            }
        };
        OnClickListener save = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportUI != null) {
                    reportUI.doSaveTempData(getContext());
                }
            }
        };
        if (titleView instanceof IFReportTitleUI4Phone) {
            IFReportTitleUI4Phone titleUI = (IFReportTitleUI4Phone) titleView;
            titleUI.setOnBackListener(back);
            titleUI.setOnSubmitListener(submit);
            titleUI.setOnSaveListener(save);
            // Submit and save appear only for write reports.
            if (getShowType() != IFReportShowType.WRITE) {
                titleUI.hideSubmit();
                titleUI.hideSave();
            }
            // In home mode back is hidden and the to-main button calls doRotation instead.
            if (homeMode) {
                titleUI.activeToMain();
                titleUI.hideBack();
                titleUI.setOnToMainClickListener(toMain);
            }
        } else {
            IFToolbarRight toolbar = (IFToolbarRight) titleView;
            toolbar.setOnBackListener(back);
            toolbar.setOnSubmitListener(submit);
            toolbar.setOnSaveListener(save);
            toolbar.setOnPageChooserListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toShowPage();
                }
            });
            toolbar.setOnFilterListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action bar is hidden before filter(); the parameter screen's OK and
                    // cancel handlers show it again.
                    hideActionBar();
                    filter();
                }
            });
            toolbar.setOnCollectListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collectAction marks the bottom bar, which the pad lacks: the mark goes on this bar
                    try {
                        if (node != null) {
                            // Toggles the mark: a node already in the favourites is passed false,
                            // any other true; links without a node do nothing.
                            node.setFavorite(!IFLocalHistory.getFavourite().contains(node), getContext(), (IFToolbarRight) titleView);
                        }
                    } catch (java.io.IOException e) {
                        // A failed favourite write is only logged.
                        IFLogger.error(e.getMessage());
                    }
                }
            });
            toolbar.setOnShareListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Annotation runs only once a report exists and has its action bar.
                    if (reportUI != null && reportUI.actionBar4Report != null) {
                        reportUI.doAnnotate(getContext());
                    }
                }
            });
            if (getShowType() != IFReportShowType.WRITE) {
                toolbar.hideSubmit();
                toolbar.hideSave();
            }
            if (homeMode) {
                toolbar.activeToMain();
                toolbar.hideBack();
                toolbar.setOnToMainListener(toMain);
            }
        }
    }

    @Override
    protected void initTopTitleText() {
        // Chosen in order: the fixed home label, then the given title, then the node text, else
        // empty.
        String text = homeMode ? "首页" : IFStringUtils.isNotEmpty(title) ? title : node != null ? node.getText() : "";
        if (titleView instanceof IFReportTitleUI4Phone) {
            ((IFReportTitleUI4Phone) titleView).setTitleText(text);
        } else {
            ((IFToolbarRight) titleView).setTitle(text);
        }
    }

    /**
     * 入口有参数界面: 参数界面盖在报表上, 查询后显示第一页
     */
    @Override
    public void initParaAndReportUI(JSONObject jsonObject) {
        cacheParaJSON(jsonObject);
        justInitParameterUI(jsonObject);
        // Same sequence as the pad filter button: hide the action bar, then filter().
        hideActionBar();
        filter();
    }

    @Override
    public void justInitParameterUI(JSONObject jsonObject) {
        // The pad or phone parameter screen is chosen by device type; both get the same arguments.
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(getContext(), parentScope, jsCx, jsonObject, getBaseUrl(), getShowType(), getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(getContext(), parentScope, jsCx, jsonObject, getBaseUrl(), getShowType(), getEntryID());
        }
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parameterUI.setSelectListener(new SelectListener() {
            @Override
            public void onOK(JSONObject data) {
                // OK removes the overlay and builds the report from the returned data with the
                // parameter screen's session id.
                removeView(parameterUI);
                showActionBar();
                loadReportComplete(data, parameterUI.getSessionID());
            }
        });
        parameterUI.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(parameterUI);
                showActionBar();
                // With no report behind the overlay, cancel leaves the screen instead of showing
                // an empty page.
                if (reportUI == null) {
                    leave();
                }
            }
        });
        initGlobalJS();
        parameterUI.doAfterInitial();
    }

    @Override
    public void removeReportUI() {
        // Detached from whatever holds it, so the old page does not stay next to the new one.
        if (reportUI != null && reportUI.getParent() instanceof ViewGroup) {
            ((ViewGroup) reportUI.getParent()).removeView(reportUI);
        }
    }

    /**
     * 用页面数据建报表页, 接上填报数据、事件、翻页和脚本
     */
    @Override
    protected void loadReportComplete(JSONObject result, String sessionID) {
        // A null result keeps the current page untouched.
        if (result == null) {
            return;
        }
        // Stored so relayout can rebuild with the same session.
        this.sessionID = sessionID;
        isNowPrameterOrPageUI = true;
        checkPageDataNodeType(result);
        setNodeInfo(result, node);
        // The previous report view is removed before the new one is added to the refresh area.
        removeReportUI();
        // The final argument is true on phones only.
        IFReportUI4Phone phoneUI = new IFReportUI4Phone(getContext(), jsCx, parentScope, result, sessionID, this, getEntryID(),
                getShowWidth(), getShowHeight(), getShowType(), !IFContextManager.isPad());
        phoneUI.setTitleUI(titleView);
        // The page's nodeTitle is used only for a plain link: not home mode, no title given and no
        // node.
        if (!homeMode && IFStringUtils.isEmpty(title) && node == null) {
            phoneUI.setTitle(result.optString("nodeTitle"));
        }
        reportUI = phoneUI;
        reportUI.setList(sList, vList, cacheEveryCellValueList);
        reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
        // Read from the new report, so page tracking starts from the page it shows.
        currentPageIndex = reportUI.getCurPageIndex();
        initReportListeners();
        initOperator();
        reportUI.setSwipeListener(this);
        reportUI.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.addRefreshView(reportUI);
        initJSContentPane();
        doToolBarHideOrShowSomeButton();
        // Stored write data is applied again on each rebuild, including after rotation.
        setWriteData(writeData);
        cachePageData(result);
        changeLayoutState(true);
    }
}
