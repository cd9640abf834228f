package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Category axis for pads: its labels keep a wider gap from the axis line.
 */
public class IFCategoryAxisGlyph4Pad extends IFCategoryAxisGlyph {

    public IFCategoryAxisGlyph4Pad(JSONObject jo) {
        super(jo);
    }

    @Override
    protected float getLabelGap() {
        return 8;
    }
}
