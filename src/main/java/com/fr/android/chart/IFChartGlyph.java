/*
 * The view of one chart. It parses the chart JSON ("chartAttr": "info", "titleGlyph",
 * "legendGlyph", "plotType", "plotGlyph", "isUseChangeChart", "currentStyle"), lays out title,
 * legend, axes and plot in chart coordinates (IFChartGlyphLayout) and paints them scaled to the
 * view. A tap selects a data point (data tip, hyperlinks), a legend item (hide/show a series), a
 * change button (switch to another chart of the painter) or the link of the shown tip; two
 * fingers zoom. In image mode it only shows the chart's bitmap. Parameter changes and auto
 * refresh reload the chart from the server (op=chart, cmd=writer_out_html, with sessionID,
 * chartID, __parameters__, and widgetname for form charts).
 */
package com.fr.android.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One view holds one chart at a time: parse replaces info, title, legend and plot in place, so a
 * reload reuses the same view, and toChart undoes exactly the transform that onDraw applies, so
 * taps land in chart coordinates.
 */
public class IFChartGlyph extends View implements IFHyperLinkDynamicHandler {
    /**
     * Change-button diameter before IFHelper.calculateSize; the gap between two buttons equals one
     * diameter.
     */
    private static final float BUTTON_SIZE = 8;
    /**
     * Pinch zoom is kept between 1 and this value.
     */
    private static final float MAX_ZOOM = 3;
    private static final long ANIMATION_MS = 800;

    protected IFGeneralInfo info;
    protected IFLegendGlyph legendGlyph;
    protected IFChartTitleGlyph titleGlyph;
    protected IFPlotGlyph plotGlyph;
    protected boolean isUseChangeChart;
    /**
     * Only stored by setActionModel; startAnimation works from the model passed to it.
     */
    IFChartActionModel actionModel = IFChartActionModel.ANIMATE;

