/*
 * A map chart data point tied to an area value that lists title and value pairs. It draws its
 * label with an optional lead line. Its data tip shows the category name above one row per pair,
 * shortening any title that would overlap its value. A link icon appears when the point can drill
 * into a next layer or has a hyperlink that is not a related module. doOnLink and
 * findOnMoveDataTips use the same link condition to drill down or reach the link handler from the
 * tip.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.text.Format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFDataPoint4Map extends IFDataPoint {
    /**
     * Source of the tip rows: titleValueSize gives the row count and getTitleValue(i) gives each
     * row's title and value.
     */
    protected IFMapAreaValue areaValue;

    /**
     * When true, doOnLink drills into the next layer and the tip shows the link icon.
     */
    private boolean hasNextTo = false;
    private String nameLayerTo = "";
    private String nameFrom = "";
    private int layerIndex = 0;// used for next
    private IFChartFoldLine leadLine;

    /**
     * Loaded only when a device context exists during JSON construction; the other constructor
     * never sets it.
     */
    private Bitmap linkIcon;

    public IFDataPoint4Map(int seriesIndex, int categoryIndex, double value, String seriesName, String categroyName, IFMapAreaValue areaValue) {
        super(seriesIndex, categoryIndex, null, value, seriesName, categroyName);
        this.areaValue = areaValue;
    }

    public IFDataPoint4Map(JSONObject op) {
        super(op);
        if (op != null) {
            hasNextTo = op.optBoolean("hasNextTo");
            nameLayerTo = op.optString("nameLayerTo");
            nameFrom = op.optString("nameFrom");
            layerIndex = op.optInt("layerIndex");
            // optJSONObject yields null when areaValue is absent, and that null is what
            // IFMapAreaValue receives.
            areaValue = new IFMapAreaValue(op.optJSONObject("areaValue"));

            if (IFContextManager.getDeviceContext() != null) {
                BitmapDrawable chartSelected = (BitmapDrawable) IFResourceUtil.getDrawableById(
                        IFContextManager.getDeviceContext(), "map_chart_link");
                linkIcon = chartSelected.getBitmap();
            }

        }
    }

    @Override
    public void drawLabel(Canvas canvas, Paint paint) {
        if (!isValueIsNull()) {
            paint.reset();
            // The label is drawn only once layout has given it bounds, and the lead line only
            // together with the label.
            if (getDataLabel() != null && getDataLabel().getBounds() != null) {
                getDataLabel().draw(canvas, paint);
                if (leadLine != null) {
                    leadLine.draw(canvas, paint);
                }
            }
        }
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
        // Everything here requires a shape. The delegate is notified of every tap that reaches
        // this point, and the data tip is handled whenever the plot supports it. Hyperlink click
        // attributes are gathered only when the tap lies inside the shape.
        if (getShape() != null) {
            if (event.getChartDelegate() != null) {
                // 告知Map Series点中了哪一个Area
                event.getChartDelegate().singleTap(this);
            }
            if (getShape().isContains(mousePosition)) {
                event.getClickAttr(hyperlink);
                // 当存在浮动元素或者data tip时，不执行href
                event.setDoRelateOnly(event.getPlotGlyph().isShowDataTip());
            }

            IFPlotGlyph plotGlyph = event.getPlotGlyph();
            if (plotGlyph.isSupportDataTip()) {
                plotGlyph.dealDataTip(seriesIndex, categoryIndex, event);
            }
        }
    }

    public boolean isHasNextTo() {
        return hasNextTo;
    }

    public void setHasNextTo(boolean hasNext) {
        this.hasNextTo = hasNext;
    }

    @Override
    public void setLeadLine(IFChartFoldLine leadLine) {
        this.leadLine = leadLine;
    }

    public String getNameLayerTo() {
        return nameLayerTo;
    }

    public void setNameLayerTo(String nameLayerTo) {
        this.nameLayerTo = nameLayerTo;
    }

    public String getNameFrom() {
        return nameFrom;
    }

    public void setNameFrom(String nameFrom) {
        this.nameFrom = nameFrom;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    @Override
    public void drawDataPointTips(Canvas canvas, Paint paint, IFChartRect dataTipBounds, IFChartAttrContents hotTooltipStyle) {
        if (dataTipBounds == null) {
            return;
        }
        setDataTipAttr(hotTooltipStyle);
        String seriesLabel = hotTooltipStyle.getSeriesLabel();
        // Values default to at most two decimals, so 3.14159 prints as 3.14, unless the tooltip
        // style supplies its own format.
        Format vFormat = IFFormatFactory.string2Format("#.##");
        String[] sValue = new String[areaValue.titleValueSize()];

        // series
        if (seriesLabel.contains("VALUE")) {
            if (hotTooltipStyle.getFormat() != null) {
                vFormat = hotTooltipStyle.getFormat();
            }
            for (int i = 0; i < sValue.length; i++) {
                sValue[i] = vFormat.format(areaValue.getTitleValue(i).getValue());
            }
        }
        // For each row the title is drawn first (possibly shortened), then the background hook
        // runs, then the value is drawn right-aligned into bounds the title step may have moved.
        for (int i = 0; i < sValue.length; i++) {
            String seriesName = areaValue.getTitleValue(i).getTitle();
            IFChartRect seriesBounds = getSeriesBounds(dataTipBounds, i, seriesName);
            IFChartRect valueBounds = getValueBounds(sValue[i], dataTipBounds, i);
            adjustDataPointTip4Series(canvas, paint, dataTipBounds, seriesBounds, valueBounds, seriesName);
            drawDataTipBackground(canvas, paint, dataTipBounds, sValue.length);
            IFGlyphUtils.drawStrings(canvas, paint, sValue[i], textAttr, valueBounds);
        }
        // The category name is drawn in opaque black, and this colour remains set on textAttr's
        // font afterwards.
        if (textAttr != null) {
            textAttr.getFont().setColor(0xff000000);
        }
        IFGlyphUtils.drawStrings(canvas, paint, categoryName, textAttr, getCategoryBounds(dataTipBounds));
        drawLink(canvas, paint, dataTipBounds);
    }

    private void drawLink(Canvas canvas, Paint paint, IFChartRect rect) {
        // The icon sits at the tip's top-right corner, inset by textGap from the right edge and
        // labelGap from the top.
        if (linkIcon != null && (hasNextTo || hasHyperlink())) {
            double x = rect.getX() + rect.getWidth() - linkIcon.getWidth() - textGap;
            canvas.drawBitmap(linkIcon, (float)x, (float)rect.getY() + labelGap, paint);
        }
    }

    /**
     * When a link exists, the whole tip rectangle acts as the link's hit area.
     */
    private IFChartRect getLinkBounds(IFChartRect rect) {
        return hasNextTo || hasHyperlink() ? rect : null;
    }

    @Override
    public void doOnLink(IFChartGlyph event) {
        // Drilling into the next layer happens whether or not the data tip is shown; the hyperlink
        // is handled only when it is shown.
        if (hasNextTo) {
            event.getPlotGlyph().layerToDataPointNext(this, event);
        }

        if (event.getPlotGlyph().isShowDataTip()) {
            if (hyperlink != null) {
                event.dealHyperlink(hyperlink);
            }
        }
    }

    @Override
    public void findOnMoveDataTips(IFPoint2D mousePos, IFChartGlyph event,
                                   IFChartRect dataTipBounds, IFChartHandler linkHandler) {
        if (dataTipBounds == null) {
            return;
        }
        IFChartRect linkBounds = getLinkBounds(dataTipBounds);
        // Only a move inside the tip of a point with a link reaches the link handler.
        if (linkBounds != null && linkBounds.isContains(mousePos)) {
            event.findWithGlyph(linkHandler);
        }
    }

    /**
     * Rows start below the category line. The offset is 2*labelGap plus the font size, or just
     * labelGap when there is no category name, plus labelGap plus the font size for each earlier
     * row. With labelGap 4 and size 12, row 0 sits 20 below the tip's top and row 1 sits at 36.
     */
    protected IFChartRect getSeriesBounds(IFChartRect rect, int index, String seriesName) {
        IFChartDimension dim = IFGlyphUtils
                .calculateTextDimensionWithNoRotation(seriesName, textAttr);
        double d = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            d = labelGap;
        }
        d += index * (labelGap + textAttr.getFont().getSize());
        return new IFChartRect(rect.getX() + textGap, rect.getY() + d, dim.getWidth(), dim.getHeight());
    }

    protected IFChartRect getValueBounds(String value, IFChartRect rect, int index) {
        IFChartDimension dim = IFGlyphUtils
                .calculateTextDimensionWithNoRotation(value, textAttr);
        double d = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            d = labelGap;
        }
        d += index * (labelGap + textAttr.getFont().getSize());
        // The value text ends textGap before the tip's right edge, so it is right-aligned.
        return new IFChartRect(rect.getX() + rect.getWidth() - dim.getWidth() - textGap, rect.getY() + d, dim.getWidth(), dim.getHeight());
    }

    /**
     * Draws the title and shortens it when its right end passes the value's left edge. A title no
     * wider than the ellipsis is drawn whole, and the value box is moved to start right after it.
     * Otherwise characters are appended one at a time while the prefix plus the ellipsis fits the
     * gap to the value. An ellipsis and two spaces are then added, and both boxes are reset to the
     * last measured width. The value bounds object passed in is changed, and the caller draws into
     * it.
     */
    protected void adjustDataPointTip4Series(Canvas canvas, Paint paint, IFChartRect dataTipBounds, IFChartRect seriesBounds, IFChartRect valueBounds, String seriesName) {
        paint.reset();
        if (seriesBounds.getX() + seriesBounds.getWidth() > valueBounds.getX()) {
            double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("…", textAttr).getWidth();
            double seriesWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr).getWidth();
            if (seriesWidth <= ellipsisWidth) {
                valueBounds.setRect(dataTipBounds.getX() + seriesWidth, valueBounds.getY(), dataTipBounds.getWidth() - seriesWidth, valueBounds.getHeight());
                IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, seriesBounds);
                return;
            }
            double width = 0.0d;
            String series = "";
            for (int i = 0; i < seriesName.length(); i++) {
                width = IFGlyphUtils.calculateTextDimensionWithNoRotation(series, textAttr).getWidth() + ellipsisWidth;
                if (width > valueBounds.getX() - seriesBounds.getX()) {
                    break;
                }
                series += seriesName.charAt(i);
            }
            series += "…  ";
            seriesBounds.setRect(seriesBounds.getX(), seriesBounds.getY(), width, seriesBounds.getHeight());
            valueBounds.setRect(dataTipBounds.getX() + width, valueBounds.getY(), dataTipBounds.getWidth() - width, valueBounds.getHeight());
            IFGlyphUtils.drawStrings(canvas, paint, series, textAttr, seriesBounds);
        } else {
            IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, seriesBounds);
        }
    }

    /**
     * An empty hook that runs once per tip row and receives the total row count; a subclass can
     * paint a background here.
     */
    protected void drawDataTipBackground(Canvas canvas, Paint paint, IFChartRect dataTipBounds,
                                         int seriesNumber) {

    }

    public IFMapAreaValue getAreaValue() {
        return areaValue;
    }

    /**
     * Returns true when the hyperlink JSON array holds at least one entry whose type
     * IFHyperlinkFactory does not treat as a related module. It returns false when there is no
     * hyperlink, when every entry is a related module, or when parsing fails, which is also
     * logged.
     */
    public boolean hasHyperlink() {
        if (hyperlink != null) {
            try {
                JSONArray arrays = new JSONArray(hyperlink);
                int size = arrays.length();
                for (int i = 0; i < size; i++) {
                    if (!IFHyperlinkFactory.isRelatedModule(arrays.optJSONObject(i).optString("type"))) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error("Error in new JSONArray Hyperlink");

            }
        }
        return false;
    }
}
