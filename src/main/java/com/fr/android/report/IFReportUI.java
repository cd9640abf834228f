/*
 * Hosts a report page's frozen-row, frozen-corner, frozen-column and main grids inside scroll
 * views, and drives cell editing, local temporary storage, zoom and server verification and
 * submission around them. Subclasses call initParas first, then initWidget, whose write or view
 * branch is expected to build the grids through initAllTypeGrid; most edit, save and submit
 * methods dereference grid and the three node lists directly, so they must run after that. A cell
 * edit goes from getSubmitResult or onFragReturn into addToList and writeCell, and the server's
 * recalculated cells come back through setCellData. Temporary storage round-trips the same lists
 * through generateTempData and restoreData. Pinch and double-tap zoom share hasScale, lastScale
 * and nLenStart and resize every grid together.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFMonitor;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 报表外层Layout,控制除主体区域(Grid所在区域)外的部分
 */
public abstract class IFReportUI extends LinearLayout {

    /**
     * Holds the main grid; initScrollListener mirrors its horizontal scroll onto
     * horizontalScrollView4FrozenRow and back, so header and body stay aligned.
     */
    protected IFHorizontalScrollView horizontalScrollView;
    /**
     * Created only when the page config has frozenRow > 0; otherwise it stays null, and every user
     * checks for that.
     */
    protected IFHorizontalScrollView horizontalScrollView4FrozenRow;
    /**
     * Receives the corner grid first and then the frozen-column grid, because initAllTypeGrid
     * calls initFrozenGrid before initFrozenGridCol.
     */
    protected LinearLayout frozenColLayout;//frozenGrid4col的父layout
    /**
     * Vertical stack that receives the frozen-row scroller (when present) and then the main grid's
     * scroller, in that order.
     */
    protected LinearLayout sub;
    /**
     * Null unless frozenColumn > 0; the grid's vertical scroll listener moves it to the same
     * offset.
     */
    protected IFFrozenGrid4Col frozenGridCol;
    protected IFFrozenGrid4Row frozenGridRow;
    /**
     * Corner grid, built only when both frozenRow and frozenColumn are greater than zero.
     */
    protected IFFrozenGrid frozenGrid;
    /**
     * Main grid; created in initAllTypeGrid and dereferenced without checks by many edit and
     * submit methods.
     */
    protected IFGrid grid;

    protected Context context;

    protected IFReportShowType showType;


    /**
     * Page background description, read from the top-level options in write mode or from
     * pageContent in view mode, and drawn as mainBasePage's background.
     */
    protected transient JSONObject pageBackJSON;
    /**
     * In write mode the frozenRow and frozenColumn counts are read from here rather than from the
     * pageInfo argument.
     */
    protected JSONObject pageContent;
    protected IFReportMainBasePage mainBasePage;
    protected boolean showToolbar;
    /**
     * One-based page number (defaulting to 1); data nodes, widget restores and server parameters
     * all use curPageIndex - 1 as the report index.
     */
    protected int curPageIndex;
    protected int totalPages;
    protected String nodeTitle;
    protected IFNodeType nodeType;


    /**
     * Together with parentScope, used by fireJSEvent to evaluate report listener scripts; must be
     * set whenever reportListeners holds a matching event.
     */
    protected org.mozilla.javascript.Context jsCx;
    /**
     * Array of listener objects, each read for an "eventName" and an "action" script.
     */
    protected JSONArray reportListeners;
    protected Scriptable parentScope;


    /**
     * Upper bound on the snapshot bitmap area: 600 × 800 = 480,000 pixels, checked in
     * getBestBitmap.
     */
    private static final int DEFAULT_CACHE_WIDTH = 600;
    private static final int DEFAULT_CACHE_HEIGHT = 800;

    /**
     * Starts as an empty string until setCurrentJSCell stores a focused cell.
     */
    protected String currentJSCell = "";

    /**
     * hasScale is the zoom factor committed when a gesture or double tap ends; getUseScale starts
     * each new scale from it.
     */
    protected float hasScale = 1, scale = 1;
    /**
     * nLenStart is the finger distance at the start of a pinch and the divisor in getUseScale;
     * lastScale is the last factor actually applied by changeSizeWithScale.
     */
    protected float nLenStart = 0, lastScale = 1;
    /**
     * Set while a two-finger gesture is under way; decides whether ACTION_MOVE applies a scale and
     * whether ACTION_POINTER_UP commits one.
     */
    private boolean isZooming;

    protected Operator operator;
    protected int showWidth;
    protected int showHeight;

    /**
     * Set only when the grid accepts an edit; cleared by updateWriteData, clearData, a successful
     * submit and verifyAndWrite. needSubmit requires it.
     */
    protected boolean dirty = false; // 用来标志数据是否被修改过：先默认填报一致  一旦修改 dirty（true）

    /**
     * Nodes holding server-format values (after convert2ServerValue); every request's reportXML is
     * built from this list, and it is saved as sMap.
     */
    protected List<IFWriteDataNode> sList;
    /**
     * Nodes holding the raw edited values; passed to grid.checkSubmitData for validation and saved
     * as vMap.
     */
    protected List<IFWriteDataNode> vList;
    /**
     * Raw values of every known cell, both user edits and cells recalculated by the server in
     * setCellData; saved as cacheCells and used by clearData to blank the grid.
     */
    protected List<IFWriteDataNode> cacheEveryCellValueList;

    /**
     * Passed in by the constructor, which uses it to look up entryId in the local cache.
     */
    protected int entryinfoid = -1;

    protected String sessionID;
    protected int pageWidth;
    protected int pageHeight;

    /**
     * doAnnotate reads its height, so it must be assigned before doAnnotate is used.
     */
    protected ActionBar actionBar4Report;
    /**
     * Set through setSubmitParas; needSubmit returns false while it is false, so no unsaved-data
     * prompt appears on back.
     */
    protected boolean unloadCheck;
    protected boolean hasSubmitButton;

    protected int loadCount = 0;

    /* 临时保存数据 */
    protected JSONObject writeInfo;
    /**
     * Key under which temporary storage records for this report are read, updated and deleted;
     * resolved from entryinfoid in the constructor.
     */
    protected String entryId = "";
    /**
     * JSON text of a temporary storage record, with at least "title" and "errorinfo"; setWriteData
     * parses it at once through restoreData.
     */
    protected String writeData;

    /**
     * Reused request parameter map. writeCell clears it first, but the verify methods only put
     * keys, so keys from an earlier writeCell remain, and submit sends whatever the preceding
     * verify call left in it.
     */
    protected Map<String, String> submitMap = new HashMap<String, String>();

    /**
     * Builds no views; it only opens the cache database long enough to resolve entryId and closes
     * it again.
     */
    public IFReportUI(Context context, int entryinfoid, int showWidth, int showHeight) {
        super(context);
        this.entryinfoid = entryinfoid;
        this.showWidth = showWidth;
        this.showHeight = showHeight;

        IFCacheManager cacheManager = new IFCacheManager(context);
        entryId = cacheManager.getEntryIdByEntryInfo(entryinfoid);
        cacheManager.closeDB();
    }