    /**
     * The Rhino context and scope are only passed on to the hyperlink factory when links run.
     */
    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chart size in chart units, with its origin at 0,0; while null, the view measures like a
     * plain View, draws nothing and does not take touches.
     */
    private IFChartRect bounds;
    private int padding;
    /**
     * Set by refreshChartView and setOnChooseState; the next drawChart lays out once and clears
     * it.
     */
    private boolean needLayout = true;
    private String sessionID;
    private String chartID;
    private String chartPainterID;
    private String widgetName;
    /**
     * How many charts the painter can change between; buttons appear only from 2 upward.
     */
    private int chartCount = 1;
    /**
     * Index of the chart shown, whose button is drawn dark grey.
     */
    private int selectIndex;
    private boolean isImage;
    private Bitmap chartImage;
    private ArrayList<IFWidget> widgets;
    private boolean supportZoom = true;
    /**
     * Current zoom, applied about the chart centre.
     */
    private float zoom = 1;
    /**
     * Finger distance when the second finger went down, the base of the pinch ratio; 0 means no
     * pinch is in progress.
     */
    private float zoomStartDistance;
    private float zoomStart;
    private float pageScale = 1;
    /**
     * Share, from 0 to 1, of the plot height shown from the bottom; startAnimation drives it.
     */
    private float progress = 1;
    private boolean chosen;
    /**
     * Rebuilt by initChangeButtons, as rectangles in chart units.
     */
    private List<IFChartRect> changeButtons = new ArrayList<IFChartRect>();
    /**
     * Set by plotGlyph.onClick through getClickAttr during a tap, and cleared before each tap.
     */
    private String clickHyperlink;
    private boolean doRelateOnly;
    /**
     * Related links of the last tap that had any, kept for relate().
     */
    private String lastRelateHyperlink;
    /**
     * Token handed to the tip point; when the touch lies on the tip's link it comes back through
     * findWithGlyph into foundLink, which is otherwise null.
     */
    private IFChartHandler linkHandler = new IFChartHandler();
    private IFChartHandler foundLink;
    private ChartDelegate chartDelegate;
    /**
     * Parameters of the last reload, reused by autoAjax; "" before any reload.
     */
    private String lastParameters = "";
    private long autoRefreshTime;
    private Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            autoAjax();
            // Reposting itself after each reload makes refreshes repeat every autoRefreshTime
            // until the callbacks are removed.
            postDelayed(this, autoRefreshTime);
        }
    };

    public IFChartGlyph(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject chartAttr) {
        this(context, jsCx, scope);
        if (chartAttr != null) {
            parse(chartAttr);
        }
    }

    /**
     * The plot keeps the style of its own chart (preStyle is shared by all charts).
     */
    private void parse(JSONObject chartAttr) {
        // initChartJSON sets preStyle from this chart's currentStyle before the plot reads it; a
        // chart without currentStyle hands the plot null.
        initChartJSON(chartAttr);
        if (plotGlyph != null) {
            plotGlyph.setFillStyle(IFChartBaseUtils.preStyle);
        }
        if (legendGlyph != null) {
            // Links the legend to the new plot, so a legend tap can hide or show that plot's
            // series.
            legendGlyph.setPlot(plotGlyph);
        }
    }

    public IFChartGlyph(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope) {
        super(context);
        this.jsCx = jsCx;
        this.scope = scope;
        // Kept in a field because scaleX, scaleY, toChart and onDraw all offset by it; the same
        // value goes on every side.
        this.padding = getDefaultPadding();
        setPadding(padding, padding, padding, padding);
    }

    protected void initChartJSON(JSONObject jo) {
        // A missing section is passed on as null to its constructor.
        info = new IFGeneralInfo(jo.optJSONObject("info"));
        legendGlyph = new IFLegendGlyph(jo.optJSONObject("legendGlyph"));
        titleGlyph = new IFChartTitleGlyph(jo.optJSONObject("titleGlyph"));
        plotGlyph = IFChartPlotFactory.createPlotGlyph(jo.optJSONObject("plotGlyph"), jo.optString("plotType"), this);
        isUseChangeChart = jo.optBoolean("isUseChangeChart");
        JSONObject currentStyleObj = jo.optJSONObject("currentStyle");
        IFChartBaseUtils.preStyle = currentStyleObj == null ? null : new IFChartAttrFillStyle(currentStyleObj);
    }

    /**
     * Padding of the view around the chart, in pixels.
     */
    protected int getDefaultPadding() {
        return 20;
    }

    /**
     * Sets the chart size; the view's place comes from its parent's layout, not from x and y.
     */
    public void initDimension(float x, float y, int width, int height) {
        // A width or height of zero or less makes onDraw draw nothing.
        bounds = new IFChartRect(0, 0, width, height);
        refreshChartView();
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    public void refreshChartView() {
        needLayout = true;
        // requestLayout measures again for a new size; the chart layout itself is redone in the
        // next drawChart.
        requestLayout();
        invalidate();
    }

    public IFChartTitleGlyph getTitleGlyph() {
        return titleGlyph;
    }

    public IFPlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public IFLegendGlyph getLegendGlyph() {
        return legendGlyph;
    }

    public int getBorderStyle() {
        // 0 before any chart has been parsed.
        return info == null ? 0 : info.getBorderStyle();
    }

    /**
     * With several charts to change between, a row of buttons (one a chart) takes the bottom of
     * the chart.
     */
    public void initChangeButtons(IFChartRect leftBounds) {
        changeButtons.clear();
        // The list is cleared first, so turning the feature off or dropping below two charts
        // removes old buttons.
        if (!isUseChangeChart || chartCount < 2) {
            return;
        }
        double size = IFHelper.calculateSize(BUTTON_SIZE);
        // Example: 3 charts, size 10, width 200: the row needs (2*3-1)*10 = 50, so it starts 75 in
        // from the left, with buttons at 75, 95 and 115.
        double x = leftBounds.getX() + (leftBounds.getWidth() - (2 * chartCount - 1) * size) / 2;
        double y = leftBounds.getY() + leftBounds.getHeight() - size;
        for (int i = 0; i < chartCount; i++) {
            changeButtons.add(new IFChartRect(x + 2 * i * size, y, size, size));
        }
        // The area loses two diameters of height, so whatever is laid out in it ends one diameter
        // above the buttons.
        leftBounds.setRect(leftBounds.getX(), leftBounds.getY(), leftBounds.getWidth(), leftBounds.getHeight() - 2 * size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bounds == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Wanted size is the chart size in mobile pixels times pageScale; resolveSize lets the
        // parent's spec cap or fix it, and the padding is not added on top.
        setMeasuredDimension(resolveSize((int) (IFHelper.pcPix2MobilePix(getContext(), (int) bounds.getWidth()) * pageScale), widthMeasureSpec),
                resolveSize((int) (IFHelper.pcPix2MobilePix(getContext(), (int) bounds.getHeight()) * pageScale), heightMeasureSpec));
    }

    private float scaleX() {
        // Pixels per chart unit across, after the padding; x and y scale separately, so the chart
        // fills the view without keeping its aspect.
        return (getWidth() - 2 * padding) / (float) bounds.getWidth();
    }

    private float scaleY() {
        return (getHeight() - 2 * padding) / (float) bounds.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(padding, padding);
        canvas.scale(scaleX(), scaleY());
        // Zoom comes after the view scaling and is centred on the chart middle, so pinching keeps
        // the chart centre in place.
        canvas.scale(zoom, zoom, (float) bounds.getWidth() / 2, (float) bounds.getHeight() / 2);
        paint.reset();
        paint.setAntiAlias(true);
        if (isImage) {
            if (chartImage != null) {
                canvas.drawBitmap(chartImage, null, bounds.getRect(), paint);
            }
        } else {
            drawChart(canvas);
        }
        canvas.restore();
        // The chosen frame is drawn after restore, in view pixels, so zoom and scale do not move
        // it.
        if (chosen) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.BLUE);
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }

    private void drawChart(Canvas canvas) {
        if (needLayout) {
            // Lazy layout: several refreshChartView calls before one frame cost a single layout.
            IFChartGlyphLayout.doLayout(paint, this);
            needLayout = false;
        }
        if (info != null) {
            info.paint(canvas, paint, bounds);
        }
        if (titleGlyph != null && titleGlyph.isVisible() && titleGlyph.getBounds() != null) {
            titleGlyph.draw(canvas, paint);
        }
        if (legendGlyph != null && legendGlyph.isVisible()) {
            legendGlyph.draw(canvas, paint);
        }
        if (plotGlyph != null && plotGlyph.getBounds() != null) {
            canvas.save();
            RectF area = bounds.getRect();
            // Example: progress 0.25 on a chart 400 high clips to 300..400, showing the bottom
            // quarter of the plot.
            area.top = area.bottom - area.height() * progress;
            canvas.clipRect(area);
            plotGlyph.draw(canvas, paint);
            canvas.restore();
        }
        for (int i = 0; i < changeButtons.size(); i++) {
            paint.setColor(i == selectIndex ? Color.DKGRAY : Color.LTGRAY);
            RectF r = changeButtons.get(i).getRect();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(r, paint);
        }
    }

    private IFPoint2D toChart(float x, float y) {
        // Inverse of onDraw: remove padding, divide by scale, then undo zoom about the centre;
        // with width 400 and zoom 2, cx 300 gives (300-200)/2+200 = 250.
        double cx = (x - padding) / scaleX(), cy = (y - padding) / scaleY();
        double midX = bounds.getWidth() / 2, midY = bounds.getHeight() / 2;
        return new IFPoint2D((cx - midX) / zoom + midX, (cy - midY) / zoom + midY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before initDimension touches are not consumed, so they pass on to the parent.
        if (bounds == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts a pinch, measured against the zoom at this moment.
                zoomStartDistance = distance(event);
                zoomStart = zoom;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (supportZoom && event.getPointerCount() > 1 && zoomStartDistance > 0) {
                    // Example: start zoom 1.5 with fingers going from 100 to 300 px apart gives
                    // 4.5, clamped to 3.
                    zoom = Math.max(1, Math.min(MAX_ZOOM, zoomStart * distance(event) / zoomStartDistance));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting after a pinch ends it and is not a tap; only a touch with no pinch runs
                // onTap.
                if (zoomStartDistance > 0) {
                    zoomStartDistance = 0;
                } else if (!isImage) {
                    onTap(toChart(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void onTap(IFPoint2D point) {
        // Hits are tried in order: change buttons, legend, data tip, then the plot; the first hit
        // ends the tap.
        for (int i = 0; i < changeButtons.size(); i++) {
            if (changeButtons.get(i).isContains(point)) {
                // The painter is made current before it switches to the tapped chart.
                IFChartPainterManager.setCurrentChartPainterID(chartPainterID);
                IFChartPainter painter = IFChartPainterManager.getChartCollector(chartPainterID);
                if (painter != null) {
                    painter.showChartGlyphByIndex(i);
                }
                return;
            }
        }
        if (legendGlyph != null && legendGlyph.isVisible() && legendGlyph.onClick(point)) {
            refreshChartView();
            return;
        }
        if (plotGlyph == null) {
            return;
        }
        IFChartRect tipBounds = plotGlyph.getDataTipBounds();
        if (tipBounds != null && tipBounds.isContains(point)) {
            IFDataPoint tipPoint = plotGlyph.getDataTipPoint();
            foundLink = null;
            // If the point lies on the tip's link, this fills foundLink through findWithGlyph;
            // otherwise the tap on the tip counts as a series click.
            tipPoint.findOnMoveDataTips(point, this, tipBounds, linkHandler);
            if (foundLink != null) {
                tipPoint.doOnLink(this);
            } else {
                plotGlyph.onDataTipSeriesClick(tipPoint.getSeriesIndex(), tipPoint.getCategoryIndex(), this);
            }
            return;
        }
        // Cleared first, so a tap that hits no data point runs no link.
        clickHyperlink = null;
        doRelateOnly = false;
        plotGlyph.onClick(point, this);
        if (clickHyperlink != null) {
            runHyperlinks(clickHyperlink, doRelateOnly);
        }
        invalidate();
    }

    /**
     * Keeps the hyperlinks of the tapped point, run once the tap is handled.
     */
    public void getClickAttr(String hyperlinkJSON) {
        clickHyperlink = hyperlinkJSON;
    }

    /**
     * With true only the links to other widgets and charts run on the tap; the others wait for
     * a tap on the link of the data tip.
     */
    public void setDoRelateOnly(boolean doRelateOnly) {
        this.doRelateOnly = doRelateOnly;
    }

    public void findWithGlyph(IFChartHandler handler) {
        foundLink = handler;
    }

    private void runHyperlinks(String hyperlinkJSON, boolean relateOnly) {
        try {
            // Example: links [related A, other B] with relateOnly run only A; without relateOnly
            // both run, and in both cases A is kept for relate().
            JSONArray all = new JSONArray(hyperlinkJSON), run = new JSONArray(), relate = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                String type = all.optJSONObject(i).optString("type");
                boolean related = IFHyperlinkFactory.isRelatedModule(type) || IFHyperlinkFactory.isChartRelated(type);
                if (related) {
                    relate.put(all.opt(i));
                }
                if (related || !relateOnly) {
                    run.put(all.opt(i));
                }
            }
            if (relate.length() > 0) {
                // Only replaced when this tap had related links; otherwise the previous ones stay.
                lastRelateHyperlink = relate.toString();
            }
            if (run.length() > 0) {
                dealHyperlink(run.toString());
            }
        } catch (JSONException e) {
            IFLogger.error("Error in chart hyperlink");
        }
    }

    public void dealHyperlink(String hyperlinkJSON) {
        try {
            // All links go into one pop-up built with the session and this view as the handler of
            // dynamic links.
            IFHyperlinkPopUI.popHyperlink(getContext(), IFHyperlinkFactory.createPopArrayHyperlinks(getContext(),
                    jsCx, scope, sessionID, new JSONArray(hyperlinkJSON), this));
        } catch (JSONException e) {
            IFLogger.error("Error in chart hyperlink");
        }
    }

    /**
     * Runs again the links to other widgets of the last tapped point.
     */
    public void relate() {
        if (lastRelateHyperlink != null) {
            dealHyperlink(lastRelateHyperlink);
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // A dynamic link reloads this chart as a form chart with the passed parameters.
        dealChartAjax4Form(paras);
    }

    /**
     * Passes the parameters to the form widget named target.
     */
    @Override
    public void doRelatedHyperlink(String paras, String target) {
        // Names match without regard to case, and every widget with that name receives the
        // parameters; null widgets or a null target do nothing.
        for (int i = 0; widgets != null && i < widgets.size(); i++) {
            if (target != null && target.equalsIgnoreCase(widgets.get(i).getWidgetName())) {
                widgets.get(i).doHyperLinkDynamic(paras);
            }
        }
    }

    public void dealChartAjax(String para) {
        // Report charts reload without a widgetname.
        reload(para, null);
    }

    public void dealChartAjax4Form(String para) {
        reload(para, widgetName);
    }

    /**
     * Reloads with the parameters of the last reload.
     */
    public void autoAjax() {
        // Goes through the form route, so widgetname is sent whenever setWidgetName gave one.
        reload(lastParameters, widgetName);
    }

    private void reload(String para, String widget) {
        // A null para is sent and remembered as "".
        lastParameters = para == null ? "" : para;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionID);
        params.put("chartID", chartID);
        params.put("__parameters__", lastParameters);
        if (widget != null) {
            params.put("widgetname", widget);
        }
        // The request is asynchronous; the chart changes only when the reply arrives.
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "chart", "writer_out_html", params, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                JSONObject chartAttr = data == null ? null : data.optJSONObject("chartAttr");
                // A reply without chartAttr, or a failed load, leaves the current chart as it is.
                if (chartAttr != null) {
                    parse(chartAttr);
                    refreshChartView();
                }
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Reloads the chart every autoRefresh milliseconds while it is on screen; 0 never does.
     */
    public void dealAuto(long autoRefresh) {
        autoRefreshTime = autoRefresh;
        // Removing first keeps at most one pending refresh, whatever the number of calls.
        removeCallbacks(autoTask);
        if (autoRefresh > 0) {
            postDelayed(autoTask, autoRefresh);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops refreshing while off screen; onAttachedToWindow restarts it with the last
        // interval, the first reload coming one interval later.
        removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dealAuto(autoRefreshTime);
    }

    public void setActionModel(IFChartActionModel actionModel) {
        this.actionModel = actionModel;
    }

    /**
     * ANIMATE lets the plot grow up from its foot; NOANIMATE shows it at once.
     */
    public void startAnimation(IFChartActionModel model) {
        if (model != IFChartActionModel.ANIMATE) {
            // Any model other than ANIMATE shows the whole plot at once.
            progress = 1;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame raises progress and redraws, widening the plot clip in drawChart.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public boolean hasTooltipInfo() {
        return plotGlyph != null && plotGlyph.isSupportDataTip();
    }

    public void setShowDataTip(boolean showDataTip) {
        if (plotGlyph != null) {
            plotGlyph.showDataTip = showDataTip;
        }
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        if (plotGlyph != null) {
            plotGlyph.setShowDataTipInfo(showDataTipInfo);
        }
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
        // Measures again, since onMeasure multiplies by pageScale.
        requestLayout();
    }

    /**
     * Entering or leaving the chosen (enlarged) state changes the size: lay out again.
     */
    public void setOnChooseState(boolean onChosenState) {
        // Only marks the chart for layout; the next draw redoes it.
        needLayout = true;
    }

    public void makeChosenState() {
        chosen = true;
        invalidate();
    }

    public void cancelChosenState() {
        chosen = false;
        invalidate();
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    public void setChartPainterID(String chartPainterID) {
        this.chartPainterID = chartPainterID;
    }

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Redraws so that the newly chosen button turns dark.
        invalidate();
    }

    public void setIsImage(boolean isImage) {
        // In image mode drawing shows only chartImage stretched to the bounds, and taps are
        // ignored.
        this.isImage = isImage;
    }

    public void setChartImage(Bitmap chartImage) {
        this.chartImage = chartImage;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    public ChartDelegate getChartDelegate() {
        return chartDelegate;
    }

    public void setChartDelegate(ChartDelegate chartDelegate) {
        this.chartDelegate = chartDelegate;
    }

    /**
     * Told which map area a tap reached.
     */
    public interface ChartDelegate {
        /**
         * Only stored and returned by this view.
         */
        void singleTap(IFDataPoint4Map dataPoint);
    }
}
