/*
 * Loads a report template into a frame layout and keeps the current page, session and toolbar
 * state in step with it. load() takes the entry JSON and caches it on the hosting activity. It
 * then reads the session id, attributes, listeners and sheet names, and either defers to the
 * subclass's parameter-page setup or fetches the first page. Each page fetch reads cached JSON
 * when offline or opened from a temp page, and otherwise queries the server and caches the reply
 * by entry id and page number; both paths end in the subclass's loadReportComplete. Toolbar
 * actions and the goto methods all route through gotoPage or reloadJSONWithoutPara. Many methods
 * skip their work when reportUI is still null, and the context must be an Activity because of
 * repeated casts.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.script.IFJSGlobalObject;
import com.fr.android.script.object.IFJSContentPane;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 适应手机和平板的模板主体界面
 */
public abstract class IFReportContentUI extends FrameLayout implements Callback<JSONObject>, IFHyperLinkDynamicHandler, IFSwipeListener {
	/**
	 * True only when the entry JSON has isShowWindow set and a non-empty parameter array; it
	 * decides whether the filter button shows and is cached for resetWithBaseCacheVaue.
	 */
	protected boolean hasParameterPage = false;
	/**
	 * When true, preLoad4Url and preLoad4FSID skip the cached page JSON and fetch fresh data.
	 */
	protected boolean isNowPrameterOrPageUI = false;//当前是参数或者内容界面正在显示
	/**
	 * Null when the report was opened from a URL; then getShowType falls back to VIEW, getEntryID
	 * returns -1, the save button is hidden and the cache-image id uses url.
	 */
	protected IFEntryNode node;
	protected IFReportUI reportUI;
	protected IFParameterUI parameterUI;
	/**
	 * Taken from "sessionid" in load and replaced when gotoPage reloads the same page; every page
	 * request sends it as "sessionID".
	 */
	protected String sessionID;
	/**
	 * Request parameters for the initial load; a "sessionID" key in it switches preLoad to the
	 * two-step dynamic path.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();
	protected LinearLayout root;
	protected IFPull2RefreshLayout pull2RefreshLayout;
	protected Context myContext;

    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
	/**
	 * Set from the length of the sheets array in load and in loadJSON; loadJSONWithoutPara adds it
	 * to results only when it is above zero.
	 */
	protected int totalPages = 0;
	/**
	 * Page that gotoPage left, used by gotoPreviousPage.
	 */
	protected int previousPage = 0;
	/**
	 * One-based page index; dbCommit sends it minus one as sheetNum, and initJSContentPane
	 * publishes it into the JS scope.
	 */
	protected int currentPageIndex = 1;
	/**
	 * Sheet names from the entry JSON; never null after load, because getSheetsByJsonArray returns
	 * an empty array instead.
	 */
	protected String[] sheets;

	protected boolean canShowActionBar = true; // 能否显示actionBar
	/**
	 * Set by enableAppearRefresh; it makes doWhenResume recreate the whole activity.
	 */
	protected boolean isAppearRefresh = false;

    /**
     * Array of objects with eventName and action keys from reportAttr.listeners; afterload entries
     * run in doAfterInitReport, and the whole array is handed to reportUI by initReportListeners.
     */
    protected JSONArray reportListeners;

	/**
	 * These three lists are created empty in the constructor, so they are never null.
	 */
	protected List<IFWriteDataNode> sList;
	protected List<IFWriteDataNode> vList;
	protected List<IFWriteDataNode> cacheEveryCellValueList;


	protected String writeData;
    protected String url;
	protected boolean hasSubmitButton;
	/**
	 * Defaults to true only when reportAttr is present; otherwise it stays false, and the value is
	 * cached for later resets.
	 */
	protected boolean unloadCheck;

	public String getWriteData() {
		return writeData;
	}

	public void setWriteData(String writeData) {
		this.writeData = writeData;
		// Forwards the data to the report view only for a write-type report opened from a temp
		// page with a non-empty value; in every other case it is only stored.
		if (IFContextManager.isFromTempPage() && reportUI != null && IFReportShowType.WRITE == getShowType() && IFStringUtils.isNotEmpty(writeData)) {
			reportUI.setWriteData(writeData);
		}
	}

    /**
     * Does nothing until both reportUI exists and load has read the listeners, so call it after
     * the report view is built.
     */
    public void initReportListeners () {
        if (reportUI != null && reportListeners != null) {
            reportUI.setReportListeners(reportListeners);
        }
    }

	/**
	 * The Rhino context and scope are kept for running listener scripts and storing
	 * currentPageIndex; the background is set to white before any child view is added.
	 */
	public IFReportContentUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
		super(context);
		this.myContext = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
		sList = new ArrayList<IFWriteDataNode>();
		vList = new ArrayList<IFWriteDataNode>();
		cacheEveryCellValueList = new ArrayList<IFWriteDataNode>();
		this.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Used as the key for cached page JSON, so URL-opened reports share the key -1.
	 */
	public int getEntryID() {
		return node == null ? -1 : node.getId();
	}

	/**
	 * The context must be an IFBaseViewActivity. In write mode the report grid is attached to the
	 * JS content pane first, and currentPageIndex is put into the scope before the afterload
	 * listeners run, so their scripts can read it.
	 */
	protected void initJSContentPane() {
		IFJSContentPane contentPane = ((IFBaseViewActivity) getContext()).getContentPaneObject();
		if (IFComparatorUtils.equals(getShowType(), IFReportShowType.WRITE) && reportUI != null) {
			contentPane.curLGP.setGrid(reportUI.getGrid());
		}
		contentPane.setReportContentUI(this);
		IFGeneralUtils.putProperty(parentScope, "currentPageIndex", currentPageIndex);

		doAfterInitReport();
	}

