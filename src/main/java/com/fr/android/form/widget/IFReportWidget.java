/*
 * Embeds a paged report in a form. The constructor sets a provisional height and loads page 1,
 * from the local cache when offline or asynchronously from the server otherwise. Each successful
 * online response goes through loadReportUI and is cached under its page number. createRenderer
 * builds a fresh IFReportUI4Phone from page data, and initTitleLayout adds a title row with
 * previous/next arrows. Parameters gathered in paras, from dependent sibling widgets, setValue or
 * related reports, trigger a reload of the current page with those parameters. Touches beyond the
 * initial press reach the report only inside a three-second window opened by a tap or by entering
 * the chosen state.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportUI4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportWidget extends IFWidget implements Callback<JSONObject> {
    /**
     * LOW_PRO and MID_PRO are thresholds on the screen's height-to-width ratio; the *_HEIGHT_PRO
     * values are the fractions of screen height used for each band in getReportShowHeight.
     */
    private static final double LOW_PRO = 1.55;
    private static final double MID_PRO = 1.65;
    private static final double LOW_HEIGHT_PRO = 0.41;
    private static final double MID_HEIGHT_PRO = 0.39;
    private static final double HIGH_HEIGHT_PRO = 0.37;

    
    // 两次点击交互间隔
    private static final long DO_TIME = 3000l;
    /**
     * View id of the pager layout, so the title text can be placed LEFT_OF it inside the
     * RelativeLayout.
     */
    private static final int PAGE_ID = 10;
    /**
     * Height in pixels of the separator strip below the title row.
     */
    private static final int PRE_GAP = 2;
    // 点击相关
    private boolean useReportUI; 
    /**
     * 1-based page shown; set by reloadJSONWithoutPara and reused by parameter and hyperlink
     * reloads.
     */
    private int currentPageIndex = 1;
 
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;

    private ArrayList<IFWidget> widgets;
    /**
     * Entries are only ever added or overwritten, never removed, so each reload sends everything
     * gathered so far.
     */
    private JSONObject paras; // reportParams

	private JSONObject options;
	
    private IFReportUI4Phone reportUI;

    /**
     * Taken from options width/height, 0 when missing; only the pad branch of createRenderer uses
     * them.
     */
    private int widgetShowWidth = 0;
    private int widgetShowHeight = 0;
	private boolean showToolBar;
	

    public IFReportWidget(Context context, org.mozilla.javascript.Context jsContext, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
		// The superclass gets null options; this class keeps its own copy. With null options
		// nothing is initialised and no load starts.
		super(context, jsContext, parentScope, null, sessionID, entryinfoid);
		if(options != null){
			widgetTitle = options.optJSONObject("widget_title");
			widgetName = options.optString("widgetName");
	        showToolBar = options.optBoolean("showToolbar");
	        this.options = options;
	        this.widgetShowWidth = options.optInt("width");
	        this.widgetShowHeight = options.optInt("height");
	        this.paras = new JSONObject();
	        
			// 先设置最小高度，拿到数据之前先显示框子
	        setMinimumHeight(getReportShowHeight());
	        loadJSONWithoutPara();
		}
	}

    /**
     * Example: 1080x1920 gives (1920-80)/1080 ≈ 1.70, which is at least MID_PRO, so height =
     * (int)(1920*0.37) = 710. 800x1280 gives 1200/800 = 1.5, below LOW_PRO, so (int)(1280*0.41) =
     * 524.
     */
    private int getReportShowHeight() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int height = 0;
        double prop = (double) (screenHeight - 80) / screenWidth;
        if (prop < LOW_PRO) {
            height = (int) (screenHeight * LOW_HEIGHT_PRO);
        } else if (prop < MID_PRO) {
            height = (int) (screenHeight * MID_HEIGHT_PRO);
        } else {
            height = (int) (screenHeight * HIGH_HEIGHT_PRO);
        }

        return height;
    }
    /**
     * Screen width minus two lots of dip2px(5)*2. If dip2px(5) is 10, then 40 is subtracted and
     * 1080 becomes 1040.
     */
    private int getReportShowWidth() {
        int leftRightGap = IFHelper.dip2px(getContext(), 5) * 2;
        int padding = IFHelper.dip2px(getContext(), 5) * 2;
        int reportShowWidth = IFContextManager.isPortrait(this.getContext())
                ? IFContextManager.getScreenWidth(this.getContext()) - leftRightGap - padding
                : IFContextManager.getScreenWidth(this.getContext()) - leftRightGap - padding ;
        return reportShowWidth;
    }

	/**
	 * Always asks for page 1 and leaves currentPageIndex at its default. Failures are ignored, so
	 * the widget keeps its minimum-height frame.
	 */
	private void loadJSONWithoutPara() {

		if (IFAppConfig.isOffLine) {
			loadReportPageOffLine(1);
		} else {
			Map<String, String> others = new HashMap<String, String>();
			others.put("sessionID", sessionID);
			others.put("pageIndex", "1");
			others.put("widgetName", widgetName);
			IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others ,new Callback<JSONObject>() {
				@Override
				public void load(JSONObject data) {
					if (data != null) {
						loadReportUI(data);
						cacheReportPageNumberJSON(1, data);
					}
				}

				@Override
				public void loadFail() {
				}
			});
		}

	}

    
    /**
     * Does nothing if no report UI has been built yet or the widget name is empty.
     */
    private void initReportWidgetName() {
        if (reportUI != null && IFStringUtils.isNotEmpty(widgetName)) {
            reportUI.initWidgetNames(widgetName.toLowerCase());
        }
    }

    /**
     * Reads the cached page and closes the database before rendering. Whatever the cache returns,
     * including null, is passed to loadReportUI as is.
     */
    protected void loadReportPageOffLine(int pageNumber) {

		IFCacheManager mDBManager = new IFCacheManager(
				IFContextManager.getDeviceContext());
		JSONObject data = mDBManager.getFormWidgetReportPage(entryInfoID,
				widgetName, pageNumber);
		mDBManager.closeDB();

		loadReportUI(data);
	}

    /**
     * Each cache entry is keyed by entry id, widget name and page number, so every page of every
     * report widget is stored separately.
     */
    public void cacheReportPageNumberJSON(int pageNumber, JSONObject mJSONObject) {
    	
    	IFCacheManager mDBManager = new IFCacheManager(IFContextManager.getDeviceContext());
		mDBManager.cacheFormReportWidget(entryInfoID, widgetName, pageNumber, mJSONObject);
		mDBManager.closeDB();
		
	}
    
    
	@Override
	public void setWidgets(ArrayList<IFWidget> widgets) {
		this.widgets = widgets;
	}
	
	/**
     * 根据其依赖组件构建参数
     */
    @Override
	public void loadWithDefaultParaInWidget() {
		if(options != null){
			JSONArray valueDep = options.optJSONArray("valueDependence");
    		String tmpStr = "";
            IFWidget tmpWidget = null;
            if(valueDep != null){
    			if(widgets != null){
    				for(int i = 0, size = valueDep.length(); i < size; i++){
        				tmpStr = valueDep.optString(i);
        				for(int index = 0; index < widgets.size(); index++){
        					tmpWidget = widgets.get(index);
        					if(tmpWidget != null){
        						if(IFComparatorUtils.equalsNoCap(tmpStr, tmpWidget.getWidgetName())){
        							try {
        								paras.put(tmpStr.toUpperCase(), tmpWidget.getValue());
        							} catch (JSONException e) {
        								IFLogger.error("Error in IFReportWidget loadWithDefaultParaInReport"+e.getMessage());
        							}
        						}
        					}
        				}
        			}
    			}
    			
    			// The check is on the accumulated paras, so entries left by earlier setValue calls
    			// also trigger a reload here.
    			if(paras.length() > 0){
    				//如果参数不为空，重新加载
    				reloadJSONWithPara();
    			}
    			
    		}
    	}
	}
	
	/**
	 * Keys from a JSON object string are merged into paras as written, not upper-cased,
	 * overwriting equal keys; empty keys are skipped. Invalid JSON is only logged, yet the reload
	 * below still runs with the existing paras.
	 */
	public void setValue(String value){
    	JSONObject object = null;
    	//先判断是否是合法的json
    	try {
 		   	object = new JSONObject(value);
	    } catch (JSONException e) {
	      IFLogger.error(e.getMessage());
	    }
    	
    	if(object != null){
    		Iterator keys = object.keys();
        	while(keys.hasNext()){
        		 String key = (String)keys.next();
                 Object val = object.opt(key);
                 if(IFStringUtils.isNotEmpty(key)){
                 	try {
     					paras.put(key, val);
     				} catch (JSONException ex) {
     				    IFLogger.error(ex.getMessage());
     				}
                 }
        	}
    	}
    	
    	//设置值后做刷新
    	reloadJSONWithPara();
    }
	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext,
			JSONObject widgetItems) {
		
		// The previous report UI, with the title block around it, is removed first so that a
		// re-render replaces it instead of stacking a second one.
		removeAllViews();
		 try {
            // The Android context must also implement IFHyperLinkDynamicHandler; it is handed to
            // the report UI as its hyperlink listener.
            IFHyperLinkDynamicHandler listener = (IFHyperLinkDynamicHandler) context;
            // Page data without a nodeType is marked as FRM in place before the report UI reads
            // it.
            checkPageDataNodeType(widgetItems);
            int padding = IFHelper.dip2px(getContext(), 5) * 2;
            int width = widgetShowWidth - padding ;
            int height = widgetShowHeight - padding ;
            // On pads the configured widget size minus padding is used (width 400 with padding 20
            // gives 380); phones size the report from the screen instead.
            if(IFContextManager.isPad()){
	    		this.reportUI = new IFReportUI4Phone(context, jsContext, parentScope, widgetItems, getSessionID(), listener, entryInfoID, width, height);
	    	} else {
			    this.reportUI = new IFReportUI4Phone(context, jsContext, parentScope, widgetItems, getSessionID(), listener, entryInfoID, getReportShowWidth(), getReportShowHeight());
	    	}
		 } catch (Exception e) {
			 IFLogger.error("error in IFReportWidget When Cast");
		 }
		
		return reportUI;
	}
	
	@Override
	protected boolean shouldShowTitleLayout() {
		// Lets the pager show even when the base class would show no title.
		return super.shouldShowTitleLayout() || showToolBar;
	}
	@Override
	protected boolean canHasTitle() {
		return true;
	}

	@Override
	protected void initTitleLayout(Context context, View renderer,
			JSONObject _widgetTitle) {
        // Builds a vertical column: a 35-high title row, a PRE_GAP separator, then the renderer.
        LinearLayout mainLinear = new LinearLayout(context);
        mainLinear.setOrientation(LinearLayout.VERTICAL);
        mainLinear.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        mainLinear.setBackgroundColor(Color.WHITE);
        
        //描述组件
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 35)));
        mainLinear.addView(titleLayout);
        //翻页组件
        LinearLayout pageLayout = newPage(context);
        
        if(_widgetTitle != null){
        	TextView titValue = new TextView(context);
            titleLayout.addView(titValue);
            titValue.setText(_widgetTitle.optString("value"));
            titValue.setTextColor(Color.parseColor("#333333"));
            titValue.setSingleLine(true);
            titValue.setEllipsize(TextUtils.TruncateAt.END);
            titValue.setTextSize(20);
            titValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Anchored to PAGE_ID, so the title text sits left of the pager and ellipsizes before
            // reaching it.
            layoutParams.addRule(RelativeLayout.LEFT_OF, PAGE_ID);
            titValue.setLayoutParams(layoutParams);
        }
        
        if(showToolBar){
        	titleLayout.addView(pageLayout);
        }
        
        LinearLayout preLine = new LinearLayout(context);
        preLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PRE_GAP)));
        preLine.setBackgroundColor(Color.parseColor("#e7edf2"));
        mainLinear.addView(preLine);
        mainLinear.addView(renderer);
        addView(mainLinear);
	}


		/**
	 * 添加组件的 上一页和下一页
	 * @param context context
	 */
	private LinearLayout newPage(Context context) {
		LinearLayout pageLayout = new LinearLayout(context);
        pageLayout.setId(PAGE_ID);
        pageLayout.setOrientation(LinearLayout.HORIZONTAL);
        pageLayout.setGravity(Gravity.CENTER);
        pageLayout.setPadding(IFHelper.dip2px(context, 20), 0, IFHelper.dip2px(context, 20), 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        pageLayout.setLayoutParams(layoutParams);

        TextView pageCount = new TextView(context);
        pageCount.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageCount.setText(reportUI.getCurPageIndex() + "/" + reportUI.getTotalPages());
        pageCount.setGravity(Gravity.CENTER_VERTICAL);
        pageCount.setTextColor(Color.parseColor("#007aff"));
        pageCount.setTextSize(20);

        ImageView lastPage = new ImageView(context);
        lastPage.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable preDrawable = IFResourceUtil.getDrawableById(context,"icon_leftblue_normal");
        lastPage.setImageDrawable(preDrawable);
        lastPage.setPadding(IFHelper.dip2px(context, 7), 0, IFHelper.dip2px(context, 7), 0);
        ImageView nextPage = new ImageView(context);
        nextPage.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable nextDrawable = IFResourceUtil.getDrawableById(context,"icon_rightblue_normal");
        nextPage.setImageDrawable(nextDrawable);
        nextPage.setPadding(IFHelper.dip2px(context, 7), 0, IFHelper.dip2px(context, 7), 0);

        lastPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                toLastPage();
            }
		});
        nextPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Total pages are read at click time, not when the pager was built.
				toNextPage(reportUI.getTotalPages());
			}
		});
        pageLayout.addView(lastPage);
        pageLayout.addView(pageCount);
        pageLayout.addView(nextPage);
		return pageLayout;
	}
	
    
    private void checkPageDataNodeType(JSONObject pageData) {
        if (pageData != null && !pageData.has("nodeType")) {
            try {
                pageData.put("nodeType", IFNodeType.FRM.toInt());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    private void loadReportUI(JSONObject pageData) {
    	
    	if(pageData != null){
    		try {
	    		// The widget's toolbar setting is written into the page data so the report UI
	    		// receives it with each page; null data skips this and is still passed on.
	    		pageData.put("showToolbar", showToolBar);
			} catch (Exception e) {
				IFLogger.error("error in showToolbar");
			}
    	}
    	
		initView4WidgetWhenLoadEnd(getContext(), pageData);
        initReportWidgetName();
    }
    
    @Override
	public void setDimension(int width, int height, boolean onChosenState) {
		super.setDimension(width, height, onChosenState);
		// The chosen state is also stored as the enable flag.
		this.enable = onChosenState;
		if(reportUI != null){
			if(IFContextManager.isPad()){
				reportUI.setDimension(width, height);
			}else{
				reportUI.setDimension(width, (getReportShowHeight() * 2 - IFHelper.dip2px(getContext(), 30) - IFHelper.dip2px(getContext(), 35)));
			}
		}
	}

	@Override
	public void setText(String text) {
		//do nothing!
	}

	@Override
	public void setVisible(boolean visible) {
        // INVISIBLE keeps the report's layout space while hidden.
        if (reportUI != null) {
            reportUI.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
	}

	@Override
	public String getText() {
		//do nothing!
		return null;
	}
	

	@Override
	public boolean isVisible() {
        return reportUI == null || reportUI.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public boolean isSupportChosenState() {
		 return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//点击之后倒计时三秒钟
        if(event.getAction() == MotionEvent.ACTION_UP){
            startCountTime();
        }

        if (useReportUI || event.getAction() == MotionEvent.ACTION_DOWN) {
        	
        	if (useReportUI) {
        		stopCountTime();
        		startCountTime();
        	}
        	
        	return super.dispatchTouchEvent(event);	
        }
        return false;
    }

    /**
     * The handler and runnable are created once and reused, so stopCountTime can cancel the
     * pending post with removeCallbacks. The handler is bound to the calling thread's looper.
     */
    private void startCountTime() {
        useReportUI = true;
        if (timeHandler == null) {
            timeHandler = new Handler();
        }

        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    stopCountTime();
                }
            };
        }
        timeHandler.postDelayed(timeRunnable, DO_TIME);

    }

    private void stopCountTime() {
        // A non-null timeRunnable implies timeHandler is set, because startCountTime creates the
        // handler first.
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        useReportUI = false;
    }

	@Override
	public void makeChosenState() {
		// Choosing the widget opens a fresh three-second window; cancelling closes it at once.
		stopCountTime();
		startCountTime();
	}

    @Override
    public void cancelChosenState() {
        stopCountTime();
    }
    
    private void toLastPage() {
        int lastIndex = reportUI.getCurPageIndex() - 1;
        // On page 1 lastIndex is 0, so nothing is loaded; likewise toNextPage on page 3 of 3 gives
        // 4 > 3 and does nothing.
        if (lastIndex > 0) {
            reloadJSONWithoutPara(lastIndex);
        }
    }

    private void toNextPage(int maxPage) {
        int nextIndex = reportUI.getCurPageIndex() + 1;
        if (nextIndex <= maxPage) {
            reloadJSONWithoutPara(nextIndex);
        }
    }
    
    private void reloadJSONWithoutPara(final int index) {

		// The page index is updated before the request, so it changes even if the load fails. Page
		// turns send no __parameters__.
		currentPageIndex = index;

		if (IFAppConfig.isOffLine) {
			loadReportPageOffLine(index);
		} else {
			Map<String, String> others = new HashMap<String, String>();
			others.put("sessionID", sessionID);
			others.put("pageIndex", "" + index);
			others.put("widgetName", widgetName);
			
			IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject data) {
					if (data != null) {
						loadReportUI(data);

						cacheReportPageNumberJSON(index, data);
					}
				}

				@Override
				public void loadFail() {
				}
			});
		}
	}
	
	 //重新加载参数
    private void reloadJSONWithPara() {
    	
    	// Offline mode reloads the cached page and ignores paras. Online mode sends paras as JSON
    	// with noCache "T".
    	if (IFAppConfig.isOffLine) {
			loadReportPageOffLine(currentPageIndex);
		} else {
			Map<String, String> others = new HashMap<String, String>();
			others.put("sessionID", sessionID);
			others.put("pageIndex", "" + currentPageIndex);
			others.put("widgetName", widgetName);
			others.put("__parameters__", paras.toString());
			others.put("noCache", "T");
			final int requestPageIndex = currentPageIndex;
			IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
				@Override
				public void load(JSONObject data) {
					if (data != null) {
						loadReportUI(data);
	
						// The page index is taken when the request is sent, so a page turn made
						// in between does not change the cache key.
						cacheReportPageNumberJSON(requestPageIndex, data);
					}
				}
	
				@Override
				public void loadFail() {
				}
			});
		}
    }

	@Override
	public void doHyperLinkDynamic(String paras) {
		// Offline, the hyperlink parameters are ignored and the cached current page is reloaded.
		if(IFAppConfig.isOffLine){
			loadReportPageOffLine(currentPageIndex);
		} else {
			// Only one hyperlink request runs at a time; calls made while one is pending are
			// dropped. The flag is cleared on both success and failure. The parameter string is
			// sent as given and not merged into paras.
			if(!isDoingHyperlink){
				isDoingHyperlink = true;
				Map<String, String> others = new HashMap<String, String>();
				others.put("sessionID", sessionID);
				others.put("pageIndex", "" + currentPageIndex);
				others.put("widgetName", widgetName);
				others.put("__parameters__", paras);
				others.put("noCache", "T");
				final int requestPageIndex = currentPageIndex;
				IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
					@Override
					public void load(JSONObject data) {
						if (data != null) {
							loadReportUI(data);
			
							cacheReportPageNumberJSON(requestPageIndex, data);
						}
						isDoingHyperlink = false;
					}
			
					@Override
					public void loadFail() {
						isDoingHyperlink = false;
					}
				});
			}
		}
	}
	
	@Override
	public void doRelatedHyperlink(String paras, String target){
		// Forwards the hyperlink to the first sibling whose name matches target ignoring case;
		// nothing happens when none match.
		if(widgets != null && !widgets.isEmpty()){
			for(IFWidget widget : widgets){
				String name = widget.getWidgetName();
				if(IFUIHelper.equalsNoCap(target, name)){
					widget.doHyperLinkDynamic(paras);
					break;
				}
			}
		}
	}

	@Override
	public void dealRelateReport(String paras){
		// A related report's parameters are handled as a JSON object string, merged into paras and
		// reloaded.
		this.setValue(paras);
	}
	
}
