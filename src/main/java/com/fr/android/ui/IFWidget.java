/*
 * Base view for a report widget. The constructor first builds a two-way lookup between display
 * text and real value from the options' controlAttr data. It then asks the subclass's
 * createRenderer for the content view, sizes it, optionally wraps it under a title bar, and
 * registers script listeners from the options before adding the widget to IFMonitor. Subclasses
 * supply setText and getText, on which setValue and getValue rest, and override the many hooks
 * that do nothing or return false here. Listeners are stored per event name and later run by
 * fireEvent, using the script context and scope set in the constructor or setJsEnv.
 */
package com.fr.android.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.layout.core.CoreWarpperLayout;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class IFWidget extends CoreWarpperLayout implements Callback<JSONObject>, IFFeatureObserver, IFHyperLinkDynamicHandler {
    protected boolean enable;
    protected boolean visible;
    protected JSONObject widgetTitle;
    protected String label;
    /**
     * Dependent parameter names to values; setDepParaMap merges into it, so existing keys are
     * overwritten and other keys are kept.
     */
    protected Map<String, String> depMap = new HashMap<String, String>();
    protected boolean needRefresh = false;
    protected boolean isDoingHyperlink = false;
    protected int offset = 0;
    protected static final String WIDGET_TITLE = "widget_title";
    /**
     * Title bar height in dp, converted to pixels with IFHelper.dip2px in initTitleLayout.
     */
    protected static final int TITLE_HEIGHT = 35;
    protected static final int TITLE_PADDING = 9;
    /**
     * Passed to TextView.setTextSize(float), which reads it in scaled pixels.
     */
    protected static final int TITLE_SIZE = 20;
    /**
     * Copy of the last setMinimumHeight value, returned by getWidgetMinimumHeight.
     */
    private int minHeight;
    /**
     * Created lazily by addListeners; while it is null, fireEvent does nothing.
     */
    private Map<String, List<String>> listenersMap;
    /**
     * Stored by setDimension; only the height is read back, through getDimenHeight.
     */
    private int dimenWith = 0, dimenHeight = 0;
    protected String sessionID;
    protected Scriptable parentScope;
    protected Context jsCx;
    protected String widgetName;
    /**
     * Display text to real value, and the reverse in realValue2Show, both rebuilt by
     * initShowValueMaps.
     */
    protected HashMap<String, String> show2RealValue = new HashMap<String, String>();
    protected HashMap<String, String> realValue2Show = new HashMap<String, String>();
    protected JSONObject optionsJSON;
    /**
     * Stays -1 unless the second constructor supplies an entry info ID.
     */
    protected int entryInfoID = -1;
    public IFWidget(android.content.Context context, Context cx, Scriptable scriptable, JSONObject options, String sessionID) {
        super(context);
        this.jsCx = cx;
        this.parentScope = scriptable;
        this.sessionID = sessionID;

        if (options != null) {
            // Read before the view is built, because shouldShowTitleLayout checks widgetTitle
            // inside initView4WidgetWhenLoadEnd.
            this.widgetTitle = options.optJSONObject(WIDGET_TITLE);
        }
        this.optionsJSON = options;
        initShowValueMaps(options);
        // createRenderer is called from here, before any subclass field initializer or constructor
        // body has run, so a subclass cannot rely on its own fields inside it.
        initView4WidgetWhenLoadEnd(context, options);
        IFMonitor.getInstance().addMonitorNode(feature());
    }

    /**
     * Same build sequence as the first constructor, additionally recording entryInfoID.
     */
    public IFWidget(android.content.Context context, Context cx, Scriptable scriptable, JSONObject options, String sessionID, int entryInfoID) {
        super(context);
        this.jsCx = cx;
        this.parentScope = scriptable;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;

        if (options != null) {
            this.widgetTitle = options.optJSONObject(WIDGET_TITLE);
        }
        this.optionsJSON = options;
        initShowValueMaps(options);
        initView4WidgetWhenLoadEnd(context, options);
        IFMonitor.getInstance().addMonitorNode(feature());
    }

    /**
     * Reads controlAttr.data as an array of objects with text and value keys; a missing key
     * becomes an empty string through optString, and a repeated text or value keeps the later
     * entry. For example, one entry with text Yes and value 1 maps Yes to 1 and 1 to Yes.
     */
    private void initShowValueMaps(JSONObject options) {
        if(show2RealValue == null) {
            show2RealValue = new HashMap<String, String>();
        }
        if(realValue2Show == null) {
            realValue2Show = new HashMap<String, String>();
        }

        // Cleared first so a repeated call leaves no stale pairs.
        realValue2Show.clear();
        show2RealValue.clear();

        if(options != null) {
            JSONObject controlObject = options.optJSONObject("controlAttr");
            if(controlObject != null) {
                JSONArray data = controlObject.optJSONArray("data");
                if(data != null && data.length() > 0) {
                    int size = data.length();
                    for(int i = 0; i < size; i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        if(jsonObject != null) {
                            if(show2RealValue != null) {
                                show2RealValue.put(jsonObject.optString("text"), jsonObject.optString("value"));
                            }
                            if(realValue2Show != null) {
                                realValue2Show.put(jsonObject.optString("value"), jsonObject.optString("text"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclass hook producing the content view; a null result leaves the widget empty and also
     * skips listener registration.
     */
    protected abstract View createRenderer(android.content.Context cx, Context rhinoContext, JSONObject options);

    protected void initView4WidgetWhenLoadEnd(android.content.Context context, JSONObject options) {
        if (options != null) {
            // Width and height come from the options with MATCH_PARENT as fallback, but apply only
            // when useMobileSize returns true; otherwise the renderer fills the widget.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(options.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT),
                    options.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT));

            View renderer = createRenderer(context, jsCx, options);
            if (renderer != null) {
                // When the subclass reports a map, the widget itself gets absolute coordinates
                // from startX and startY, defaulting to 0. Its size comes from chartWidth and
                // chartHeight, which are 0 when absent.
                if (isBaiduGisMap(options)) {
                    int startX = options.optInt("startX", 0);
                    int startY = options.optInt("startY", 0);
                    int width = options.optInt("chartWidth");
                    int height = options.optInt("chartHeight");
                    setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, startX, startY));
                }

                if (useMobileSize()) {
                    renderer.setLayoutParams(layoutParams);
                } else {
                    renderer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // With a title, the renderer goes inside the title layout instead of directly into
                // this widget.
                if (shouldShowTitleLayout()) {
                    initTitleLayout(context, renderer, widgetTitle);
                } else {
                    addView(renderer);
                }


                // Each entry's eventName and action are registered in array order, and fireEvent
                // later runs them from last to first.
                JSONArray listeners = options.optJSONArray("listeners");
                if (listeners != null) {
                    for (int i = 0; i < listeners.length(); i++) {
                        JSONObject event = listeners.optJSONObject(i);
                        addListeners(event.optString("eventName"), event.optString("action"));
                    }
                }
            }
        }
    }

    /**
     * A title shows only when a subclass opts in through canHasTitle and the widget_title object
     * has a value key.
     */
    protected boolean shouldShowTitleLayout() {
        return canHasTitle() && widgetTitle != null && widgetTitle.has("value");
    }

    protected boolean canHasTitle() {
        return false;
    }

    /**
     * Stacks a fixed-height title line, a 2-pixel divider and then the renderer in a vertical
     * layout that fills this widget.
     */
    protected void initTitleLayout(android.content.Context context, View renderer, JSONObject widgetTitle) {
        LinearLayout mainLine = new LinearLayout(context);
        mainLine.setOrientation(LinearLayout.VERTICAL);
        mainLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        LinearLayout titleLine = new LinearLayout(context);
        titleLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), TITLE_HEIGHT))));
        mainLine.addView(titleLine);

        TextView titleValue = new TextView(context);
        titleValue.setText(widgetTitle.optString("value"));
        titleValue.setPadding(0,0,20,0);
        titleValue.setTextColor(Color.parseColor("#333333"));
        // Long titles stay on one line and are cut with an ellipsis at the end.
        titleValue.setSingleLine(true);
        titleValue.setEllipsize(TextUtils.TruncateAt.END);
        titleValue.setTextSize(TITLE_SIZE);
        titleValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleLine.addView(titleValue);

        LinearLayout gapLine = new LinearLayout(context);
        gapLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)));
        gapLine.setBackgroundColor(Color.parseColor("#e7edf2"));
        mainLine.addView(gapLine);
        mainLine.addView(renderer);

        addView(mainLine);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        this.minHeight = minHeight;
    }

    /**
     * 设置当前widget里面具体跟数据相关的控件的展示值
     */
    abstract public void setText(String text);

    abstract public String getText();

    /**
     * Strips square brackets and double quotes only when both [ and ] appear, so a bound value
     * like ["a","b"] becomes a,b while plain text is returned unchanged; origin must not be null.
     */
    public String handleDataBinding(String origin) {
        String result = origin;
        if (origin.contains("[") && origin.contains("]")) {
            result = result.replace("[", "").replace("]", "").replace("\"", "");
        }
        return result;
    }

    public int getWidgetMinimumHeight() {
        return minHeight;
    }

    /**
     * Scripts for one event accumulate in insertion order, with duplicates kept.
     */
    public void addListeners(String eventName, String script) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }
        if (listenersMap.get(eventName) == null) {
            listenersMap.put(eventName, new ArrayList<String>());
        }
        listenersMap.get(eventName).add(script);
    }

    /**
     * Publishes this widget to scripts as _widget in the parent scope, then wraps each stored
     * action as (action)(); and evaluates it, so each action must be a function expression.
     * Listeners run from last registered to first, and a failing script is logged while the
     * remaining ones still run.
     */
    public void fireEvent(String eventName) {
        if (listenersMap != null) {
            List<String> listeners = listenersMap.get(eventName);
            if (listeners != null && !listeners.isEmpty()) {
                ScriptableObject.putProperty(parentScope, "_widget", this);
                for (int i = listeners.size(); i > 0; i--) {
                    String currentScript = listeners.get(i - 1);
                    try {
                        String js = "(" + currentScript + ")();";
                        //执行该段js
                        jsCx.evaluateString(parentScope, js, "paraList", 0, null);
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void load(JSONObject result) {

    }

    @Override
    public void loadFail() {

    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getWidgetName() {
        return widgetName;
    }

    /**
     * Delegates to the subclass's setText, so value and text are the same thing at this level.
     */
    public void setValue(String value) {
        this.setText(value);
    }

    public String getValue() {
        return this.getText();
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Keeps the flag and the view's own enabled state in step.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        this.setEnabled(enable);
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Hiding also disables the widget and showing enables it; INVISIBLE keeps the widget's layout
     * space, unlike GONE.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.setEnable(visible);
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Only stores the size; onChosenState is ignored here.
     */
    public void setDimension(int width, int height, boolean onChosenState) {
        dimenWith = width;
        dimenHeight = height;
    }

    public boolean isSupportChosenState() {
        return false;
    }

    public void reset() {

    }

    public void relate() {

    }

    public boolean useMobileSize() {
        return true;
    }

    public void makeChosenState() {

    }

    public void cancelChosenState() {

    }

    public boolean hasEditor() {
        return false;
    }

    public boolean isPlain() {
        return false;
    }

    /**
     * Uses strict comparisons, so a point exactly on an edge counts as outside; x and y are in the
     * parent's coordinates, like getLeft and getTop.
     */
    public boolean isContains(int x, int y) {
        return getLeft() < x && x < getRight() && getTop() < y && y < getBottom();
    }

    public int getDimenHeight() {
        return dimenHeight;
    }

    public boolean concretHeight() {
        return false;
    }

	@Override
    public IFFeature feature() {
        // Registered with IFMonitor by both constructors and keyed by the runtime subclass name.
        return IFFeature.createFeature("Widget", this.getClass().getSimpleName());
    }

    /**
     * Merges rather than replaces; depStr must not be null.
     */
    public void setDepParaMap(Map<String, String> depStr) {
        for (Map.Entry<String, String> entry : depStr.entrySet()) {
            depMap.put(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getDepParaMap() {
        return depMap;
    }

    public String getDepParaMapStr() {
        // Relies on HashMap.toString, so the entry order is not fixed.
        return depMap.toString();
    }

    public void setWidgets(ArrayList<IFWidget> widget) {

    }

	public void loadWithDefaultParaInWidget() {

	}

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;

    }

    /**
     * Replaces the script context and scope that fireEvent evaluates listeners with.
     */
    public void setJsEnv(Context cx, Scriptable parentCx) {
        this.jsCx = cx;
        this.parentScope = parentCx;
    }

    public boolean needsWhiteBackground() {
        return false;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;

    }

    @Override
    public void doHyperLinkDynamic(String args) {

    }

    @Override
    public void doRelatedHyperlink(String targetWidget, String sumbitKey) {
    }

    public void setInitAttribute( ) {

    }

    public boolean isBaiduGisMap(JSONObject options) {
        return false;
    }

    public void dealRelateReport(String relateID) {

    }

    public void dataRefresh(){

    }
}
