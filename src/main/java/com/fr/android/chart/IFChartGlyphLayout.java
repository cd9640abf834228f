/*
 * Lays out one chart inside its bounds. doLayout clones the chart bounds into a working rectangle,
 * and each step takes its space from that rectangle in place. The order is border, inner padding,
 * change buttons, title, data tip, legend, and finally the plot with its axes, which gets whatever
 * is left. Reordering the steps changes which element gets the space.
 */
package com.fr.android.chart;

import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRectanglePlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

/**
 * 图表的布局
 */
public class IFChartGlyphLayout {

    private static final int PER_GAP_100 = 100;

    private static final int DEFAULT_WIDTH = 500;

    private static final int DEFAULT_HEIGHT = 350;

    private static final float WIDTH_GAP = 10f;

    private static final float HEIGHT_GAP = 10f;

    private static final float ARROW_WIDTH = 10f;

    private static final float ARROW_HEIGHT = 5f;

    private static final float TEXT_GAP = 2f;

    /**
     * 布局
     * @param paint 画笔
     * @param chartBase 图表
     */
    public static void doLayout(Paint paint, IFChartGlyph chartBase){
        // Layout needs bounds, so it silently does nothing before they are set.
        if(chartBase==null || chartBase.getBounds()==null){
            return;
        }
        // Cloned so that trimming the working rectangle does not change the chart's own bounds.
        IFChartRect leftBounds = chartBase.getBounds().clone();
        preGap4ChartBorder(chartBase, leftBounds);
        preGap4ChartInPadding(leftBounds);
        chartBase.initChangeButtons(leftBounds);
        titleGlyphDoLayout(leftBounds, chartBase.getTitleGlyph());
        dataTipInfoDoLayout(leftBounds, chartBase.getPlotGlyph());
        legendDoLayoutWithLeftBounds(paint, leftBounds, chartBase);
        plotDoLayout(leftBounds, chartBase);
    }

    private static void dataTipInfoDoLayout(IFChartRect leftBounds, IFPlotGlyph plot){
        if(plot != null && plot.isSupportDataTip()){
            plot.dataTipInfoDoLayout(leftBounds);
        }
    }

    //实际上,Plot的bounds的大小就是轴的位置
    private static void plotDoLayout(IFChartRect chartBounds, IFChartGlyph chartBase){
        IFPlotGlyph plot = chartBase.getPlotGlyph();
        if(plot==null){
            return;
        }
        // Animation shapes from the previous layout are cleared before the axes and series are
        // laid out again.
        plot.getAnimationsShapes().clearShapes();
        _justAxisDoLayout(chartBounds, chartBase);
        // Series are laid out only after the axis layout has fixed the plot bounds.
        plot.layoutDataSeriesGlyph();
        plot.setBounds(IFChartBaseUtils.rectangle2RoundRectangle(plot.getBounds(), plot.isRoundBorder()));
    }

   /**
    * 预留出边框的位置给图表，哪怕是1px
    * @param chartBase
    * @param chartBounds
    */
    private static void preGap4ChartBorder(IFChartGlyph chartBase, IFChartRect chartBounds){
        double pre4ChartBorder = IFGraphHelper.getLineStyleSize(chartBase.getBorderStyle());
        // Trims the border line size from every side: a 1-pixel border takes a 500-wide area down
        // to 498.
        chartBounds.setRect(chartBounds.getX()+pre4ChartBorder, chartBounds.getY()+pre4ChartBorder, chartBounds.getWidth()-pre4ChartBorder*2, chartBounds.getHeight()-pre4ChartBorder*2);
    }

    private static void preGap4ChartInPadding(IFChartRect chartBounds){
        if(chartBounds==null) {
            return;
        }
        // Padding grows with the size above the defaults. A height of 450 adds (450 - 350) / 100 =
        // 1 to the scaled 10. A height below 350 makes that term negative and so reduces the
        // padding.
        double gap = (chartBounds.getHeight()- DEFAULT_HEIGHT)/PER_GAP_100 + IFHelper.calculateSize(HEIGHT_GAP);
        double widthGap = (chartBounds.getWidth()-DEFAULT_WIDTH)/PER_GAP_100 + IFHelper.calculateSize(WIDTH_GAP);
        chartBounds.setRect(chartBounds.getX()+widthGap, chartBounds.getY()+gap, chartBounds.getWidth()-widthGap*2, chartBounds.getHeight()-gap*2);
    }

