/*
 * Builds and hosts the chart views for either a report cell or a form widget inside one
 * LinearLayout, and keeps every IFChartGlyph and IFGisMap it creates. The constructor stores the
 * options and picks a path. With no widgetName, the options already hold the chart list. Otherwise
 * the widget's source is requested from the server through form_getsource, or read from the
 * offline cache when IFAppConfig.isOffLine. Both paths end in initChartCollections, which shows
 * either one static image or, for JS charts, fetches each chart's JSON and turns it into a glyph
 * or a map. Only the glyph at defaultShowIndex is attached, and touch routing, switching and bulk
 * operations all work through the charts list.
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFImageHelper;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartPainter extends LinearLayout implements OnGetGeoCoderResultListener {

    /**
     * Item index of the glyph that is shown and receives touches; loadJsonData sets it from
     * the options' selectedIndex and showChartGlyphByIndex changes it.
     */
    protected int defaultShowIndex = 0;
    /**
     * Handed to each glyph by addChartGlyph only when non-empty, so setWidgets must be called
     * before charts are added for them to receive it.
     */
    protected ArrayList<IFWidget> widgets;
    /**
     * Both flags are read only when addChartGlyph2Painter creates a glyph; changing them later
     * does not affect glyphs already built.
     */
    protected boolean supportZoom = true;
    protected boolean showDataTip = true;
    /**
     * The constructor options, reused by doHyperLinkDynamic for the position, size and dependent
     * parameters of a reload.
     */
    private JSONObject config;
	private String widgetName;
    /**
     * Combined with widgetName or chartPainterID as the key for offline cache records; stays -1
     * when options are null.
     */
    private int entryinfoid = -1;
    protected IFChart chartWidget;
    private Context context;
    private Scriptable parentScope;
    private org.mozilla.javascript.Context jsCx;
	
    /**
     * Glyphs in the order they were added; for network loads that is the order responses arrive,
     * and these positions are what defaultShowIndex and showChartGlyphByIndex index into.
     */
    protected List<IFChartGlyph> charts = new ArrayList<IFChartGlyph>();
    protected List<IFGisMap> gisMap = new ArrayList<IFGisMap>();
     
	/**
	 * With null options nothing is stored or loaded, leaving an empty layout whose context and
	 * config stay null. The device context is registered only if none exists yet.
	 */
	public IFChartPainter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, IFChart chartWidget, int entryinfoid) {
		super(context);

        if (options != null) {
            this.chartWidget = chartWidget;
            this.context = context;
            this.jsCx = jsCx;
            this.parentScope = parentScope;
            this.config = options;
            this.entryinfoid = entryinfoid;

            // widgetName must be set before loadOptions, which branches on it; optString gives an
            // empty string for a missing key, which selects the report path.
            widgetName = options.optString("widgetName");

            loadOptions(context, jsCx, parentScope, options, sessionID);
            if(IFContextManager.getDeviceContext() == null) {
                IFContextManager.registerDeviceContext(context);
            }
        }
	}

    /**
     * Empty widgetName means the options already contain the chart items (report cell); otherwise
     * they describe a form widget whose source must be fetched.
     */
    private void loadOptions(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
        if (IFStringUtils.isEmpty(widgetName)) {
            loadReport(context, jsCx, parentScope, options, sessionID);
        } else {
            loadWidget(context, jsCx, parentScope, options, sessionID);
        }
    }
    /**
     * Reloads the widget source with extra parameters and rebuilds all views from the response. x
     * and y are converted from PC pixels, while the size is sent to the server unconverted.
     */
    public void doHyperLinkDynamic(String paras, String sessionID) {
        final String sessionIDStr = sessionID;
    	JSONObject size = new JSONObject();
    	final int x = IFHelper.pcPix2MobilePix(context, config.optInt("x"));
        final int y = IFHelper.pcPix2MobilePix(context, config.optInt("y"));
        try {
        	size.put("width", config.optInt("width"));
        	size.put("height", config.optInt("height"));
        } catch (JSONException e) {
        	IFLogger.error("Error init widget size");
        }
        String dep = "";
        JSONObject depPara = config.optJSONObject("dependPara");
        if(null != depPara) {
        	JSONObject para = depPara.optJSONObject("para");
        	if(null != para) {
        		// Every "$" is stripped from the dependent parameter JSON, e.g. {"$a":"1"} becomes
        		// {"a":"1"}.
        		dep = para.toString().replace("$", "");
        	}
        	
        }
        Map maps = new HashMap();
        maps.put("__chartsourcename__", widgetName);
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", sessionID);
        // The two parameter strings are joined by plain concatenation, so paras must already be in
        // a form the server accepts directly before the JSON text.
        maps.put("__parameters__", paras + dep);

    	
    	IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "form_getsource", maps, new Callback<JSONObject>() {

        @Override
        public void load(JSONObject data) {
            // Views and both lists are cleared before rebuilding so old glyphs stop receiving
            // touches and refreshes; on failure nothing is cleared and the old charts stay
            // visible.
            removeAllViews();
        	charts.clear();
        	gisMap.clear();
        	initChartCollections(context, jsCx, parentScope, data, x, y, sessionIDStr);
        }

        @Override
        public void loadFail() {
        }
    	});
    	
    }
    
    /**
     * 让所有图表进行自动刷新
     */
    public void autoRefresh() {
        // Hidden glyphs refresh too, not just the one at defaultShowIndex.
        for(int i = 0; i< charts.size(); i++) {
            IFChartGlyph chartGlyph = charts.get(i);
            chartGlyph.autoAjax();
        }
    }
     
    /**
     * Offline mode never uses the network: a cached widget source is drawn, and a missing one
     * shows the no-offline notice and leaves the layout empty. Online, the response is cached
     * before it is drawn so a later offline open can find it.
     */
    private void loadWidget(Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope, JSONObject options, final String sessionID) {
        final int x = IFHelper.pcPix2MobilePix(context, options.optInt("x"));
        final int y = IFHelper.pcPix2MobilePix(context, options.optInt("y"));

        if(IFAppConfig.isOffLine) {
            JSONObject  cacheWidget = getWidgetOffline();
            if(cacheWidget != null){
                initChartCollections(context, jsCx, parentScope, cacheWidget, x, y, sessionID);
            } else {
                IFUIHelper.showNoOffLine(context);
            }
            return;
        }


    	JSONObject size = new JSONObject();
        try {
        	size.put("width", options.optInt("width"));
        	size.put("height", options.optInt("height"));
        } catch (JSONException e) {
        	IFLogger.error("Error init widget size");
        }
        String dep = "";
        JSONObject depPara = options.optJSONObject("dependPara");
        if(null != depPara) {
        	JSONObject para = depPara.optJSONObject("para");
        	if(null != para) {
        		dep = para.toString().replace("$", "");
        	}
        	
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", widgetName);
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", sessionID);
        // Only the dependent parameters are sent here, unlike doHyperLinkDynamic, which prefixes
        // its extra parameters.
        maps.put("__parameters__", dep);

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "form_getsource", maps, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                cacheWidgetOffline(data);
                initChartCollections(context, jsCx, parentScope, data, x, y, sessionID);
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Report positions are used as given, defaulting to 0, with no PC-to-mobile pixel conversion.
     */
    private void loadReport(Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope, JSONObject options, final String sessionID) {

        int startX = options.optInt("startX", 0);
        int startY = options.optInt("startY", 0);

        initChartCollections(context, jsCx, parentScope, options, startX, startY, sessionID);
    }

    /**
     * The map view is sized width by height and always attached regardless of defaultShowIndex;
     * startX and startY are not used. A form's chart widget also gets a white background; a report
     * cell has none.
     */
    protected void addGisMap(Context context, org.mozilla.javascript.Context jsCx,
            Scriptable parentScope, final String sessionID, JSONObject data, int startX,
            int startY, int width, int height) {
        IFGisMap map = new IFGisMap(context, jsCx, parentScope, sessionID, widgetName, data);
        gisMap.add(map);
        View mapView = map.getMapView();
        mapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        addView(mapView);
        if (chartWidget != null) {
            this.chartWidget.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Null options or an empty items array return without adding anything. A non-empty sessionID
     * argument wins over the options' own sessionid.
     */
    protected void initChartCollections(Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope, JSONObject options, int startX, int startY, String sessionID) {
    	if (options == null) {
			return;
		}
        final int width = options.optInt("chartWidth"),
                      height = options.optInt("chartHeight");
        final String chartPainterID = options.optString("chartpainter_id_web_change_selected");

        final String sessionid ;
        if(IFStringUtils.isEmpty(sessionID)) {
           sessionid = options.optString("sessionid");
        } else {
          sessionid = sessionID;
        }

		JSONArray chartCollection = options.optJSONArray("items");
		if (chartCollection == null || chartCollection.length() == 0) {
			return;
		}
        try {
            // selectedIndex defaults to 0; an index outside items throws JSONException, which is
            // logged and nothing is drawn. Only the selected item decides the mode: a JS-drawn
            // item makes every item load as JSON, otherwise only the selected item's image is
            // shown.
            JSONObject selected = chartCollection.getJSONObject(options.optInt("selectedIndex"));
            if (selected.has("chartJSDraw") && selected.optBoolean("isJS")){
                loadJsonData(context, jsCx, parentScope, startX, startY, sessionid, chartPainterID, width, height, chartCollection, options);
            } else {
                // Image mode builds one glyph flagged as an image from the bitmap made from the
                // item's url string; the other items are ignored.
                Bitmap map = IFImageHelper.createBitmapWithString(selected
                        .optString("url"));
                IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope);
                chartView.initDimension(startX, startY, width, height);
                chartView.setIsImage(true);
                chartView.setChartImage(map);
                addView(chartView);
                addChartGlyph(chartView);
            }
        } catch (JSONException e) {
            IFLogger.error("Error init chart collection");
        }
    }

    /**
     * Registers this painter under chartPainterID, then builds a map or glyph for each item from
     * cached or fetched chart JSON. currentI is captured per item so each result keeps its own
     * position for the cache key and for deciding whether it is the visible chart.
     */
    protected void loadJsonData(final Context context, final org.mozilla.javascript.Context jsCx,
            final Scriptable parentScope, final int startX, final int startY,
            final String sessionID, final String chartPainterID, final int width,
            final int height, JSONArray chartCollection, JSONObject options) {
        try {
            final int leng = chartCollection.length();
            defaultShowIndex = options.optInt("selectedIndex");
            IFChartPainterManager.addChartCollector(chartPainterID,
                    this);
            for (int i = 0; i < leng; i++) {
                final JSONObject chart = (JSONObject) chartCollection.get(i);
                final String url = chart
                        .optString("url");
                final int currentI = i;
                // Offline, a missing cached chart returns from the whole method, so the items
                // after it are not built either.
                if(IFAppConfig.isOffLine) {

                    JSONObject data = getChartOffline(chartPainterID, currentI);
                    if(data == null){
                        return;
                    }
                    if(IFComparatorUtils.equals("GisMapPlotGlyph", getPlotTypeInJSON(data))){
                        addGisMap(context, jsCx, parentScope, sessionID, data, startX, startY, width, height);
                    } else {
                        addChartGlyph2Painter(context, jsCx, parentScope, data, startX, startY, width, height, sessionID, chartPainterID, leng, currentI );
                    }
                    continue;
                }
                // Each chart is fetched from the base URL plus the item's url. Responses arrive
                // asynchronously in any order, null data is skipped and failures are ignored.
                IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl() + url, "chart", "writer_out_html", null, new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data){

                        if (data != null) {
                            // The chart is cached before it is built, keyed by painter ID and item
                            // index.
                            cacheChartOffline(chartPainterID, currentI, data);

                            if(IFComparatorUtils.equals("GisMapPlotGlyph", getPlotTypeInJSON(data))){
                                addGisMap(context, jsCx, parentScope, sessionID, data, startX, startY, width, height);
                            } else {
                                addChartGlyph2Painter(context, jsCx, parentScope, data, startX, startY, width, height, sessionID, chartPainterID, leng, currentI );
                            }
                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                });
            }
        } catch (JSONException e) {
            IFLogger.error("Error In init ChartCollection");
        }
    }

    private JSONObject getWidgetOffline() {
        //DB 取数据
        IFCacheManager manager = new IFCacheManager(context);
        // Returns the content object of the cached widget record, or null when it has none.
        JSONObject chartData =  manager.getFormChartWidget(entryinfoid, widgetName).optJSONObject("content");
        manager.closeDB();
        return chartData;
    }
    private void cacheWidgetOffline(JSONObject data) {
        //DB 缓存数据
        IFCacheManager manager = new IFCacheManager(context);
        manager.cacheFormChartWidget(entryinfoid, widgetName, data);
        manager.closeDB();
    }

    private JSONObject getChartOffline(String chartPainterID, int currentI) {
        //DB 取数据
        IFCacheManager manager = new IFCacheManager(context);
       // Cached charts are keyed by entryinfoid, chartPainterID and item index, matching
       // cacheChartOffline.
       JSONObject chartData =  manager.getEntryinfoChart(entryinfoid, chartPainterID, currentI).optJSONObject("content");
        manager.closeDB();
        return chartData;
    }
    private void cacheChartOffline(String chartPainterID, int currentI, JSONObject data) {
        //DB 缓存数据
        IFCacheManager manager = new IFCacheManager(context);
        manager.cacheEntryInfoChart(entryinfoid, chartPainterID, currentI, data);
        manager.closeDB();
    }


    /**
     * Builds a glyph from the chart's chartAttr, applies this painter's zoom and tooltip settings,
     * registers it, and attaches it only when currentI equals defaultShowIndex.
     */
    protected void addChartGlyph2Painter(final Context context, final org.mozilla.javascript.Context jsCx,
            final Scriptable parentScope, JSONObject data, final int startX, final int startY,
            final int width, final int height, final String sessionid, final String chartPainterID,
            final int leng, final int currentI) {
        IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope, data.optJSONObject("chartAttr"));
        if(!supportZoom) {
            chartView.setSupportZoom(false);
        }

        // Data tips stay on only when the painter allows them and the glyph has tooltip info;
        // otherwise both the tip and its info are turned off.
        if(!(showDataTip && chartView.hasTooltipInfo()) ) {
            chartView.setShowDataTip(false);
            chartView.setShowDataTipInfo(false);
        }



        chartView.setSessionID(sessionid);
        chartView.setChartID(data.optString("chartID"));
        // With more than one chart, the glyph gets the painter ID and count and is registered with
        // IFChartPainterManager under that ID; a single chart is not registered there.
        if(leng > 1) {
            chartView.setChartPainterID(chartPainterID);
            chartView.setChartCount(leng);
            IFChartPainterManager.addChartGlyph(chartPainterID, chartView);
        }
        chartView.initDimension(startX, startY,
                width, height);
        // autoRefreshTime is 0 when missing; it is applied through dealAuto only after the glyph
        // is registered and possibly attached.
        long autoRefresh = data.optLong("autoRefreshTime");
        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);
        chartView.setTag(currentI);
        addChartGlyph(chartView);
        IFChartManager.chartInstall(chartView, data.optString("chartID"));
        // Only the default chart becomes a child here, and it starts with no animation whatever
        // its action model is.
        if (defaultShowIndex == currentI) {
            addView(chartView);
            chartView.startAnimation(IFChartActionModel.NOANIMATE);
        }
        chartView.dealAuto(autoRefresh );
    }

    /**
     * Returns an empty string when data or its chartAttr is missing, so such data never counts as
     * a map.
     */
    protected String getPlotTypeInJSON(JSONObject data) {
        String type = "";
        if(data != null && data.optJSONObject("chartAttr") != null) {
            type = data.optJSONObject("chartAttr").optString("plotType");
        }
        return type;
    }

    /**
     * Every glyph gets the widget name and goes into charts; the shared widgets list is attached
     * only when it has entries.
     */
    protected void addChartGlyph(IFChartGlyph chart) {
        chart.setWidgetName(widgetName);
        this.charts.add(chart);

        if(widgets != null && !widgets.isEmpty()) {
            chart.setWidgets(widgets);
        }
    }

    public int getDefaultShowIndex() {
        return defaultShowIndex;
    }


    /**
     * The glyph of item index: charts keeps glyphs in the order their data came, and each JS chart
     * carries its item index as its tag. The image glyph has no tag and stands for item 0.
     */
    protected IFChartGlyph getChartGlyph(int index) {
        for (IFChartGlyph chartGlyph : charts) {
            if (Integer.valueOf(index).equals(chartGlyph.getTag() == null ? 0 : chartGlyph.getTag())) {
                return chartGlyph;
            }
        }
        return null;
    }

    /**
     * Forwards the event only to the shown glyph, and only when item defaultShowIndex has one;
     * otherwise returns false so the event is not consumed. Maps are not in charts and get nothing
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch = false;
        IFChartGlyph chartGlyph = getChartGlyph(defaultShowIndex);
        if (chartGlyph != null) {
            isTouch = chartGlyph.onTouchEvent(event);
        }
        return isTouch;
    }


    public boolean canChangeChart(int index) {
        return getChartGlyph(index) != null;
    }
    /**
     * Ignores the current index and any item without a glyph. The glyph's bounds are converted
     * from PC to mobile pixels for its layout size. All children, maps included, are removed
     * before it is added and started without animation.
     */
    public void showChartGlyphByIndex(int index) {
        if (index == defaultShowIndex || getChartGlyph(index) == null) {
            return;
        }
        defaultShowIndex = index;
        IFChartGlyph chartGlyph = getChartGlyph(defaultShowIndex);
        chartGlyph.setSelectIndex(defaultShowIndex);
        IFChartRect rect = chartGlyph.getBounds();
        int width = IFHelper.pcPix2MobilePix(this.
                getContext(), (int) rect.getWidth());
        int height = IFHelper.pcPix2MobilePix(this.
                getContext(), (int) rect.getHeight());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(width, height);
        chartGlyph.setLayoutParams(layoutParams);
        removeAllViews();
        addView(chartGlyph);
        chartGlyph.startAnimation(IFChartActionModel.NOANIMATE);
    }


    /**
     * Each glyph keeps its x and y but takes the new size; it is redrawn only when its current
     * view size differs from the requested one.
     */
    public void setDimension(int width, int height, boolean onChosenState) {
        for(int i=0; i< charts.size(); i++) {
            IFChartGlyph chartGlyph = charts.get(i);
            chartGlyph.setOnChooseState(onChosenState);
            chartGlyph.initDimension(chartGlyph.getX(), chartGlyph.getY(), width, height);
            if(chartGlyph.getWidth() != width || chartGlyph.getHeight() != height) {
                chartGlyph.refreshChartView();
            }
        }
    }


    public void refreshPara(String paraPair) {
        // Null or blank parameter pairs are ignored; otherwise every glyph, shown or not, receives
        // them.
        if(IFStringUtils.isNotBlank(paraPair)) {
            for (IFChartGlyph chartGlyph: charts) {
                chartGlyph.dealChartAjax4Form(paraPair);
            }
        }
    }

    public void relate() {
        for(int i=0; i< charts.size(); i++) {
            IFChartGlyph chartGlyph = charts.get(i);
            chartGlyph.relate();
        }
    }
    
    
    public void makeChosenState() {
        for(int i=0; i< charts.size(); i++) {
            IFChartGlyph chartGlyph = charts.get(i);
            chartGlyph.makeChosenState();
        }
    }

    public void cancelChosenState() {
        for(int i=0; i< charts.size(); i++) {
            IFChartGlyph chartGlyph = charts.get(i);
            chartGlyph.cancelChosenState();
        }
    }

	public String getWidgetName() {
		return widgetName;
	}

    /**
     * Both geocoder callbacks are empty, so geocoding results are never acted on here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }

    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setShowDataTip(boolean showDataTip) {
        this.showDataTip = showDataTip;
    }

    /**
     * Applies the scale to every glyph, shown or hidden; maps are not affected.
     */
    public void setPageScale(float pageScale) {
        int size = charts.size();
        for(int i = 0; i < size; i++) {
            charts.get(i).setPageScale(pageScale);
        }
    }
}
