package com.fr.android.chart.axis;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * A value axis of times in milliseconds (along the bottom by default), labelled as dates
 * ("format", default yyyy-MM-dd).
 */
public class IFDateAxisGlyph extends IFValueAxisGlyph {

    public IFDateAxisGlyph(JSONObject jo) {
        super(jo, IFPosition.BOTTOM);
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
    }

    @Override
    protected String getTickLabel(int index) {
        return format.format(new Date((long) getTickValue(index)));
    }
}