    /**
     * The lists are kept by reference, so every add and clear done here is seen by the caller
     * holding the same lists.
     */
    public void setList(List<IFWriteDataNode> sList, List<IFWriteDataNode> vList, List<IFWriteDataNode> cacheEveryCellValueList) {
        this.sList = sList;
        this.vList = vList;
        this.cacheEveryCellValueList = cacheEveryCellValueList;
    }

    public void setReportListeners(JSONArray listenersArray) {
        this.reportListeners = listenersArray;
    }

    public String getWriteData() {
        return writeData;
    }

    public void setWriteData(String writeData) {
        // restoreData runs immediately and uses grid and curPageIndex, so call this after the grid
        // is built for widget values to appear.
        this.writeData = writeData;
        restoreData();
    }

    //更新暂存数据
    protected void updateWriteData() {
        // Clears dirty before saving, since the stored copy now matches the screen. It does
        // nothing unless restoreData has parsed a writeInfo, and the context must be an
        // IFBaseViewActivity for the thumbnail call.
        dirty = false;
        if (writeInfo != null) {
            String dataName = writeInfo.optString("title");
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            try {
                // Overwrites the record named by writeInfo's title with the grid's current error
                // JSON and a fresh generateTempData snapshot; a JSON failure is logged and the
                // database is still closed.
                cacheManager.updateTempStorage(getContext(),
                        IFContextManager.getCurrentUrl(),
                        IFContextManager.getCurrentUser(),
                        entryId,
                        dataName,
                        grid.getErrorJSON().toString(),
                        generateTempData().toString());
            } catch (JSONException e) {
                dirty = true;
                IFLogger.error(e.getMessage());
            }
            cacheManager.closeDB();

            ((IFBaseViewActivity) getContext()).generateThumb(dataName);
        }
    }

    //删除暂存数据
    protected void deleteWriteData() {
        // Removes the record named by writeInfo's title; without a restored writeInfo nothing is
        // deleted.
        if (writeInfo != null) {
            String dataName = writeInfo.optString("title");
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            cacheManager.deleteTempStorage(getContext(),
                    IFContextManager.getCurrentUrl(),
                    IFContextManager.getCurrentUser(),
                    entryId,
                    dataName);
            cacheManager.closeDB();
        }
    }

