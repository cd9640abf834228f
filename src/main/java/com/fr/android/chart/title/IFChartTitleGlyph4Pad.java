/*
 * Title glyph that wraps long text onto new lines instead of cutting it. dealStringAutoWrap breaks
 * a string wherever the next character would pass a width. preferredDimension measures the wrapped
 * text, and drawText wraps each explicit line to the text area and stacks the pieces, drawing "…"
 * for any piece that would end below the area.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTitleGlyph4Pad extends  IFChartTitleGlyph {
	public IFChartTitleGlyph4Pad(JSONObject object) {
		super(object);
	}

	@Override
	public IFChartDimension preferredDimension(double chartWidth, double chartHeight) {
		// Wrapping to the chart width less both gaps lets the preferred height grow with the
		// number of wrapped lines, still capped at 20% of the chart height.
		String titleText = dealStringAutoWrap(this.text, this.textAttr, chartWidth - 2 * this.titleGap);
		IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, this.textAttr);
		return new IFChartDimension(Math.min(dim.getWidth() + 2 * this.titleGap, chartWidth),
				Math.min(dim.getHeight() + 2 * this.titleGap, MAX_TITLE_HEIGHT_PERCENT * chartHeight));
	}

	@Override
	protected void drawText(Canvas canvas, Paint paint) {
		//拿到文本可绘制区域
		IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
		if(gapBounds == null || !IFStringUtils.isNotEmpty(text)) {
			return;
		}
		// 计算显示文字的Bounds,并设置
		String[] lines = text.split("\n");
		// 依次描绘各行的文字
		double gapY = 0;
		for (int relineIndex = 0; relineIndex < lines.length; relineIndex++) {
			// 获取文字长宽尺寸
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(lines[relineIndex], textAttr);
			// gapY, the total height of the wrapped pieces of all earlier explicit lines, is the
			// vertical start of this line's wrapped pieces.
			dealTitleText(canvas, paint, lines[relineIndex], gapY, gapBounds);
			gapY += dim.getHeight() * IFGlyphUtils.changeAllReline2Normal(
					dealStringAutoWrap(lines[relineIndex], this.getTextAttr(), gapBounds.getWidth())).split("\n").length;
		}
	}

	// 绘制自动换行
	private void dealTitleText(Canvas canvas, Paint paint, String text, double gapY, IFChartRect gapBounds) {
		// The line is rewrapped to the area width and passed through changeAllReline2Normal before
		// being split into pieces.
		String titleText = dealStringAutoWrap(text, this.getTextAttr(), gapBounds.getWidth());
		// 进行条目静默处理为一行，然后进行判断
		String[] lines = IFGlyphUtils.changeAllReline2Normal(titleText).split("\n");
		// 依次描绘各行的文字
		for (int relineIndex = 0; relineIndex < lines.length; relineIndex++) {
			// 获取文字长宽尺寸
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(lines[relineIndex], textAttr);
			double labelX = getHorizontalLabelX(gapBounds, dim);
			// Y的坐标 = gapbounds的y坐标 + 所有浮数行行前的距离 （去掉了 当前的行数）
			double labelY = gapBounds.getY() + dim.getHeight() * (relineIndex) + gapY;
			// 红框的大小
			IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
			// 加上bg的高度控制小于红框的区域
			if (dim.getHeight() + labelY <= gapBounds.getY() + gapBounds.getHeight()) {
				// A piece that fits is drawn as is; one whose bottom passes the area gets "…" in
				// its slot.
				IFGlyphUtils.drawStrings(canvas, paint, lines[relineIndex], textAttr, bound);
			} else {
				// 当前的行的区域超出边界，用省略号进行堵塞
				IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
			}
		}
	}

	//自动换行
	private String dealStringAutoWrap(String labelString, IFChartTextAttr textAttr, double maxWidth) {
		// 结果
		StringBuffer splitString = new StringBuffer();
		// 处理一行的缓冲字符串
		StringBuffer tmpString = new StringBuffer();
		// Greedy wrap: the buffer is measured after each character, and when it is wider than
		// maxWidth everything but that character is emitted with "\n" and the character starts the
		// next line. With room for three letters, "abcde" becomes "abc\nde".
		int length = labelString.length();
		// 依次处理逐个字母
		for (int i = 0; i < length; i++) {
			char letter = labelString.charAt(i);
			tmpString.append(letter);
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpString.toString(), textAttr);
			if (dim.getWidth() > maxWidth) {
				// 转义的符号不换行
				if (letter != '\\') {
					int carry = tmpString.length() > 2 && tmpString.charAt(tmpString.length() - 2) == '\\' ? 2 : 1;
					splitString.append(tmpString.substring(0, tmpString.length() - carry) + "\n");
					tmpString.delete(0, tmpString.length() - carry);
				}
			}
		}
		splitString.append(tmpString);
		return splitString.toString();
	}
}
