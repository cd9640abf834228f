package com.fr.android.chart.legend;

import org.json.JSONObject;

/**
 * Legend for pads: items stand further apart, easier to tap.
 */
public class IFLegendGlyph4Pad extends IFLegendGlyph {

    public IFLegendGlyph4Pad(JSONObject jo) {
        super(jo);
    }

    @Override
    protected float getItemGap() {
        return 8;
    }
}