	/**
	 * 报表初始化完毕后执行afterload事件
	 */
	private void doAfterInitReport(){
		// Only listeners whose eventName equals "afterload" run; the others are left for reportUI.
		if(reportListeners != null && reportListeners.length() > 0){
			for(int i = 0; i < reportListeners.length(); i++){
				JSONObject listener = reportListeners.optJSONObject(i);
				String eventName = listener.optString("eventName");
				if(IFComparatorUtils.equals("afterload", eventName)){
					// Wraps the action source so it is invoked at once; for example, action
					// "function(){x()}" becomes "(function(){x()})()".
					final String js = "(" + listener.optString("action") + ")()";
					// Each listener has its own try block, so one failing script is logged and the
					// loop moves on to the next.
					try {
						jsCx.evaluateString(parentScope, js, "new", 0, null);
					} catch (Exception e){
						IFLogger.error("Error in IFParameter fireEvent " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * 刷新当前的页面
	 */
	public void doRefreshPage() {
		// The refresh flag must be set before loading so changeLayoutState can close the
		// pull-to-refresh spinner. Because gotoPage is called with the unchanged currentPageIndex,
		// it takes its branch that first renews the session.
		IFContextManager.setDoingRefresh(true);
		removeReportUI();
		gotoPage(currentPageIndex);
	}
	/**
	 * 旋转之后重新计算尺寸
	 */
	protected int getShowWidth() {
		// In portrait the width loses two paddings of dip2px(5); for example, if dip2px gives 15
		// on a 1080-pixel screen, the width is 1080 - 30 = 1050. Landscape uses the full screen
		// width.
		int width;
		if (IFContextManager.isPortrait(getContext())) {
			int p = IFHelper.dip2px(getContext(), 5) * 2;
			width = IFContextManager.getScreenWidth(getContext()) - p;
		} else {
			width = IFContextManager.getScreenWidth(getContext());
		}
		return width;
	}

	protected int getShowHeight() {
		// The visible display frame's top is the height taken above the window content, and it is
		// subtracted in both orientations.
		Rect frame = new Rect();
		((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height;
		if (IFContextManager.isPortrait(getContext())) {
			ActionBar bar = ((Activity) getContext()).getActionBar();
			// Falls back to 100 pixels when the activity has no action bar.
			int abHeight = bar == null ? 100 : bar.getHeight();
			int p = IFHelper.dip2px(getContext(), 5) * 2;
			int phoneHeight = IFHelper.dip2px(getContext(), 50);
			// Portrait height is the screen minus padding, a dip2px(50) bar, the frame top and the
			// action bar; for example, 1920 - 30 - 150 - 60 - 168 = 1512 if dip2px scales by 3 and
			// the frame top is 60.
			height = IFContextManager.getScreenHeight(getContext()) - p - phoneHeight - frame.top - abHeight;
		} else {
			height = IFContextManager.getScreenHeight(getContext()) - frame.top;
			// Landscape on a pad also subtracts dip2px(50).
			if (IFContextManager.isPad()) {
				int ib = IFHelper.dip2px(getContext(), 50);
				height -= ib;
			}
		}
		return height;
	}

	/**
	 * Routes an edit result by request code: codes of 100 and up go to a report cell submit, lower
	 * codes go to the parameter UI. Missing row and col default to -1 and reportIndex to 1; a null
	 * Intent is ignored.
	 */
	public void doSubmitWhenCellEditEnd(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String realValue = data.getStringExtra("realValue");
			String value = data.getStringExtra("value");
			String type = data.getStringExtra("type");
			int row = data.getIntExtra("row", -1);
			int col = data.getIntExtra("col", -1);
			int reportindex = data.getIntExtra("reportIndex", 1);
			if (requestCode >= 100) {
				getSubmitResult(reportindex, row, col, value, realValue, type);
			} else {
				getResult(requestCode, value, realValue);
			}
		}
	}

	/**
	 * newPage is one-based; when hasSheet is set it is turned into the zero-based sheet index, so
	 * page 3 loads sheet 2. A newPage of 0 skips reloading.
	 */
	public void reloadJSONWithResult(int requestCode, final int resultCode, Intent data) {
		if (data != null) {
			int newPage;
			newPage = data.getIntExtra("newPage", 0);
			boolean hasSheet = data.getBooleanExtra("hasSheet", false);
			if ((newPage != 0)) {
				currentPageIndex = newPage;
				removeReportUI();
				if (hasSheet) {
					loadJSONWithoutParaBySheet(newPage-1);
				} else {
					loadJSONWithoutPara(newPage);
				}
			}

		}
	}

	/**
	 * 加载模板入口Json
	 */
	@Override
	public void load(JSONObject reportData) {
		boolean hasParameter;
		// Defaults from the show type, but any reportAttr overrides it with its own default of
		// true.
		hasSubmitButton = getShowType() == IFReportShowType.WRITE;

		// Caches the whole entry JSON first, so the offline branch of preLoad4FSID can later
		// replay it through load(getCacheContentData()).
		cacheContentData(reportData);
		sessionID = reportData.optString("sessionid");
		IFContextManager.setCurrentSessionid(sessionID);

        JSONObject reportAttr = reportData.optJSONObject("reportAttr");
		if(reportAttr != null){
			unloadCheck = reportAttr.optBoolean("unloadCheck", true);
			hasSubmitButton = reportAttr.optBoolean("hasSubmitButton", true);
            reportListeners = reportAttr.optJSONArray("listeners");
		}

		JSONObject fitConfig = reportData.optJSONObject("fitConfig");
		if (fitConfig != null) {
			fitConfig.optInt("horFit");
			fitConfig.optInt("verFit");
		}
		JSONArray sheetArray = reportData.optJSONArray("sheets");
		sheets = getSheetsByJsonArray(sheetArray);

		// totalPages changes only when the entry has a sheets array; otherwise it keeps its
		// earlier value.
		if (sheetArray != null) {
			totalPages = sheetArray.length();
		}
		JSONArray jsonArray = reportData.optJSONArray("parameter");
		// The key must be present and its array non-empty; for example, "parameter": [] counts as
		// no parameters.
		hasParameter = reportData.has("parameter");
		if (jsonArray == null || jsonArray.length() == 0) {
			hasParameter = false;
		}
		hasParameterPage = reportData.optBoolean("isShowWindow") && hasParameter;
		if (hasParameterPage) {
			initParaAndReportUI(reportData);
		} else {
			// Without a parameter page the JS global object is set up with no parameter UI before
			// the first page is requested.
			IFJSGlobalObject globalObject = ((IFBaseViewActivity) getContext()).getGlobalObject();
			IFGeneralUtils.initJSGlobalObjectWithoutParameterUI(parentScope, globalObject);
			loadJSON(sheetArray);
		}

		// Stores the flags on the activity cache so resetWithBaseCacheVaue can restore the buttons
		// later.
		cacheBaseViewCaches(unloadCheck, hasParameterPage, hasSubmitButton);
	}

	@Override
	public void loadFail() {
		// Ends any running pull-to-refresh as failed. The message shows only while the activity is
		// running, and its button closes the activity.
		changeLayoutState(false);
		if(IFContextManager.isActivityRunning(getContext())) {
			String msg = IFWelcome.isOutAppUsing ? "当前网络不可用，请检查您的网络设置" : "当前网络不可用, 您可以开启离线模式 \n继续查看";
			IFUIMessager.operation(this.getContext(), msg, new OnClickListener() {
				@Override
				public void onClick(View v) {
					IFUIMessager.dismiss();
					((Activity) getContext()).finish();
				}
			});
		}
	}

	protected void loadJSON(JSONArray sheets) {
		// Only write reports with at least one sheet load by sheet index 0; view reports,
		// including ones with sheets, load page 1.
		if (sheets != null && sheets.length() > 0 && getShowType() == IFReportShowType.WRITE) {
			totalPages = sheets.length();
			loadJSONWithoutParaBySheet(0);
		} else {
			loadJSONWithoutPara(1);
		}
	}

	/**
	 * 加载模板内容
	 */
	protected void preLoad4Url() {
		// Order of checks: an explicit sessionID uses the dynamic path, then cached page JSON if
		// the parameter or page UI is not already showing, and only then a network load that calls
		// back into load or loadFail.
		if (parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else {
			if(getCachePageShowData() != null && !isNowPrameterOrPageUI) {
				loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
			} else {
				//有参数界面的请求参数并获得json
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
			}

		}
	}

	protected void changeLayoutState(boolean success) {
		// Acts only while a refresh is running and clears the flag, so repeated calls after the
		// first do nothing.
		if (IFContextManager.isDoingRefresh()) {
			if (pull2RefreshLayout != null) {
				pull2RefreshLayout.exitRefresh(success);
			}
			IFContextManager.setDoingRefresh(false);
		}
	}

	protected void preLoad4FSID() {
		// Same order as preLoad4Url, except that the last step replays the cached entry JSON when
		// offline or from a temp page and otherwise requests fs_main/entry_report.
		if (parameters != null && parameters.containsKey("sessionID")) {
			loadJSONWhenDynamic();
		} else {
			if(getCachePageShowData() != null && !isNowPrameterOrPageUI) {
				loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
			} else {
				//离线或从临时页面进入时使用缓存的模板数据，否则去后台加载模板
				if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
					JSONObject cacheJson = getCacheContentData();
					if (cacheJson != null) {
						load(cacheJson);
					} else {
						IFUIMessager.toast(myContext, "没有离线数据", 1000);
					}
				} else {

					IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "fs_main", "entry_report", parameters, this, getContext());
				}
			}

		}
	}

	protected void loadReportPageOffLine(int pageNum) {
		// Nothing happens when there is no node or no cached JSON for that page; the layout state
		// is closed only on a cache hit.
		if (node != null) {
			JSONObject result = IFLoginInfo.getReportPageNumberJSON(getEntryID(), pageNum);
			if (result != null) {
				changeLayoutState(true);
				loadReportComplete(result, sessionID);
			}
		}
	}

	/**
	 * pageNum is one-based and sent as "pn"; the request op and cmd follow the show type through
	 * getLoadOp and getLoadCmd.
	 */
	protected void loadJSONWithoutPara(final int pageNum) {
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			loadReportPageOffLine(pageNum);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			params.put("pn", "" + pageNum);
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(),
					getLoadOp(), getLoadCmd(),
					params, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject result) {

					// Adds the known sheet count so the page view can show the total.
					if (totalPages > 0 && result != null) {
						try {
							result.put("reportTotalPage", totalPages);
						} catch (JSONException e) {
							IFLogger.error(e.getMessage());
						}
					}
					changeLayoutState(true);
					// The reply is cached under the one-based page number, so the offline branch
					// can replay it later.
					IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), pageNum, result);
					loadReportComplete(result, sessionID);
				}

				@Override
				public void loadFail() {
					changeLayoutState(false);
				}
			}, getContext());
		}
	}

