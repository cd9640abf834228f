/*
 * Draws an axis title line by line. Line-break markers are first turned into plain newlines. Each
 * line is then measured and placed below the previous one, or placed beside it and drawn rotated a
 * quarter turn when the text alignment is 1.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFFont;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartAxisTitleGlyph extends IFChartTextGlyph {

	public IFChartAxisTitleGlyph(JSONObject jo){
		super(jo);
	}

	/**
	 * 绘制轴标题文字, 按换行逐行绘制
	 * @param canvas 画布
	 * @param paint 画笔
	 */
	@Override
	protected void drawText(Canvas canvas, Paint paint){
		
		// Nothing is drawn until bounds have been laid out and the text is non-empty.
		if(getBounds() == null || !IFStringUtils.isNotEmpty(text)){
			return;
		}
		String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(text);
        // After normalising, every newline starts a new drawn line.
        String[] lines = relineNormalResult.split("\n");

		IFFont font = textAttr.getFont();
		if(font != null) {
			paint.setTextSize(font.getSize());
			paint.setColor(font.getColor());
			paint.setTypeface(font.getFont());
		}

		for(int relineIndex = 0; relineIndex<lines.length; relineIndex++){

			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(
					lines[relineIndex], textAttr);
			double labelX = getHorizontalLabelX(getBounds(), dim);
			// Horizontal lines stack downward by their own height: with a 12-pixel line height,
			// the third line (index 2) sits 24 below the top of the bounds.
			double labelY = dim.getHeight() * relineIndex;

			if(textAttr != null && textAttr.getAlignText() == 1){
				// With alignment 1, lines are placed side by side by their measured width instead
				// of stacked.
				labelX = dim.getWidth()*relineIndex;
				labelY = 0;
			}

			IFChartRect bound = new IFChartRect(bounds.getX() + labelX, bounds.getY() + labelY, dim.getWidth(), dim.getHeight());
            if(textAttr.getAlignText() == 1){
                // The canvas is turned -90 degrees around the corner of the line's box, the text
                // is drawn, and it is turned back by +90 around the same point. This leaves the
                // canvas unrotated for the next line and for later drawing.
                canvas.rotate(-90, (float) (bound.getX() + bound.getWidth()), (float) (bound.getY() + bounds.getHeight()));
                canvas.drawText(lines[relineIndex], (float) (bounds.getX() + bounds.getWidth()), (float) (bounds.getY() + bounds.getHeight()), paint);
                canvas.rotate(90, (float) (bound.getX() + bound.getWidth()), (float) (bound.getY() + bounds.getHeight()));
            }else {
                IFGlyphUtils.drawStrings(canvas, paint, lines[relineIndex], textAttr, bound);
            }
		}
	}
	
}