    //恢复暂存数据
    protected void restoreData() {
        // Restores in three steps: parse writeData, show stored errors if they belong to this
        // page, then load the stored snapshot and replay sMap, vMap and cacheCells into the lists
        // and widgets.
        if (!IFStringUtils.isEmpty(writeData)) {
            try {
                // On a parse failure writeInfo keeps its previous value, which may be null or a
                // record parsed earlier.
                writeInfo = new JSONObject(writeData);
            } catch (JSONException e) {
                IFLogger.error("error while constructing info(JSONObject) in IFReportUI.restoreData()");
            }
            if (writeInfo != null) {
                String dataName = writeInfo.optString("title");
                try {
                    // "errorinfo" holds a JSON array as text; a missing key gives an empty string,
                    // whose parse throws and is only logged, so the snapshot restore below still
                    // runs.
                    JSONArray errorInfo = new JSONArray(writeInfo.optString("errorinfo"));
                    if (isCurrentPageData(errorInfo)) {
                        showErrorInfo(errorInfo);
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                IFCacheManager cacheManager = new IFCacheManager(getContext());
                String data = cacheManager.getTempStorageData(getContext(),
                        IFContextManager.getCurrentUrl(),
                        IFContextManager.getCurrentUser(),
                        entryId,
                        dataName);
                // An empty result means nothing is stored under this title; the database is closed
                // on both paths.
                if (IFStringUtils.isEmpty(data)) {
                    cacheManager.closeDB();
                } else {
                    try {
                        // Expects the layout written by generateTempData: a "config" array whose
                        // first object carries sMap, vMap and cacheCells.
                        JSONObject item = new JSONObject(data).optJSONArray("config").optJSONObject(0);
                        if (item != null) {

                            JSONArray sMapArray = item.optJSONArray("sMap");
                            // sMap only refills sList, while vMap and cacheCells also push values
                            // into the current page's widgets.
                            restoreMap(sMapArray);


                            JSONArray vMapArray = item.optJSONArray("vMap");
                            restoreWidgets(vMapArray);

                            JSONArray cellsArray = item.optJSONArray("cacheCells");
                            restoreEveryCells(cellsArray);

                        }
                    } catch (JSONException e) {
                        IFLogger.error("error while constructing dataObject in IFReportUI.restoreData()");
                    }
                    cacheManager.closeDB();
                }
            }
        }
    }

    // 判断当前记录是否在当前页
    protected boolean isCurrentPageData(JSONArray errorJSON) {
        // Arrays with at most one entry always count as current-page data. For longer arrays, the
        // first entry that has "columnrows" and a reportIndex equal to curPageIndex - 1 sets the
        // flag, and later entries cannot reset it; for example, with curPageIndex 2, entries with
        // reportIndex 0 and then 1 give true.
        boolean isCurrentPageData = false;
        if (errorJSON.length() > 1) {
            for (int i = 0; i < errorJSON.length(); i++) {
                JSONObject object = errorJSON.optJSONObject(i);
                JSONArray colRow = object.optJSONArray("columnrows");
                if (colRow != null && !isCurrentPageData) {
                    if (object.optInt("reportIndex") == curPageIndex - 1) {
                        isCurrentPageData = true;
                    } else {
                        isCurrentPageData = false;
                    }
                }
            }
        } else {
            isCurrentPageData = true;
        }
        return isCurrentPageData;
    }

    protected void showErrorInfo(JSONArray errorJSON) {
        // With more than one entry, the loop stops at the first null or "local" entry without
        // marking cells. At the first entry whose fr_verifyinfo.info is non-empty, it shows those
        // messages and marks the cells. If neither happens, the cells are only marked.
        if (errorJSON.length() > 1) {
            for (int i = 0; i < errorJSON.length(); i++) {
                JSONObject object = errorJSON.optJSONObject(i);
                if (object == null || object.optBoolean("local")) {
                    return;
                }
                JSONObject verifyInfo = object.optJSONObject("fr_verifyinfo");
                if (verifyInfo != null && verifyInfo.length() > 0) {
                    JSONArray errors = verifyInfo.optJSONArray("info");

                    if (errors != null && errors.length() > 0) {
                        // Each message is followed by a newline, so two messages A and B show as
                        // "A\nB\n".
                        String errorMsg = "" ;
                        for (int j = 0; j < errors.length(); j++) {
                            errorMsg += errors.optString(j) + "\n";
                        }
                        IFUIMessager.error(getContext(), "校验失败", errorMsg);
                        setCellError(errorJSON);
                        return;
                    }
                }
            }
            setCellError(errorJSON);
        } else if (errorJSON.length() == 1) {
            // A single entry is treated as the missing-write-attribute case; an empty array shows
            // nothing.
            IFUIMessager.error(getContext(), "未设置填报属性！");
        }
    }


    /**
     * Appends with add rather than addToList, so restored nodes are not merged with entries
     * already in vList for the same cell; the grid is refreshed once after all nodes are applied.
     */
    protected void restoreWidgets(JSONArray vMapArray) {
        if (vMapArray != null && vMapArray.length() != 0) {
            for (int i = 0; i < vMapArray.length(); i++) {
                JSONObject item = vMapArray.optJSONObject(i);
                if (item != null) {

                    IFWriteDataNode dataNode = new IFWriteDataNode(item.optInt("reportIndex"),
                            item.optInt("col"),
                            item.optInt("row"),
                            item.optString("type"),
                            item.optString("value"));
                    vList.add(dataNode);
                    //恢复widget上的值
                    setWidgetData(dataNode);
                }
            }
            if (grid != null) {
                grid.refreshUI();
            }
        }
    }

    /**
     * Same replay as restoreWidgets, but into cacheEveryCellValueList, again appending without
     * merging.
     */
    protected void restoreEveryCells(JSONArray cacheEveryValues) {
        if (cacheEveryValues != null && cacheEveryValues.length() != 0) {
            for (int i = 0; i < cacheEveryValues.length(); i++) {
                JSONObject item = cacheEveryValues.optJSONObject(i);
                if (item != null) {

                    IFWriteDataNode dataNode = new IFWriteDataNode(item.optInt("reportIndex"),
                            item.optInt("col"),
                            item.optInt("row"),
                            item.optString("type"),
                            item.optString("value"));
                    cacheEveryCellValueList.add(dataNode);

                    setWidgetData(dataNode);
                }
            }
            if (grid != null) {
                grid.refreshUI();
            }
        }
    }

    protected void setWidgetData(IFWriteDataNode dataNode) {
        // Nodes for other pages stay in the lists but are not shown; only the current page index
        // (curPageIndex - 1) reaches the grid.
        if (grid != null && dataNode.getReportIndex() == curPageIndex - 1) {
            grid.setWidgetData(dataNode.getCol(), dataNode.getRow(), dataNode.getValue());
        }
    }

    /**
     * Goes through addToList, so a restored node replaces any existing sList entry that
     * IFComparatorUtils.equals matches.
     */
    protected void restoreMap(JSONArray sMapArray) {
        if (sMapArray != null && sMapArray.length() != 0) {
            for (int i = 0; i < sMapArray.length(); i++) {
                JSONObject item = sMapArray.optJSONObject(i);
                if (item != null) {
                    IFWriteDataNode dataNode = new IFWriteDataNode(item.optInt("reportIndex"),
                            item.optInt("col"),
                            item.optInt("row"),
                            item.optString("type"),
                            item.optString("value"));

                    addToList(sList, dataNode);
                }
            }
        }
    }

    protected void addGrid() {
        // The grid wraps its content inside the horizontal scroller, which is appended to sub
        // after any frozen-row scroller, so the frozen row sits above the body.
        this.horizontalScrollView.addView(grid, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.sub.addView(horizontalScrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Double taps on the scroller are forwarded to the grid's own listener.
        this.horizontalScrollView.registerDoubleTapListener(grid.getPageViewDoubleTapListener());
    }

    protected void addReportletGrid() {
        // Requires mainBasePage, frozenColLayout and sub to exist already; frozenColLayout is
        // added before sub so the frozen column is laid out first, and mainBasePage then fills
        // this layout.
        this.mainBasePage.setBackgroundDrawable(new IFReportViewMainPane(pageBackJSON));
        this.mainBasePage.addView(frozenColLayout);
        this.mainBasePage.addView(sub);
        this.mainBasePage.setHorizontalScrollStatusListener(horizontalScrollView);
        this.addView(mainBasePage, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    abstract protected void initActionBar(Context context);

    /**
     * 参数初始化
     *
     * @param options
     */
    protected void initParas(JSONObject options) {
        // showType must be set before this runs: write mode reads "content" and "background" from
        // the top level, while view mode reads "pageContent" and that object's own "background".
        if (showType == IFReportShowType.WRITE) {
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "write"));
            pageContent = options.optJSONObject("content");
            pageBackJSON = options.optJSONObject("background");
        } else {
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "page"));
            pageContent = options.optJSONObject("pageContent");
            if (pageContent != null) {
                pageBackJSON = pageContent.optJSONObject("background");
            }
        }
        // Missing keys fall back to a visible toolbar, page 1, zero total pages, an empty title
        // and node type -1.
        showToolbar = options.optBoolean("showToolbar", true);
        curPageIndex = options.optInt("currentPageIndex", 1);
        totalPages = options.optInt("reportTotalPage");
        nodeTitle = options.optString("nodeTitle", "");
        nodeType = IFNodeType.makeNodeType(options.optInt("nodeType", -1));
    }


    /**
     * 构建UI，填报和查看的UI不一样，所以实现交给每个子类来完成
     *
     * @param context
     * @param parentScope
     * @param sessionID
     */
    protected void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Anything other than WRITE, including a null showType, takes the view branch.
        if (showType == IFReportShowType.WRITE) {
            initUiWhenWrite(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
        } else {
            initUiWhenView(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
        }
    }

    abstract protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler);

    abstract protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler);

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    abstract protected boolean isOrientationPortrait();

    public void setTitle(String title) {
    }

    public void setHasFilter(boolean hasFilter) {
    }

    /**
     * 获取当前得到焦点的Cell
     *
     * @return
     */
    public String getCurrentJSCell() {
        return currentJSCell;
    }

    /**
     * 设置当前得到焦点的Cell
     *
     * @param currentJSCell
     */
    public void setCurrentJSCell(String currentJSCell) {
        this.currentJSCell = currentJSCell;
    }

    /**
     * 执行隐藏按钮操作
     *
     * @param hideCollect
     */
    public void setHideCollect(boolean hideCollect) {
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }


    public IFShareBar getShareBar() {
        return null;
    }

    public IFToolBar getBottomPhoneBar() {
        return null;
    }

    public IFToolbarRight getToolbar4Pad() {
        return null;
    }

    public View getTitleUI() {
        return null;
    }

    /**
     * Has no effect before mainBasePage exists; otherwise it also passes the current page number
     * so the swipe handling starts from it.
     */
    public void setSwipeListener(IFSwipeListener swipeListener) {

        if (this.mainBasePage != null) {
            this.mainBasePage.setSwipeListener(swipeListener);
            this.mainBasePage.setCurrentPage(getCurPageIndex());
        }
    }

    protected void setReportIndex4Grid() {
        if (grid != null) {
            // Passes the one-based curPageIndex, unlike the data nodes, which use curPageIndex -
            // 1.
            grid.setReportIndex(curPageIndex);
        }
    }

    protected void initFrozenGrid(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                  JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Write mode reads the frozen counts from pageContent and view mode from pageInfo; the
        // corner grid is sized to its own grid width and height inside frozenColLayout.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenRow", 0) > 0 && pageContent.optInt("frozenColumn", 0) > 0) {
                frozenGrid = new IFFrozenGrid(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                frozenGrid.setBackgroundColor(Color.TRANSPARENT);
                frozenColLayout.addView(frozenGrid, new LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
            }
        } else {
            if (pageInfo.optInt("frozenRow", 0) > 0 && pageInfo.optInt("frozenColumn", 0) > 0) {
                frozenGrid = new IFFrozenGrid(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                frozenGrid.setBackgroundColor(Color.TRANSPARENT);
                frozenColLayout.addView(frozenGrid, new LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
            }
        }
    }

    /**
     * 构建灰色冻结列
     */
    protected void initFrozenGridCol(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                     JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        // Builds the frozen-column grid only when frozenColumn > 0; it lands in frozenColLayout
        // after the corner grid when both exist.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                frozenColLayout.addView(frozenGridCol, new LayoutParams(frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight()));
            }
        } else {
            if (pageInfo.optInt("frozenColumn", 0) > 0) {
                frozenGridCol = new IFFrozenGrid4Col(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                frozenColLayout.addView(frozenGridCol, new LayoutParams(frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight()));
            }
        }
    }

    protected void initFrozenGridRow(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                     JSONObject pageInfo, JSONObject pageData, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        // The frozen-row grid gets its own horizontal scroller, sized to the grid, so it can be
        // kept in step with the main scroller.
        if (showType == IFReportShowType.WRITE) {
            if (pageContent.optInt("frozenRow", 0) > 0) {
                horizontalScrollView4FrozenRow = new IFHorizontalScrollView(context);
                frozenGridRow = new IFFrozenGrid4Row(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(
                        frozenGridRow.getGridWidth(),
                        frozenGridRow.getGridHeight()));

                // Added to sub before addGrid adds the main scroller, which places the frozen row
                // above the body.
                sub.addView(horizontalScrollView4FrozenRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (pageInfo.optInt("frozenRow", 0) > 0) {
                horizontalScrollView4FrozenRow = new IFHorizontalScrollView(context);
                frozenGridRow = new IFFrozenGrid4Row(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
                horizontalScrollView4FrozenRow.addView(frozenGridRow, new FrameLayout.LayoutParams(
                        frozenGridRow.getGridWidth(),
                        frozenGridRow.getGridHeight()));

                sub.addView(horizontalScrollView4FrozenRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Order matters: the frozen row must enter sub before the main grid, the corner grid must
     * enter frozenColLayout before the frozen column, and the scroll listeners can only be wired
     * once all the views exist.
     */
    protected void initAllTypeGrid(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                   JSONObject pageInfo, JSONObject pageData, String sessionID,
                                   IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        //构建灰色冻结行
        initFrozenGridRow(context, cx, scope, pageInfo, pageData, hyperLinkDynamicHandler);
        //构建冻结格
        initFrozenGrid(context, cx, scope, pageInfo, pageData, hyperLinkDynamicHandler);
        //构建灰色冻结列
        initFrozenGridCol(context, cx, scope, pageInfo, pageData, hyperLinkDynamicHandler);

        //构建Grid
        grid = new IFGrid(context, cx, scope, pageData, sessionID, showType, hyperLinkDynamicHandler, this, showWidth, showHeight);
        this.addGrid();
        //将Grid添加到布局中
        this.addReportletGrid();
        // Runs last because it needs grid, horizontalScrollView and the optional frozen-row
        // scroller in place; horizontalScrollView is used without a null check.
        initScrollListener();
    }

    protected void initScrollListener() {
        if (grid != null) {
            grid.setScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Converts the grid's list position into a pixel offset so the frozen column
                    // scrolls vertically with the body.
                    int scrollY = getListViewScrollView(view);
                    if (frozenGridCol != null) {
                        frozenGridCol.scrollTo(0, scrollY);
                    }
                }
            });
        }

        if (horizontalScrollView4FrozenRow != null) {
            // Scrolling the frozen row drags the main scroller to the same x; the listener on the
            // main scroller below mirrors it back, keeping both aligned in either direction.
            horizontalScrollView4FrozenRow.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollX) {
                    if (grid != null) {
                        horizontalScrollView.scrollTo(scrollX, 0);
                    }
                }
            });
        }

        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                if (horizontalScrollView4FrozenRow != null) {
                    horizontalScrollView4FrozenRow.scrollTo(scrollX, 0);
                }
            }
        });
    }