    private static void titleGlyphDoLayout(IFChartRect chartBounds, IFChartTitleGlyph titleGlyph){
        if(titleGlyph== null || IFStringUtils.isEmpty(titleGlyph.getText()) || !titleGlyph.isVisible()){
            return;
        }
        IFChartDimension dim = titleGlyph.preferredDimension(chartBounds.getWidth(), chartBounds.getHeight());
        double x;
        // Left and right titles sit flush with that edge; any other position is centred
        // horizontally.
        if(titleGlyph.getPosition() == IFPosition.LEFT){
            x = chartBounds.getX();
        }else if(titleGlyph.getPosition() == IFPosition.RIGHT){
            x = chartBounds.getX()+ chartBounds.getWidth()-dim.getWidth();
        }else{
            x = chartBounds.getX() + (chartBounds.getWidth()-dim.getWidth())/2;
        }

        IFChartRect titleBounds = new IFChartRect(x, chartBounds.getY(), dim.getWidth(), dim.getHeight()+TEXT_GAP);
        titleGlyph.setBounds(IFChartBaseUtils.rectangle2RoundRectangle(titleBounds, titleGlyph.isRoundBorder()));
        // Only the title's measured height is removed from the top. The title box itself is
        // TEXT_GAP taller than that.
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY()+dim.getHeight(), chartBounds.getWidth(), chartBounds.getHeight()-dim.getHeight());
    }

    /**
     * 这里获取的是Plot边框相对于绘图区域的预留值，实际上也就是轴的一个位置放置
     *
     */
    private static void _justAxisDoLayout(IFChartRect chartBounds, IFChartGlyph chartBase){
        IFPlotGlyph plot = chartBase.getPlotGlyph();
        if(plot==null){
            return;
        }

//        预留出坐标轴所需的位置
        double preLeft = 0;
        double preAxisWidth = plot.getPreGap4AxisRightUnit();
        double preAxisHeight  = plot.getPreGap4AxisTopUnit();
        double arrowWidth = 0;
        double arrowHeight = 0;
        // Arrow space is reserved only for rectangle plots whose axis shows an arrow.
        if(plot instanceof IFRectanglePlotGlyph){
            IFRectanglePlotGlyph ravageLegendGlyph = (IFRectanglePlotGlyph) plot;
            if(ravageLegendGlyph.getxAxisGlyph()!=null && ravageLegendGlyph.getxAxisGlyph().isArrowShow()){
                 arrowWidth = IFHelper.calculateSize(ARROW_WIDTH);
            }
            if(ravageLegendGlyph.getyAxisGlyph()!=null && ravageLegendGlyph.getyAxisGlyph().isArrowShow()){
                arrowHeight = IFHelper.calculateSize(ARROW_HEIGHT);
            }
        }
        IFChartRect plotBounds = new IFChartRect(chartBounds.getX()+preLeft,
                chartBounds.getY()+preAxisHeight +arrowHeight,
                chartBounds.getWidth()-preLeft-preAxisWidth-arrowWidth,
                chartBounds.getHeight()-preAxisHeight-arrowHeight);
        plot.setBounds(plotBounds);
        // A copy is kept before changePlotBoundsWithHasScale, so the plot still has the bounds as
        // they were before that call.
        plot.setPlotZeroBounds(plotBounds.clone());
        plot.changePlotBoundsWithHasScale();
        plot.layoutAxisGlyph();
    }

    private static void legendDoLayoutWithLeftBounds(Paint paint, IFChartRect chartBounds, IFChartGlyph chartBase){
        IFLegendGlyph legend = chartBase.getLegendGlyph();
        if(legend != null && legend.isVisible()) {
            // Receives the same working rectangle that the plot step uses afterwards.
            legend.layoutLegendAndRefreshChartBounds(paint, chartBounds);
        }
    }
}