	protected void loadJSONWhenDynamic() {
		// Two requests in sequence: first the parameters are sent to fr_dialog/parameters_d, and
		// only after that reply is page 1 requested with the same map, now with "pn" added.
		IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
			@Override
			public void load(String result) {
				parameters.put("pn", "1");
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(),
						getLoadOp(), getLoadCmd(),
						parameters, new Callback<JSONObject>() {
					@Override
					public void load(JSONObject result) {
						loadReportComplete(result, parameters.get("sessionID"));
					}

					@Override
					public void loadFail() {

					}
				}, getContext());
			}

			@Override
			public void loadFail() {

			}
		});
	}

	@Override
	public void doHyperLinkDynamic(String paras) {
		// Same two-step flow as loadJSONWhenDynamic, but it uses the current session and the raw
		// hyperlink parameter string, with no wait dialog.
		final Map<String, String> parasMap = new HashMap<String, String>();
		parasMap.put("sessionID", sessionID);
		parasMap.put("__parameters__", paras);
		IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parasMap, new Callback<String>() {
			@Override
			public void load(String result) {

				parasMap.put("pn", "1");
				IFNetworkHelper.loadJSONDataAsync(getBaseUrl(),
						getLoadOp(), getLoadCmd(),
						parasMap, new Callback<JSONObject>() {

					@Override
					public void load(JSONObject result) {
						loadReportComplete(result, parasMap.get("sessionID"));
					}

					@Override
					public void loadFail() {

					}

				});

			}

			@Override
			public void loadFail() {

			}

		});
	}

	protected void checkPageDataNodeType(JSONObject result) {
		// Marks page JSON without a nodeType as CPT; existing values are kept.
		if(result != null && !result.has("nodeType")) {
			try {
				result.put("nodeType", IFNodeType.CPT.toInt());
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}
	}

	@Override
	public void doRelatedHyperlink(String value, String column) {
		// no work
	}

	protected String getBaseUrl() {
		return IFContextManager.getCurrentUrl();
	}

	/**
	 * Returns the text before the first "?", so "a/b?c=1" gives "a/b". An empty url, a url with no
	 * "?" or one that starts with "?" falls back to the base server URL.
	 */
	protected String getBaseUrlFromURL() {
		String baseUrl = null;
		if (IFStringUtils.isNotEmpty(url)) {
			int index = url.indexOf("?");
			if (index > 0) {
				baseUrl = url.substring(0, index);
			}
		}
		return baseUrl == null ? IFContextManager.getBaseServerURL() : baseUrl;
	}

	protected void hideActionBar() {
		if (((Activity) getContext()).getActionBar() != null) {
			((Activity) getContext()).getActionBar().hide();
		}
	}

	protected void showActionBar() {
		// The action bar stays hidden in landscape and whenever canShowActionBar is false.
		Configuration cur = getResources().getConfiguration();
		if (cur.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏时，不显示
		} else {
			if (((Activity) getContext()).getActionBar() != null && canShowActionBar) {
				((Activity) getContext()).getActionBar().show();
			}
		}
	}

	/**
	 * 加载指定页的内容
	 * @param pageNum
	 */
	protected void reloadJSONWithoutPara(final int pageNum) {
		// Uses the op of the show type like loadJSONWithoutPara, but does not touch the refresh
		// state and adds no reportTotalPage. An offline miss does nothing.
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			JSONObject result = IFLoginInfo.getReportPageNumberJSON(getEntryID(), pageNum);
			if (result != null) {
				loadReportComplete(result, sessionID);
			}
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			params.put("pn", "" + pageNum);
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), params, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject result) {
					IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), pageNum, result);
					loadReportComplete(result, sessionID);
				}

				@Override
				public void loadFail() {

				}
			}, getContext());
		}
	}
	
	/**
	 * 单元格编辑取消后恢复正常编辑状态
	 */
	public void doEditCancelWhenCellEditCancelBack(int requestCode, int resultCode, Intent data) {
		// Missing row and col are passed on as -1.
		if (data != null) {
			int row = data.getIntExtra("row", -1);
			int col = data.getIntExtra("col", -1);
			restoreNormalEdit(row, col);
		}
	}
	
	/**
	 * Needs a non-null parameterUI; the action bar is shown again first because filter hid it.
	 */
	public void getResult(int requestCode, String value, String text) {
		showActionBar();
		parameterUI.getResult(requestCode, value, text);
	}

	/**
	 * Needs a non-null reportUI.
	 */
	public void getSubmitResult(int reportIndex, int row, int col, String value, String realValue, String type) {
		showActionBar();
		reportUI.getSubmitResult(reportIndex, row, col, value, realValue, type);
	}

	public  void  onFragReturn(int reportIndex, int col, int row, IFParaBaseEditor widget){
		showActionBar();
		reportUI.onFragReturn(reportIndex, col, row, widget);
	}

	public void restoreNormalEdit(int row, int col) {
		reportUI.restoreNormalEdit(row, col);
	}

	/**
	 * Connects the report toolbar actions to this class. Filtering hides the action bar before the
	 * parameter UI is laid over the report; it has no effect until reportUI exists.
	 */
	protected void initOperator() {
		if (reportUI != null) {
			reportUI.setOperator(new Operator() {
				@Override
				public void doFilter() {
					hideActionBar();
					filter();
				}

				@Override
				public void doCollection() {
					collectAction(node);
				}

				@Override
				public void showPages() {
					toShowPage();
				}

				@Override
				public void doLastPage() {
					toLastPage();
				}

				@Override
				public void doNextPage(int totalPages) {
					toNextPage(totalPages);
				}
			});
		}
	}

	/**
	 * pageNum is a zero-based sheet index. Write mode sends it as reportIndex and view mode sends
	 * pageNum + 1 as pn; either way the result is stamped with currentPageIndex pageNum + 1. For
	 * example, pageNum 2 sends reportIndex "2" or pn "3" and stamps 3.
	 */
	public void loadJSONWithoutParaBySheet(final int pageNum) {
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			JSONObject result = IFLoginInfo.getReportPageNumberJSON(getEntryID(), pageNum);
			if (result != null) {
				try {
					result.put("currentPageIndex", pageNum + 1);
					result.put("reportTotalPage", totalPages);
				} catch (Exception e) {
					IFLogger.error(e.getMessage());
				}
			}
			// Offline, loadReportComplete is called even when no cached page was found, so it
			// receives null.
			changeLayoutState(true);
			loadReportComplete(result, sessionID);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			if (getShowType() == IFReportShowType.WRITE) {
				params.put("reportIndex", "" + pageNum);
			} else {
				params.put("pn", "" + (pageNum + 1));
			}

			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getCurrentUrl(),
					getLoadOp(), getLoadCmd(),
					params, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject result) {
					try {
						result.put("currentPageIndex", pageNum + 1);
						result.put("reportTotalPage", totalPages);
					} catch (Exception e) {
						IFLogger.error(e.getMessage());
					}
					changeLayoutState(true);
					// Online replies are cached under the zero-based index passed in.
					IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), pageNum, result);
					loadReportComplete(result, sessionID);
				}

				@Override
				public void loadFail() {
					changeLayoutState(false);
				}
			}, getContext());
		}
	}

	/**
	 * 当有参数界面的时候初始化参数和内容
	 *
	 * @param jsonObject
	 */
	public abstract void initParaAndReportUI(JSONObject jsonObject);

	/**
	 * Empty hook that resetWithBaseCacheVaue calls with the cached parameter JSON when a parameter
	 * page exists.
	 */
	public void justInitParameterUI(JSONObject jsonObject) {

	}

	public abstract void removeReportUI();

	/**
	 * The context must be an IFReportActivity4Home; its helper is replaced and applies the first
	 * rotation from 0 to 90 degrees to that activity's reportContentUI.
	 */
	protected void doRotation(Context context) {
		((IFReportActivity4Home) context).rotateHelper = new IFRotationHelper((IFReportActivity4Home) context, 4);
		((IFReportActivity4Home) context).rotateHelper.applyFirstRotation(((IFReportActivity4Home) context).reportContentUI, 0f, 90f);
	}

	/**
	 * 设置入口的nodeTitle
	 *
	 * @param json
	 * @param node
	 */
	protected void setNodeInfo(JSONObject json, IFEntryNode node) {
		// Writes nothing when node is null; a JSON error is only logged.
		if (node != null) {
			try {
				json.put("nodeTitle", node.getText());
				json.put("nodeType", node.getType());
			} catch (JSONException e) {
				IFLogger.error("Error in loadReport");
			}
		}
	}

	protected void collectAction(IFEntryNode node) {
		// Toggles the favourite state: a node already found in the local favourites is removed,
		// and any other node is added. It needs both node and reportUI.
		if (node != null && reportUI != null) {
			try {
				if (IFLocalHistory.getFavourite().contains(node)) {
					node.setFavorite(false, getContext(), reportUI.getBottomPhoneBar());
				} else {
					node.setFavorite(true, getContext(), reportUI.getBottomPhoneBar());
				}
			} catch (IOException e) {
				IFLogger.error(e.getMessage());
			}

		}
	}

	/**
	 * 把sheets的页名保存下来
	 *
	 * @param sheetPages
	 * @return
	 */
	protected String[] getSheetsByJsonArray(JSONArray sheetPages) {
		// Returns an empty array for null or empty input, never null; entries that are not strings
		// are converted by optString.
		if (sheetPages != null && sheetPages.length() != 0) {
			int length = sheetPages.length();
			String[] sheetStrings = new String[length];
			for (int i = 0; i < length; i++) {
				sheetStrings[i] = sheetPages.optString(i);
			}
			return sheetStrings;
		} else {
			return new String[0];
		}
	}

	protected void doShowOrHideFilterButton(boolean hasParameterUI) {
		// The filter button is hidden when there is no parameter UI.
		if (reportUI != null && reportUI.getBottomPhoneBar() != null) {
			reportUI.getBottomPhoneBar().hideFilter(!hasParameterUI);
		}
	}

	protected void doShowOrHideSubmitButton(boolean isHasSubmitButton) {
		// Only hides the button, never shows it. The title UI is cast to the pad or phone toolbar
		// type, so it must be that type.
		if (reportUI != null && !isHasSubmitButton && reportUI.getTitleUI() != null) {
			if (IFContextManager.isPad()) {
				IFToolbarRight titleUI = (IFToolbarRight) reportUI.getTitleUI();
				titleUI.hideSubmit();
			} else {
				IFReportTitleUI4Phone titleUI4Phone = (IFReportTitleUI4Phone) reportUI.getTitleUI();
				titleUI4Phone.hideSubmit();
			}
		}
	}

	protected void doShowOrHideSaveButton(boolean isHasSaveButton) {
		// Hides save when there is no entry node, using the same pad or phone cast as the submit
		// button.
		if (reportUI != null && !isHasSaveButton) {
			if (reportUI != null && reportUI.getTitleUI() != null) {
				if (IFContextManager.isPad()) {
					IFToolbarRight titleUI = (IFToolbarRight) reportUI.getTitleUI();
					titleUI.hideSave();
				} else {
					IFReportTitleUI4Phone titleUI4Phone = (IFReportTitleUI4Phone) reportUI.getTitleUI();
					titleUI4Phone.hideSave();
				}
			}
		}
	}

	protected void doShowOrHideCollectButton(String url) {
		// The collect button is hidden for reports opened from outside the app or by URL without a
		// node.
		if (isFromOutUrl(url)) {
			if (reportUI != null && reportUI.getBottomPhoneBar() != null) {
				reportUI.getBottomPhoneBar().hideCollect();
			}
		}
	}


	/**
	 * 从BaseCacheValue获取缓存的值，然后覆盖
	 */
	public void resetWithBaseCacheVaue(){
		// Restores the buttons and submit settings from the flags cached by load; the save button
		// depends only on whether node is set. Nothing happens unless the context is an
		// IFBaseReportViewActivity with a cache object.
		Context myContext = getContext();
		if(myContext instanceof IFBaseReportViewActivity){
			IFBaseReportViewActivity baseActivity = (IFBaseReportViewActivity)myContext;
			IFBaseViewCacheValue baseViewValue = baseActivity.getBaseViewCacheValue();
			if(baseViewValue != null){
				doShowOrHideSubmitButton(baseViewValue.isHasSubmitButton());
				doShowOrHideFilterButton(baseViewValue.isHasParameterUI());
				doShowOrHideSaveButton(node != null);
				hasParameterPage = baseViewValue.isHasParameterUI();
				if(reportUI != null){
					reportUI.setSubmitParas(baseViewValue.isUnloadCheck(), baseViewValue.isHasSubmitButton());
				}
				if(baseViewValue.isHasParameterUI()){
					justInitParameterUI(baseViewValue.getParaJSON());
				}
			}
		}
	}

	protected void doToolBarHideOrShowSomeButton() {
		if (reportUI != null) {
			if (sheets != null && sheets.length > 0 ) {
				// Sheet names are zero-based while pages are one-based; for example, page 2 shows
				// sheets[1].
				int sheetIndex = reportUI.getCurPageIndex() - 1;
				if(sheetIndex < sheets.length) {
					reportUI.setSheetName(sheets[sheetIndex]);
				}
			}
			// The submit, filter, collect and save buttons are re-evaluated on every call, after
			// the sheet name and cell report id.
			reportUI.setCellReportId();

			doShowOrHideSubmitButton(hasSubmitButton);
			doShowOrHideFilterButton(hasParameterPage);
			doShowOrHideCollectButton(url);
			doShowOrHideSaveButton(node != null);
		}
	}

	/**
	 * 获取报表页缓存的数据
	 * @return
	 */
	public JSONObject getCachePageShowData(){
		// Returns null when the context is not an IFBaseReportViewActivity or it has no cache.
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue != null) {
				return baseViewCacheValue.getPageJSON();
			}
		}
		return null;
	}

	/**
	 * 获取缓存的离线数据
	 * @return
	 */
	public JSONObject getCacheContentData(){
		// Returns null in the same cases as getCachePageShowData.
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue != null) {
				return baseViewCacheValue.getContentJSON();
			}
		}
		return null;
	}

	/**
	 * The cache helpers below write only when the hosting activity provides a cache object;
	 * otherwise the value is dropped.
	 */
	public void cacheContentData(JSONObject contentJSON){
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue != null) {
				baseViewCacheValue.setContentJSON(contentJSON);
			}
		}

	}

	public void cachePageData(JSONObject pageJSON){
		Context myContext = getContext();
		if(myContext instanceof IFBaseReportViewActivity){
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if(baseViewCacheValue != null){
				baseViewCacheValue.setPageJSON(pageJSON);
			}
		}
	}

	/**
	 * Forwards the JSON to the cache's offline show-value slot.
	 */
	public void cacheShowValueData(JSONObject baseViewCacheValue){
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue1 = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue1 != null) {
				baseViewCacheValue1.setShowValueJSON2OffLine(baseViewCacheValue);
			}
		}
	}

	protected void cacheBaseViewCaches(boolean unloadCheck, boolean hasParameterPage, boolean hasSubmitButton){
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue != null) {
				baseViewCacheValue.setHasParameterUI(hasParameterPage);
				baseViewCacheValue.setHasSubmitButton(hasSubmitButton);
				baseViewCacheValue.setUnloadCheck(unloadCheck);
			}
		}
	}

	protected void cacheParaJSON(JSONObject paraJSON) {
		Context myContext = getContext();
		if (myContext instanceof IFBaseReportViewActivity) {
			IFBaseViewCacheValue baseViewCacheValue = ((IFBaseReportViewActivity) myContext).getBaseViewCacheValue();
			if (baseViewCacheValue != null) {
				baseViewCacheValue.setParaJSON(paraJSON);
			}
		}
		
	}

	/**
	 * Write reports use fr_write with read_by_json, and all others use page_content with json;
	 * getLoadOp and getLoadCmd must stay paired.
	 */
	protected String getLoadOp() {
		return getShowType() == IFReportShowType.WRITE ? "fr_write" : "page_content";
	}

	protected String getLoadCmd() {
		return getShowType() == IFReportShowType.WRITE ? "read_by_json" : "json";

	}

	protected void filter() {
		// Lays the parameter UI over the report as a child of this frame.
		if (parameterUI != null) {
			this.addView(parameterUI);
		}
	}

	/**
	 * Despite its name, it moves to the previous page, and only when that page is 1 or higher; the
	 * current page view is cached first.
	 */
	protected void toLastPage() {
		reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
		int lastPage = reportUI.getCurPageIndex() - 1;
		if (lastPage > 0) {
			reloadJSONWithoutPara(lastPage);
		}
	}

	/**
	 * Loads the next page only when it does not exceed the given total.
	 */
	protected void toNextPage(int totalNumber) {
		reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
		int nextPage = reportUI.getCurPageIndex() + 1;
		if (nextPage <= totalNumber) {
			reloadJSONWithoutPara(nextPage);
		}
	}

	/**
	 * Pads and landscape phones use the horizontal gallery. Sheet names are passed only for write
	 * reports with a known sheet count, and the chosen page comes back with request code 21.
	 * reportUI must be non-null for the extras.
	 */
	protected void toShowPage() {
		if (reportUI != null) {
			reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
		}
		Intent intent = new Intent();
		if (IFContextManager.isPad() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			intent.setClass(getContext(), IFGalleryActivityHorizontal.class);
		} else {
			intent.setClass(getContext(), IFGalleryActivity.class);
		}
		if ((totalPages != 0 && getShowType() == IFReportShowType.WRITE)) {
			intent.putExtra("sheets", sheets);
		}
		intent.putExtra("currentPage", reportUI.getCurPageIndex());
		intent.putExtra("totalPages", reportUI.getTotalPages());
		intent.putExtra("reportID", getReportOnlyOneID4CacheImage());
		((Activity) getContext()).startActivityForResult(intent, IFUIConstants.SHOW_PAGE_REQUEST_CODE);
	}

	/**
	 * Numeric node id as text, or the URL for node-less reports; it keys the cached page images.
	 */
	protected String getReportOnlyOneID4CacheImage(){
		return node != null ? node.getId() + "" : url;
	}

	public void toShowActionBar() {
		// In landscape nothing changes, including canShowActionBar; in portrait the bar is shown
		// and showing it is allowed again.
		Configuration cur = getResources().getConfiguration();
		if (cur.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏时，不显示
		} else {
			ActionBar actionBar = ((Activity) getContext()).getActionBar();
			if (actionBar != null && !actionBar.isShowing()) {
				actionBar.show();
			}
			canShowActionBar = true;
		}
	}

	public boolean canShowActionBar() {
		return canShowActionBar;
	}

	protected IFReportShowType getShowType() {
		// Node-less reports are always treated as VIEW.
		return node != null ? node.getShowType() : IFReportShowType.VIEW;
	}

	public void doWhenResume() {
		// Recreating the activity rebuilds this view from scratch.
		if (isAppearRefresh) {
			((Activity)getContext()).recreate();
		}
	}

	/**
	 * Offline, only a notice is shown. Otherwise the report is verified first; on "success",
	 * compared ignoring case, the xml config, current cell, zero-based sheet number and session
	 * are sent to dbcommit. Nothing happens for an empty xmlString or when reportUI is null.
	 */
	public void dbCommit(final String xmlString, Object json) {
		if (IFAppConfig.isOffLine) {
			IFUIMessager.info(getContext(), "离线状态下不可用");
		} else {
			if (IFStringUtils.isNotEmpty(xmlString) && reportUI != null) {
				reportUI.verifyAndWrite(new Callback<String>() {
					@Override
					public void load(String result) {
						if (IFComparatorUtils.equalsNoCap("success", result)) {
							Map<String, String> params = new HashMap<String, String>();
							JSONObject paras = new JSONObject();
							try {
								paras.put("xmlconf", xmlString);
								paras.put("location", reportUI.getCurrentJSCell());
								// currentPageIndex is one-based, so page 1 is sent as sheetNum
								// "0".
								paras.put("sheetNum", "" + (currentPageIndex - 1));
								paras.put("sessionID", sessionID);
							} catch (JSONException e) {
								IFLogger.error(e.getMessage());
							}
							params.put("__parameters__", paras.toString());
							IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "dbcommit", "", params, new Callback<JSONObject>() {
								@Override
								public void load(JSONObject result) {
									IFUITopMessager.topInfo(getContext(), "提交成功", IFUIConstants.TEXT_COLOR_BLUE);
									reportUI.fireJSEvent("writesuccess");
								}

								@Override
								public void loadFail() {
									IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
								}
							});
						} else {
							IFUITopMessager.topInfo(getContext(), "提交失败", IFUIConstants.TEXT_COLOR_RED);
							reportUI.fireJSEvent("writefailure");
						}
						// afterwrite fires right after verification, whether it passed or failed,
						// and before the dbcommit reply arrives.
						reportUI.fireJSEvent("afterwrite");
					}

					@Override
					public void loadFail() {
						IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
					}
				});
			}
		}
	}

	public IFReportUI getReportUI() {
		return reportUI;
	}

	public void enableAppearRefresh() {
		isAppearRefresh = true;
	}

	public void gotoPreviousPage() {
		// Has no effect while reportUI is null, because gotoPage checks it.
		gotoPage(previousPage);
	}

	@Override
	public void gotoNextPage() {
		if(reportUI != null) {
			// Advances only while the current page is below the total.
			if (reportUI.getCurPageIndex() < reportUI.getTotalPages()) {
				gotoPage(reportUI.getCurPageIndex() + 1);
			}
		}
	}

	public void gotoFirstPage() {
		gotoPage(1);
	}

	@Override
	public void gotoLastPage() {
		// Despite its name, it moves back one page and stops at page 1.
		if(reportUI != null) {
			if (reportUI.getCurPageIndex() > 1) {
				gotoPage(reportUI.getCurPageIndex() - 1);
			}
		}
	}

	/**
	 * Caches the current page view and records previousPage first. Asking for the current page
	 * renews the session (fs_main/entry_report with the node id, or the link parameters without a
	 * node), and then reloads. Any other page updates currentPageIndex and loads it directly, by zero-based
	 * sheet index when sheets exist.
	 */
	public void gotoPage(final int pageNum) {
		if(reportUI != null) {
			reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
			previousPage = reportUI.getCurPageIndex();
			if (currentPageIndex == pageNum) {
				// A report opened by link has no node: its session is renewed with the link parameters.
				Map<String, String> paraMaps = node != null ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
				if (node != null) {
					paraMaps.put("id", "" + node.getId());
				}
				IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(node != null ? IFContextManager.getBaseServerURL() : getBaseUrl(), node != null ? "fs_main" : "", node != null ? "entry_report" : "", paraMaps, new Callback<JSONObject>() {
					@Override
					public void load(JSONObject result) {
						if (result != null) {
							sessionID = result.optString("sessionid");
							if (sheets != null && sheets.length > 0) {
								loadJSONWithoutParaBySheet(pageNum - 1);
							} else {
								loadJSONWithoutPara(pageNum);
							}
						}
					}

					@Override
					public void loadFail() {
						IFLogger.error("error in refresh sessionID");
						changeLayoutState(false);
					}
				}, getContext());
			} else {
				currentPageIndex = pageNum;

				if (sheets != null && sheets.length > 0) {
					loadJSONWithoutParaBySheet(pageNum - 1);
				} else {
					loadJSONWithoutPara(pageNum);
				}
			}
		}
	}

	public IFWidget getWidgetByCell(String cellName) {
		if (reportUI != null) {
			// Splits the cell name into column and row through IFColumnRow and asks the report
			// view for the widget there; it returns null before reportUI exists.
			int col = IFColumnRow.colFromString(cellName);
			int row = IFColumnRow.rowFromString(cellName);
			return reportUI.getWidgetByCell(col, row);
		}
		return null;
	}

	public IFWidget getWidgetByName(String widgetName) {
		if (reportUI != null) {
			return reportUI.getWidgetByName(widgetName);
		}
		return null;
	}

	public IFWidget[] getWidgetsByName(String widgetName) {
		if (reportUI != null) {
			return reportUI.getWidgetsByName(widgetName);
		}
		// Returns an empty array rather than null when there is no report view.
		return new IFWidget[0];
	}

	public void verifyReport() {
		if (reportUI != null) {
			reportUI.verifyReport();
		}
	}

	public void writeReport() {
		if (reportUI != null) {
			reportUI.writeReport();
		}
	}

	public void verifyAndWrite() {
		if (reportUI != null) {
			reportUI.verifyAndSubmitReport();
		}
	}

	public boolean isNowPrameterOrPageUI() {
		return isNowPrameterOrPageUI;
	}

	/**
	 * 来自外部的url.如果是外带浏览器，肯定是来自外部的
	 * @param url
	 * @return
	 */
	protected boolean isFromOutUrl(String url) {
		// True for every report while the app runs from outside, or for a URL-opened report with
		// no node.
		return IFWelcome.isOutAppUsing || (IFStringUtils.isNotEmpty(url) && node == null);
	}

	@Override
	public void leave() {
		// Leaving acts like pressing back in the hosting activity.
		if (myContext != null) {
			((Activity) myContext).onBackPressed();
		}
	}

    protected void initGlobalJS() {
        // Unlike the path in load, this passes parameterUI so the JS global object can reach the
        // parameter widgets.
        IFJSGlobalObject globalObject = ((IFBaseViewActivity) getContext()).getGlobalObject();
        IFGeneralUtils.initJSGlobalObject(parentScope, parameterUI, globalObject);
    }

	/**
	 * 设置模板内容
	 */
	protected abstract void loadReportComplete(JSONObject result, String sessionID);

	/**
	 * The subclass builds its title buttons here.
	 */
	protected abstract void initTopButtons();

	protected abstract void initTopTitleText();

	protected abstract void initRootPaneAndTitleActionBar(Context context);

}