    /**
     * Estimates the vertical offset by assuming every row is as tall as the first visible child:
     * with first visible position 10, child height 40 and top -15, the result is 15 + 400 = 415.
     * An empty list gives 0.
     */
    public int getListViewScrollView(AbsListView mListView) {
        int i = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();
            i = -top + c.getHeight() * firstVisiblePosition;
        }
        return i;
    }

    /**
     * 处理单元格提交的数据
     *
     * @param index     页索引
     * @param row       行索引
     * @param col       列索引
     * @param realValue 单元格值
     */
    public void getSubmitResult(int index, int row, int col, String value, String realValue, String type) {
        // Only edits on the current page (index == curPageIndex - 1) are handled. The grid records
        // the value and reports whether it was accepted, and only then are the three lists
        // updated, a recalculation is requested and dirty is set. The parameters arrive as row
        // then col, but the nodes are built as col then row.
        if (index == curPageIndex - 1) { //需要处理的页标签
            grid.getSubmitResult(col, row, value, realValue);
            if (grid.getSubmitStatus(col, row)) {
                // sList gets the server-format value derived from the cell's JSON, while vList and
                // the cell cache keep the raw realValue.
                addToList(sList, new IFWriteDataNode(index, col, row, type, convert2ServerValue(realValue, grid.getCellJSON(col, row))));
                addToList(vList, new IFWriteDataNode(index, col, row, type, realValue));
                addToList(cacheEveryCellValueList, new IFWriteDataNode(index, col, row, type, realValue));
                writeCell(col, row);
                dirty = true;
            }
        }
    }

    /**
     * Same flow as getSubmitResult, but the editor supplies the type, display value and real
     * value; the real value is what is stored in all three lists.
     */
    public void onFragReturn(int index, int col, int row, IFParaBaseEditor editor) {
        if (index == curPageIndex - 1) { //需要处理的页标签
            String editorType = editor.getType();
            String value = editor.getValue();
            String editorKey = editor.getRealValue();
            grid.getSubmitResult(col, row, value, editorKey);
            if (grid.getSubmitStatus(col, row)) {
                addToList(sList, new IFWriteDataNode(index, col, row, editorType, convert2ServerValue(editorKey, grid.getCellJSON(col, row))));
                addToList(vList, new IFWriteDataNode(index, col, row, editorType, editorKey));
                addToList(cacheEveryCellValueList, new IFWriteDataNode(index, col, row, editorType, editorKey));
                writeCell(col, row);
                dirty = true;
            }
        }
    }

    public void cellValueChangeInJs(int col, int row, String type, String value) {
        // Clears sList completely, leaving only this node for the next reportXML; vList, the cell
        // cache and dirty are untouched, and no server call is made.
        sList.clear();
        addToList(sList, new IFWriteDataNode(this.getCurPageIndex() - 1, col, row, type, value));

    }

    /**
     * Linear scan: the first node that IFComparatorUtils.equals matches is replaced at the same
     * position, keeping the list order; otherwise the node is appended. A null list is ignored.
     */
    private void addToList(List<IFWriteDataNode> list, IFWriteDataNode dataNode) {
        int size = (list == null ? 0 : list.size());
        IFWriteDataNode node = null;
        for (int i = 0; i < size; i++) {
            node = list.get(i);
            if (node != null && IFComparatorUtils.equals(node, dataNode)) {
                list.remove(i);
                if (list != null) {
                    list.add(i, dataNode);
                }
                return;
            }
        }
        if (list != null) {
            list.add(dataNode);
        }
    }

    /**
     * 缓存当前退出的页面view
     *
     * @param reportID
     */
    public void cacheCurrentPageIndexView(String reportID) {
        // Skips the snapshot when this page is already cached for reportID or when the cache size
        // is zero. The page is drawn unscaled, so with the capped 600 by 800 bitmap only its
        // top-left part is kept.
        if (!IFReportCachePages.isContainsPageIndex(curPageIndex, reportID)) {
            int cacheWidth = (int) IFReportCachePages.getCacheBitmapWidth();
            int cacheHeight = (int) IFReportCachePages.getCacheBitmapHeight();
            if (cacheHeight == 0 || cacheWidth == 0) {
                return;
            }
            Bitmap bitmap = getBestBitmap(cacheWidth, cacheHeight);
            Canvas canvas = new Canvas(bitmap);
            this.mainBasePage.draw(canvas);
            IFReportCachePages.cacheReportPageBitmap(bitmap, curPageIndex, reportID);
        }
    }

    /**
     * 缓存尺寸超过默认大小时，使用默认大小的bitmap
     *
     * @param cacheWidth
     * @param cacheHeight
     * @return
     */
    private Bitmap getBestBitmap(int cacheWidth, int cacheHeight) {
        // Compares areas, not sides: 700 × 700 = 490,000 exceeds 480,000 and gets 600 × 800, while
        // 500 × 900 = 450,000 is kept as requested. ARGB_4444 uses two bytes per pixel.
        return cacheWidth * cacheHeight > DEFAULT_CACHE_WIDTH * DEFAULT_CACHE_HEIGHT ? Bitmap.createBitmap(DEFAULT_CACHE_WIDTH, DEFAULT_CACHE_HEIGHT, Bitmap.Config.ARGB_4444) :
                Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_4444);
    }

    /**
     * 校验提交数据是否为合法数字，校验是否是必填且为空
     */
    protected void checkSubmitData() {
        // The grid syncs its widget values first so the validation of vList sees the latest input.
        syncData();
        grid.checkSubmitData(vList);
    }

    //服务器提交
    public boolean needSubmit() {
        // True only when unloadCheck is set, the report is in write mode, sList or vList has
        // entries and there are edits not yet saved or submitted.
        return this.unloadCheck && IFComparatorUtils.equals(IFReportShowType.WRITE, showType)
                && (!sList.isEmpty() || !vList.isEmpty()) && dirty;
    }

    /**
     * 将值的格式转化为服务端需要的格式
     *
     * @param value
     * @param cellJSON
     * @return
     */
    protected String convert2ServerValue(String value, JSONObject cellJSON) {
        // A null cellJSON returns the value unchanged. Tree and treeComboBox values are always
        // split on the delimiter (default ";") into a JSON array, so "a;b" becomes ["a","b"].
        // Other types that need an array are split only when returnArray is set, with "," as the
        // default. The delimiter is matched literally, and trailing empty parts are dropped.
        if (cellJSON != null) {
            if (IFComparatorUtils.equals("tree", cellJSON.optString("type")) || IFComparatorUtils.equals("treeComboBox", cellJSON.optString("type"))) {
                String[] values = value.split(Pattern.quote(cellJSON.optString("delimiter", ";")));
                JSONArray valueArray = new JSONArray();
                for (String str : values) {
                    valueArray.put(str);
                }
                value = valueArray.toString();
            } else if (IFParaWidgetEditorFactory.needJSONArray(cellJSON.optString("type"))) {
                if (cellJSON.optBoolean("returnArray")) {
                    String[] values = value.split(Pattern.quote(cellJSON.optString("delimiter", ",")));
                    JSONArray valueArray = new JSONArray();
                    for (String str : values) {
                        valueArray.put(str);
                    }
                    value = valueArray.toString();
                }
            }
        }
        return value;
    }

    //恢复单元格正常的样式及状态
    public void restoreNormalEdit(int row, int col) {
        grid.restoreNormalEdit(row, col);
    }

    /**
     * 缩放之前需要做的数据处理工作
     *
     * @param ev
     * @return
     */
    protected boolean scaleAction(MotionEvent ev) {
        // Returns true only when the event was used by the zoom; ACTION_MASK removes the pointer
        // index bits so secondary-pointer actions match their cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // 手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                isZooming = false;
                break;
            // 正在触碰屏幕中的详细事件
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 2) {
                    // The first two-finger move that is not already zooming with a baseline
                    // records the start distance and reports unhandled; later moves scale live
                    // from hasScale and apply the change relative to lastScale.
                    if (!(isZooming && nLenStart != 0)) {
                        isZooming = true;
                        nLenStart = IFMotionEventHelper.get2PointerDistance(ev);
                        return false;
                    } else {
                        float tmpScale = this.getUseScale(ev);
                        changeSizeWithScale(lastScale, tmpScale);
                    }

                } else {
                    return false;
                }
                break;
            // 第二个点离开屏幕时触发（即离开屏幕的头指所触发的）
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts mid-zoom, the final scale is applied starting from the
                // committed hasScale and then committed into hasScale.
                if (isZooming) {
                    float tmpScale = this.getUseScale(ev);
                    this.changeSizeWithScale(this.hasScale, tmpScale);
                    this.hasScale = lastScale;
                    isZooming = false;
                } else {
                    return false;
                }
                break;
            // 当屏幕上已经有一个点被按住，此时再按下其它点时触发。
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger going down sets the baseline distance and resets lastScale to
                // the committed scale; this is logged at error level.
                if (ev.getPointerCount() == 2) {
                    /** 计算两个手指间的距离 */
                    nLenStart = IFMotionEventHelper.get2PointerDistance(ev);
                    lastScale = hasScale;
                    IFLogger.error("point down:  nLenStart --> " + nLenStart + "  lastScale ---> " + hasScale);
                    isZooming = true;
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void doubleTap(MotionEvent e) {
        // Toggles between no zoom and the maximum that getUseScale allows; for example,
        // grid.getScale() of 0.5 zooms to 2, and the next double tap returns to 1.
        if (this.hasScale == 1) {
            changeSizeWithScale(hasScale, 1 / grid.getScale());
        } else {
            changeSizeWithScale(hasScale, 1);
        }
        this.hasScale = lastScale;
    }

    /**
     * 控件缩放
     *
     * @param startScale 缩放开始比例
     * @param endScale   缩放结束比例
     */
    protected void changeSizeWithScale(float startScale, float endScale) {
        //开始与结束比例相同时不缩放
        if (startScale != endScale) {
            // lastScale moves only when the scale actually changes, so equal start and end values
            // leave both it and the layouts untouched.
            this.lastScale = endScale;
            scale4EveryGrid(startScale, endScale);
        }
    }

    /**
     * 控制每个Grid的缩放
     *
     * @param startScale
     * @param endScale
     */
    private void scale4EveryGrid(float startScale, float endScale) {
        // Layout params are resized before each grid's scale is reset; the main grid gets only
        // resetCurrentScale, not new layout params here.
        resetViewParamsWhenScale(startScale, endScale);
        if (this.frozenGrid != null) {
            this.frozenGrid.resetCurrentScale(endScale);
        }
        if (this.frozenGridCol != null) {
            this.frozenGridCol.resetCurrentScale(endScale);
        }
        if (this.frozenGridRow != null) {
            this.frozenGridRow.resetCurrentScale(endScale);
        }
        if (this.grid != null) {
            grid.resetCurrentScale(endScale);
        }
    }

    /**
     * 在缩放时重新设置view params
     *
     * @param startScale
     * @param endScale
     */
    private void resetViewParamsWhenScale(float startScale, float endScale) {
        boolean isNeedPost = false;
        if (this.frozenGrid != null) {
            // New sizes are the base grid size times endScale, truncated: a 200-pixel-wide grid at
            // 1.5 becomes 300.
            int newWith = (int) (this.frozenGrid.getGridWidth() * endScale);
            int newHeight = (int) (this.frozenGrid.getGridHeight() * endScale);
            this.frozenGrid.getLayoutParams().width = newWith;
            this.frozenGrid.getLayoutParams().height = newHeight;
            isNeedPost = true;
        }
        if (this.frozenGridCol != null) {
            int newWith = (int) (this.frozenGridCol.getGridWidth() * endScale);
            int newHeight = (int) (this.frozenGridCol.getGridHeight() * endScale);
            this.frozenGridCol.getLayoutParams().width = newWith;
            this.frozenGridCol.getLayoutParams().height = newHeight;
            isNeedPost = true;
        }
        if (this.frozenGridRow != null) {
            int newWith = (int) (this.frozenGridRow.getGridWidth() * endScale);
            int newHeight = (int) (this.frozenGridRow.getGridHeight() * endScale);
            this.frozenGridRow.getLayoutParams().width = newWith;
            this.frozenGridRow.getLayoutParams().height = newHeight;
            isNeedPost = true;
        }
        // mainBasePage is invalidated only when at least one frozen grid was resized.
        if (isNeedPost) {
            mainBasePage.postInvalidate();
        }
    }

    /**
     * Turns the finger distance ratio into a scale that changes symmetrically: growth adds (ratio
     * - 1) and shrinking subtracts (1/ratio - 1). With hasScale 1.2, fingers going from 100 to 150
     * give 1.7, while 100 to 80 gives 1.2 - 0.25 = 0.95, which is clamped to 1. The upper bound is
     * 1/grid.getScale().
     */
    private float getUseScale(MotionEvent ev) {
        float nLenEnd = IFMotionEventHelper.get2PointerDistance(ev);
        float nowScale = nLenEnd / nLenStart;
        float tmpScale = this.hasScale;
        if (nowScale > 1) {
            tmpScale += (nowScale - 1);
        } else {
            tmpScale = (float) (tmpScale - (1.0 / nowScale - 1.0));
        }
        tmpScale = Math.max(1, tmpScale);

        return Math.min(1 / grid.getScale(), tmpScale);
    }

    /**
     * reportXML is built from the whole sList for the current page, and the edited cell is named
     * by editcol and editrow with the zero-based page index. The asynchronous reply is applied
     * through setCellData, after which all grids are redrawn.
     */
    protected void writeCell(int col, int row) {
        submitMap.clear();
        submitMap.put("sessionID", sessionID);
        submitMap.put("reportXML", IFUtils.getReportXML(this.sList, this.getCurPageIndex() - 1));
        submitMap.put("editcol", String.valueOf(col));
        submitMap.put("editrow", String.valueOf(row));
        submitMap.put("editReportIndex", String.valueOf(this.getCurPageIndex() - 1));
        submitMap.put("loadidxs", "[0]");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_write", "cal_write_cell",
                submitMap, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        setCellData(data);
                        refreshUI();
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Load failed in IFReportUI.writeCell()");
                    }
                });
    }


    /**
     * Applies only replies with success true and an array. Each returned cell is set in the grid
     * and recorded as a "text" node with its "cv" value, so server-calculated cells are included
     * in temporary storage and cleared by clearData.
     */
    protected void setCellData(JSONObject data) {
        if (data != null) {
            boolean success = data.optBoolean("success");
            JSONArray array = data.optJSONArray("array");
            if (success && array != null) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject cellData = array.optJSONObject(i);
                    this.grid.setCellData(cellData);
                    int pageIndex = this.getCurPageIndex() - 1;
                    int col = cellData.optInt("col");
                    int row = cellData.optInt("row");
                    addToList(cacheEveryCellValueList, new IFWriteDataNode(pageIndex, col, row, "text", cellData.optString("cv")));
                }
            }
        }
    }

    /**
     * Every entry must be an object; each string in its "columnrows" array names a cell that the
     * grid marks red.
     */
    protected void setCellError(JSONArray dataArray) {
        for (int i = 0; i < dataArray.length(); i++) {
            JSONArray colrow = dataArray.optJSONObject(i).optJSONArray("columnrows");
            if (colrow != null && colrow.length() > 0) {
                for (int j = 0; j < colrow.length(); j++) {
                    this.grid.setCellRed(colrow.optString(j));
                }
            }
        }

    }


    /**
     * 提交操作
     */
    protected void doSubmit() {
        verifyAndSubmitReport();
    }

    /**
     * Acts only when the report was opened from temporary storage: it deletes that record and,
     * after a one-second timer, goes back; onTick is empty because only the finish matters.
     */
    protected void doAfterSubmit() {
        if (IFContextManager.isFromTempPage()) {
            deleteWriteData();
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 返回上一页
                    ((Activity) getContext()).onBackPressed();
                }
            };

            countDownTimer.start();
        }
    }

    /**
     * 返回操作
     */
    protected void doBack() {
        // Asks for confirmation when needSubmit reports unsaved edits; otherwise it goes straight
        // back through the activity.
        if (needSubmit()) {
            IFUIMessager.exitDialog(getContext(), "有数据没有提交，确定要离开吗？", (Activity) getContext());
        } else {
            ((Activity) getContext()).onBackPressed();
        }
    }

    protected void doSaveTempData(final Context context) {
        // Requires a built grid and an IFBaseReportViewActivity context. A report opened from
        // temporary storage updates its record in place; otherwise the user is asked for a name
        // and a new record is inserted.
        if (grid != null && context instanceof IFBaseReportViewActivity) {
            // 已经是布局的数据  那就直接更新
            if (IFContextManager.isFromTempPage()) {
                // 更新
                updateWriteData();
                if (dirty) {
                    IFUITopMessager.topInfo(context, "更新暂存数据失败！", IFUIConstants.TEXT_COLOR_RED);
                } else {
                    IFUITopMessager.topInfo(context, "已经更新暂存数据！", IFUIConstants.TEXT_COLOR_BLUE);
                }
            } else {
                //new 一个
                final String entryId = ((IFBaseReportViewActivity) context).getEntryId();
                final IFCacheManager cacheManager = new IFCacheManager(context);
                final List<String> tempStorageNames = cacheManager.getTempStorageNames(context,
                        IFContextManager.getCurrentUrl(),
                        IFContextManager.getCurrentUser(),
                        entryId);
                cacheManager.closeDB();
                // The suggested name is nodeTitle plus the count of existing records plus one, so
                // with two records saved for "Sales" the suggestion is "Sales3". The confirm
                // handler reads strings[0].
                final String[] strings = new String[]{nodeTitle + (tempStorageNames.size() + 1)};
                IFUIMessager.inputOperation(context, "为数据命名", "", strings, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject tempData;
                        try {
                            // The snapshot is built before the duplicate check; if it fails, an
                            // empty JSON object is stored instead.
                            tempData = generateTempData();
                        } catch (JSONException e) {
                            tempData = new JSONObject();
                            IFLogger.error("error while get report JSONObject in IFReportUI.doSaveTempData: " + e.getMessage());
                        }
                        // A duplicate name shows a warning and leaves the dialog open, so the user
                        // can enter another name.
                        if (!tempStorageNames.isEmpty() && tempStorageNames.contains(strings[0])) {
                            IFUITopMessager.topInfo(context, "该名称的暂存数据已经存在！", IFUIConstants.TEXT_COLOR_RED);
                        } else {
                            IFCacheManager storageManager = new IFCacheManager(context);
                            try {
                                storageManager.insertTempStorageData(context,
                                        IFContextManager.getCurrentUrl(),
                                        IFContextManager.getCurrentUser(),
                                        nodeTitle,
                                        entryId,
                                        strings[0],
                                        grid.getErrorJSON().toString(),
                                        tempData.toString());
                            } catch (JSONException e) {
                                IFLogger.error(e.getMessage());
                                storageManager.closeDB();
                                IFUITopMessager.topInfo(context, "保存暂存数据失败！", IFUIConstants.TEXT_COLOR_RED);
                                return;
                            }


                            // The dialog is dismissed only after a successful insert, and only
                            // then are the thumbnail generated, the screen cleared and a new
                            // session requested.
                            IFUIMessager.dismiss();

                            storageManager.closeDB();


                            ((IFBaseViewActivity) context).generateThumb(strings[0]);

                            // 清空数据
                            clearData();
                            // 弹窗提示
                            IFUITopMessager.topInfo(context, "已经保存到“设置-暂存数据”中！", IFUIConstants.TEXT_COLOR_BLUE);
                            // Requests a new session id from the server; sessionID is replaced
                            // asynchronously once the reply arrives.
                            refreshSessionID();
                        }

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
            }

        }
    }

    private void clearData() { // 有填报内容要清空
        // Blanks only current-page cells that hold a value. The three lists are cleared after the
        // loop ends, because clearing cacheEveryCellValueList while iterating over it would break
        // the iteration.
        for (IFWriteDataNode dataNode : cacheEveryCellValueList) {
            if (dataNode != null && IFStringUtils.isNotEmpty(dataNode.getValue())
                    && dataNode.getReportIndex() == this.getCurPageIndex() - 1) {
                grid.setWidgetData(dataNode.getCol(), dataNode.getRow(), "");
            }
        }
        grid.allRestoreNormalEdit();
        grid.refreshUI();
        dirty = false;
        sList.clear();
        vList.clear();
        cacheEveryCellValueList.clear();
    }

    // 获取最新的sessionID
    private void refreshSessionID() {
        // Sends entryId as "id"; a reply without "sessionid" sets sessionID to an empty string,
        // and a failed request leaves the old id in place.
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("id", entryId);

        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getBaseServerURL(),
                "fs_main", "entry_report", paraMaps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            sessionID = data.optString("sessionid");
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("error in refresh sessionID");
                    }
                }, this.getContext());
    }

    protected JSONObject generateTempData() throws JSONException {
        // Produces the layout restoreData reads back: config[0] holds the grid's cell, row and
        // column data plus vMap, sMap and cacheCells. Without a grid, config holds an empty
        // object, but reportXML is still built from sList.
        JSONObject dataClip = new JSONObject();
        dataClip.put("cutPage", "");

        JSONArray config = new JSONArray();
        JSONObject data = new JSONObject();
        if (grid != null) {

            data.put("resultCells", grid.getAllCellData());

            data.put("rowArray", grid.getRowArray());
            data.put("colArray", grid.getColArray());
            data.put("insertRowArr", new JSONArray());

            data.put("vMap", IFUtils.list2JSONArray(vList));
            data.put("sMap", IFUtils.list2JSONArray(sList));
            data.put("cacheCells", IFUtils.list2JSONArray(cacheEveryCellValueList));
        }
        config.put(data);
        dataClip.put("config", config);
        dataClip.put("parameters", "");
        dataClip.put("reportXML", IFUtils.getReportXML(this.sList, this.getCurPageIndex() - 1));

        return dataClip;
    }

    /**
     * 提交报表
     */
    protected void submit() {
        // Offline mode only shows a message. Otherwise the grid is synced and submitMap is sent as
        // the preceding verify call left it, with sessionID, cutPage and reportXML.
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
        } else {
            syncData();
            IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "submit_w_report", submitMap, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    boolean succeeded = false;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject submitInfo = data.optJSONObject(i).optJSONObject("fr_submitinfo");
                        // Each response entry is handled separately: a success clears dirty,
                        // reports it and fires "writesuccess", while a failure fires
                        // "writefailure". doAfterSubmit runs once if any entry succeeded, and
                        // "afterwrite" fires once after all entries.
                        if (submitInfo.optBoolean("success")) {
                            dirty = false;
                            IFUITopMessager.topInfo(getContext(), "提交成功", IFUIConstants.TEXT_COLOR_BLUE);
                            fireJSEvent("writesuccess");
                            succeeded = true;
                        } else {
                            String info = submitInfo.optString("failinfo");
                            // A non-empty failinfo is shown as the server sent it, and an empty
                            // one shows the text saying write attributes are not set.
                            if (IFStringUtils.isEmpty(info)) {
                                info = "报表没有设置填报属性";
                            }
                            fireJSEvent("writefailure");
                            IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_RED);
                        }
                    }
                    if (succeeded) {
                        doAfterSubmit();
                    }
                    fireJSEvent("afterwrite");
                }

                @Override
                public void loadFail() {
                    IFLogger.error("Load failed in IFReportUI.submit()");
                }
            });
        }
    }

    /**
     * Validates locally, then asks the server to verify. Only the last response entry's
     * fr_verifyinfo is read. Submission happens only when the server reports success and the grid
     * has no local error message; a failed request is ignored silently.
     */
    public void verifyAndSubmitReport() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
        } else {
            checkSubmitData();
            submitMap.put("sessionID", this.sessionID);
            submitMap.put("cutPage", "false");
            submitMap.put("reportXML", IFUtils.getReportXML(this.sList, this.getCurPageIndex() - 1));
            IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "write_verify", submitMap, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    if (data != null && data.length() > 0) {
                        JSONObject verifyObj = data.optJSONObject(data.length() - 1).optJSONObject("fr_verifyinfo");
                        if (verifyObj.optBoolean("success")) {
                            String errorMsg = grid.getErrorMsg();
                            if (IFStringUtils.isNotEmpty(errorMsg)) {
                                refreshUI();
                                IFUIMessager.error(getContext(), "存在不符合要求的填报内容", errorMsg);
                            } else {
                                submit();
                            }
                        } else {
                            String errInfo = verifyObj.optJSONArray("info").toString();
                            // Flattens the server's info array into lines: quotes and brackets are
                            // stripped and commas become newlines, so ["A","B"] is shown as
                            // "\nA\nB".
                            errInfo = errInfo.replace("\"", "").replace("[", "").replace("]", "");
                            setCellError(data);
                            refreshUI();
                            IFUIMessager.error(getContext(), "存在不符合要求的填报内容", "\n" + errInfo.replace(",", "\n"));
                        }
                    } else {
                        // An empty or null response is reported as a network problem.
                        IFUITopMessager.topInfo(getContext(), "提交失败，请检查网络连接。", IFUIConstants.TEXT_COLOR_BLUE);
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    /**
     * Each listener whose eventName matches is run in parentScope. The action text is wrapped as
     * "(" + action + ")()" so a function source such as function(){...} is invoked immediately; a
     * script error is logged and the remaining listeners still run.
     */
    public void fireJSEvent(String event) {
        if (reportListeners != null && reportListeners.length() > 0) {
            JSONObject listener;
            for (int i = 0; i < reportListeners.length(); i++) {
                listener = reportListeners.optJSONObject(i);
                String eventName = listener.optString("eventName");
                if (IFComparatorUtils.equals(event, eventName)) {
                    String js = "(" + listener.optString("action") + ")()";
                    try {
                        jsCx.evaluateString(parentScope, js, "new", 0, null);
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }


    public IFGrid getGrid() {
        return grid;
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    protected void setSheetName(String sheetName) {
        if (grid != null) {
            grid.setSheetName(sheetName);
        }
    }

    protected void setCellReportId() {
        if (grid != null) {
            grid.setReportId(nodeTitle, entryinfoid);
        }
    }

    protected void setSubmitParas(boolean unloadCheck, boolean hasSubmitButton) {
        this.unloadCheck = unloadCheck;
        this.hasSubmitButton = hasSubmitButton;
    }

    /**
     * 同步数据以供提交用
     */
    private void syncData() {
        if (grid != null) {
            grid.syncData();
        }
    }

    /**
     * Captures mainBasePage for sharing, with the height reduced by twice the action bar's height;
     * requires actionBar4Report to be set.
     */
    protected void doAnnotate(Context context) {
        if (mainBasePage != null) {
            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, actionBar4Report.getHeight() * 2);
            IFUIHelper.doShareScreen(width, height, context, mainBasePage);
        }
    }

    protected void switchActionBar(Context context, View v) {
        // A null view or a missing action bar leaves the current custom view in place.
        if (v != null && actionBar4Report != null) {
            actionBar4Report.setCustomView(v);
        }
    }

    /**
     * The context must be an IFReportActivity4Home; it receives a new rotation helper, which
     * applies a first rotation from 0 to 90 to that activity's reportContentUI.
     */
    protected void doRotation(Context context) {
        ((IFReportActivity4Home) context).rotateHelper = new IFRotationHelper(((IFReportActivity4Home) context), 4);
        ((IFReportActivity4Home) context).rotateHelper.applyFirstRotation(((IFReportActivity4Home) context).reportContentUI, 0, 90);
    }

    public IFWidget getWidgetByName(String name) {
        // Without a grid these lookups return null, or an empty array for the plural form.
        return grid != null ? grid.getWidgetByName(name) : null;
    }

    public IFWidget getWidgetByCell(int col, int row) {
        return grid != null ? grid.getWidgetByCell(col, row) : null;
    }

    public IFWidget[] getWidgetsByName(String name) {
        return grid != null ? grid.getWidgetsByName(name) : new IFWidget[0];
    }

    /**
     * Same local and server checks as verifyAndSubmitReport, but a pass only shows a message
     * instead of submitting. The local error test here uses isNotBlank, only the main grid is
     * refreshed, and server failures mark cells without refreshing.
     */
    public void verifyReport() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
        } else {
            checkSubmitData();
            submitMap.put("sessionID", this.sessionID);
            submitMap.put("cutPage", "false");
            submitMap.put("reportXML", IFUtils.getReportXML(this.sList, this.getCurPageIndex() - 1));
            IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "write_verify", submitMap, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    if (data != null && data.length() > 0) {
                        JSONObject verifyObj = data.optJSONObject(data.length() - 1).optJSONObject("fr_verifyinfo");
                        if (verifyObj.optBoolean("success")) {
                            String errorMsg = grid.getErrorMsg();
                            if (IFStringUtils.isNotBlank(errorMsg)) {
                                grid.refreshUI();
                                IFUIMessager.error(getContext(), "存在不符合要求的填报内容", errorMsg);
                            } else {
                                IFUITopMessager.topInfo(getContext(), "校验通过", IFUIConstants.TEXT_COLOR_BLUE);
                            }
                        } else {
                            String errInfo = verifyObj.optJSONArray("info").toString();
                            errInfo = errInfo.replace("\"", "").replace("[", "").replace("]", "");
                            setCellError(data);
                            IFUIMessager.error(getContext(), "存在不符合要求的填报内容", "\n" + errInfo.replace(",", "\n"));
                        }
                    } else {
                        IFUITopMessager.topInfo(getContext(), "提交失败，请检查网络连接。", IFUIConstants.TEXT_COLOR_BLUE);
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    /**
     * Validates locally, then saves the content through save_w_content. On success dirty is
     * cleared and the raw reply text goes to the callback; on failure only a log entry is written
     * and the callback is never called.
     */
    public void verifyAndWrite(final Callback<String> callback) {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
        } else {
            checkSubmitData();
            submitMap.put("sessionID", this.sessionID);
            submitMap.put("cutPage", "false");
            submitMap.put("reportXML", IFUtils.getReportXML(this.sList, this.getCurPageIndex() - 1));
            IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_write", "save_w_content",
                    submitMap, new Callback<String>() {
                        @Override
                        public void load(String data) {
                            dirty = false;
                            callback.load(data);
                        }

                        @Override
                        public void loadFail() {
                            IFLogger.error("Load failed in IFReportUI.verifyAndWrite()");
                        }
                    });
        }
    }

    /**
     * Submits without any verification step; submit repeats the offline check itself.
     */
    public void writeReport() {
        if (IFAppConfig.isOffLine) {
            IFUITopMessager.topInfo(getContext(), "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
        } else {
            submit();
        }
    }

    /**
     * Redraws every grid that exists; the frozen ones are null unless the page config asked for
     * them.
     */
    public void refreshUI() {
        if (grid != null) {
            grid.refreshUI();
        }
        if (frozenGrid != null) {
            frozenGrid.refreshUI();
        }
        if (frozenGridRow != null) {
            frozenGridRow.refreshUI();
        }
        if (frozenGridCol != null) {
            frozenGridCol.refreshUI();
        }
    }
}
