/*
 * Describes a text font: a Typeface, an int color, a pixel size and a style. It is built from
 * defaults, copied from another font, or read from a JSON object whose style, fontName, color and
 * size keys are optional.
 */
package com.fr.android.base;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFFont implements Cloneable {

	public static final int DEFAULT_SIZE = 11;
	private Typeface font = Typeface.create("SimSun", Typeface.NORMAL);
	private int color = Color.BLACK;
	private float size = DEFAULT_SIZE;
	private int style;
    
	public IFFont() {
		font = Typeface.create("SimSun", Typeface.NORMAL);
		color = Color.BLACK;
		// The no-argument constructor converts the default size with dip2px4Chart, replacing the
		// raw field default.
		size = IFHelper.dip2px4Chart(DEFAULT_SIZE);
	}

	public IFFont(IFFont font) {
		// The copy shares the same Typeface instance as the source.
		this.font = font.font;
		this.color = font.color;
		this.size = font.size;
		this.style = font.style;
	}
	
	public IFFont(JSONObject fObject) {		
		// With a null object the field defaults remain, so size stays the unconverted
		// DEFAULT_SIZE.
		if(fObject != null){
			// The style is worked out first because Typeface.create needs it.
			style = getFontStyle(fObject.optString("style"));
			font = Typeface.create(fObject.optString("fontName", "SimSun"), style);
			color = IFHelper.rgb2Color(fObject.optString("color", "rgb(0, 0, 0)"));
			size = IFHelper.dip2px4Chart(fObject.optInt("size", DEFAULT_SIZE));
		}
	}

	/**
	 * Only the exact lowercase texts match; anything else, including null, gives NORMAL.
	 */
	private int getFontStyle(String desc) {
		if ("bold".equals(desc)){
			return Typeface.BOLD;
		}else if ("italic".equals(desc)){
			return Typeface.ITALIC;
		}else if ("bold italic".equals(desc)){
			return Typeface.BOLD_ITALIC;
		}else{
			return Typeface.NORMAL;
		}
	}
	
	public void setFontName(String name) {
		// Keeps the current style, whereas setTypeface(String) always uses NORMAL.
		font = Typeface.create(name, style);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}
	
	public void setTypeface(String name){
		font = Typeface.create(name, Typeface.NORMAL);
	}
	
	public void setTypeface(Typeface typeface){
		font = typeface;
	}
	
	public Typeface getFont() {
		return font;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; the clone shares the Typeface object.
		return super.clone();
	}
	
	public boolean canDisplay() {
		return true;
	}
	
}
