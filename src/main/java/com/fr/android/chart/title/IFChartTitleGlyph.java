/*
 * Sizes and paints a chart title. preferredDimension measures the unrotated text, adds titleGap on
 * each side and caps the result by the chart size. draw paints the background, clips to the
 * glyph's bounds and lets drawText stack the "\n"-separated lines from the top. Lines that fit
 * vertically go through adjustTitleText, which shortens an over-wide line and ends it with an
 * ellipsis; lines below the bottom are drawn as a lone "…". Nothing is drawn until bounds are set.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTitleGlyph extends IFChartTextGlyph {
	//标题间隙默认值
	protected float titleGap = 4;
	// 4.0为实际最小值,避免出现文字大小比图形大的情况
	protected static final double TITLE_GAP = 4;
	// 最大的标题尺寸,0.2*Height
	protected static final double MAX_TITLE_HEIGHT_PERCENT = 0.2;

	public IFChartTitleGlyph() {
		super();
		// The field's initial 4 is replaced by the value IFHelper.calculateSize gives for 4.
		this.titleGap= IFHelper.calculateSize(4);
	}

	public IFChartTitleGlyph(JSONObject object) {
		super(object);
		this.titleGap= IFHelper.calculateSize(4);
		// Alpha is forced to 255 after the parent constructor has read the JSON.
		this.getGeneralInfo().setAlpha(255);
	}

	/**
	 * 根据最大的长宽,计算出该形状的最适合的大小
	 */
	public IFChartDimension preferredDimension(double chartWidth, double chartHeight) {
		IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(this.text, this.textAttr);
		// Width is capped by the chart width and height by 20% of the chart height; e.g. a 100x20
		// text with titleGap 4 in a 300x80 chart gives min(108, 300)=108 by min(28, 16)=16.
		return new IFChartDimension(Math.min(dim.getWidth() + 2 * this.titleGap, chartWidth),
				Math.min(dim.getHeight() + 2 * this.titleGap, MAX_TITLE_HEIGHT_PERCENT * chartHeight));
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (this.getBounds() == null) {
			return;
		}
		// 绘制背景
		drawBackground(canvas, paint);
		canvas.save();
		// 只显示在bounds之间的文字
		canvas.clipRect(this.bounds.getRect());

		// Text drawn here is clipped to the glyph's bounds, so any part of a line or ellipsis
		// outside them is not shown.
		drawText(canvas, paint);

		canvas.restore();
	}

	@Override
	protected void drawText(Canvas canvas, Paint paint) {
		//拿到文本可绘制区域
		IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
		// Nothing is drawn when the bounds are null or narrower or shorter than twice titleGap, or
		// when the text is empty.
		if(gapBounds == null || !IFStringUtils.isNotEmpty(text)) {
			return;
		}
		// 计算显示文字的Bounds,并设置
		String[] lines = text.split("\n");
		// 依次描绘各行的文字
		for (int relineIndex = 0; relineIndex < lines.length; relineIndex++) {
			// 获取文字长宽尺寸
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(lines[relineIndex], textAttr);
			// Each line's x comes from its own width, so lines are placed independently; its y is
			// the area's top plus this line's height times its index, e.g. 40 below the top for
			// the third 20-high line.
			double labelX = getHorizontalLabelX(gapBounds, dim);
			// Y的坐标 = gapbounds的y坐标 + 所有浮数行行前的距离 （去掉了 当前的行数）
			double labelY = gapBounds.getY() + dim.getHeight() * (relineIndex);
			// 红框的大小
			IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
			// 加上bg的高度控制小于红框的区域
			if (dim.getHeight() + labelY <= gapBounds.getY() + gapBounds.getHeight()) {
				adjustTitleText(canvas, paint, lines[relineIndex], labelY, gapBounds);
			} else {
				// 当前的行的区域超出边界，用省略号进行堵塞
				IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
			}
		}
	}

	/**
	 * Adds characters one at a time; titleText keeps the last prefix that was measured to fit
	 * together with an ellipsis, and the loop stops at the first prefix that does not. The kept
	 * prefix gets "…" and two spaces and is drawn at labelY.
	 */
	private void adjustTitleText(Canvas canvas, Paint paint, String text, double labelY, IFChartRect bounds) {
		double textWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, this.getTextAttr()).getWidth();
		// 标题太长的话，换行显示一部分，最后一部分用省略号代替,并且判断是否整个剩余部分是小于一个省略号
		if (textWidth > bounds.getWidth()) {
			double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("…", this.getTextAttr()).getWidth();
			String titleText = "";
			// 当前字符存储的字符串
			StringBuilder nowString = new StringBuilder();
			for (int relindex = 0; relindex < text.length(); relindex++) {
				// 判断下是否整个剩余部分是小于一个省略号
				if ((IFGlyphUtils.calculateTextDimensionWithNoRotation(nowString.toString(), this.getTextAttr())
						.getWidth() + ellipsisWidth) > bounds.getWidth()) {
					break;
				}
				titleText = nowString.toString();
				nowString.append(text.charAt(relindex));
			}
			titleText += "…" + "  ";
			// 计算字符串显示尺寸
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, this.getTextAttr());
			double width = dim.getWidth();
			double height = dim.getHeight();
			IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
			IFGlyphUtils.drawStrings(canvas, paint, titleText, getTextAttr(), rect);
		} else {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, this.getTextAttr());
			double width = dim.getWidth();
			double height = dim.getHeight();
			IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
			IFGlyphUtils.drawStrings(canvas, paint, text, getTextAttr(), rect);
		}
	}

	@Override
	protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
		// The parent's result is offset by the x of the given area.
		return super.getHorizontalLabelX(gapBounds, dim) + gapBounds.getX();
	}

	/**
	 * 文本显示的区域
	 */
	protected IFChartRect getTextBoundsWithOutGap(IFChartRect bounds) {
		// The bounds inset by titleGap on each side, or null when notEnoughBounds4Text rejects them.
		return notEnoughBounds4Text(bounds)
				?
				null : new IFChartRect(bounds.getX() + titleGap, bounds.getY() + titleGap,
						bounds.getWidth() - 2 * titleGap, bounds.getHeight() - 2 * titleGap);
	}

	/**
	 * bounds不足以显示文字
	 */
	private boolean notEnoughBounds4Text(IFChartRect bounds) {
		// Absolute sizes are compared, so negative widths or heights count by magnitude; with
		// titleGap 4, any side below 8 is too small.
		return bounds == null
				|| Math.abs(bounds.getWidth()) < Math.abs(titleGap) * 2
				|| Math.abs(bounds.getHeight()) < Math.abs(titleGap) * 2;
	}

}
