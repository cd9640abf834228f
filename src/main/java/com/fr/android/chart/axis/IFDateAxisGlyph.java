package com.fr.android.chart.axis;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A value axis of times in milliseconds, labelled as dates ("format", default yyyy-MM-dd).
 */
public class IFDateAxisGlyph extends IFValueAxisGlyph {

    public IFDateAxisGlyph(JSONObject jo) {
        super(jo);
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
    }

    @Override
    protected String getTickLabel(int index) {
        return format.format(new Date((long) getTickValue(index)));
    }
}
