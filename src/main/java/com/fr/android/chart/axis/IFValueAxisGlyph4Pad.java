package com.fr.android.chart.axis;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Value axis for pads: its labels keep a wider gap from the axis line.
 */
public class IFValueAxisGlyph4Pad extends IFValueAxisGlyph {

    public IFValueAxisGlyph4Pad(JSONObject jo) {
        super(jo, IFPosition.LEFT);
    }

    @Override
    protected float getLabelGap() {
        return 8;
    }
}
