/*
 * Builds axis glyphs from JSON by a type name. A static table, filled once when the class loads,
 * maps each name to a glyph class. On a pad, the category and value names map to the pad variants.
 * createAxisGlyph looks up the class and calls its public JSONObject constructor by reflection.
 */
package com.fr.android.chart;

import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph4Pad;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph4Pad;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFChartAxisFactory {

    private static Map<String, Class<? extends IFAxisGlyph>> maps = new HashMap<String, Class<? extends IFAxisGlyph>>();

    static {
        // Checked only once, at class load, so later changes to the device mode do not change
        // which classes are mapped.
        if(IFContextManager.isPad()){
            maps.put("CategoryAxisGlyph", IFCategoryAxisGlyph4Pad.class);
            maps.put("ValueAxisGlyph", IFValueAxisGlyph4Pad.class);
        }else {
            maps.put("CategoryAxisGlyph", IFCategoryAxisGlyph.class);
            maps.put("ValueAxisGlyph", IFValueAxisGlyph.class);
        }
        maps.put("RadarAxisGlyph", IFRadarAxisGlyph.class);
        maps.put("RangeAxisGlyph", IFRangeAxisGlyph.class);
        maps.put("DateAxisGlyph", IFDateAxisGlyph.class);
    }

    /**
     * Returns null when the type is not in the table, and also when reflection fails. Such a
     * failure is a missing public JSONObject constructor, an abstract or inaccessible class, or an
     * exception thrown by the constructor itself. Each failure is logged first, so callers must
     * check for null.
     */
    public static IFAxisGlyph createAxisGlyph(JSONObject ob, String type){
        IFAxisGlyph axisGlyph = null;
        Class<? extends IFAxisGlyph> clazz = maps.get(type);
        if( clazz != null ){
            try {
                Constructor<? extends IFAxisGlyph> c = clazz.getConstructor(JSONObject.class);
                axisGlyph = c.newInstance(ob);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return axisGlyph;
    }
}
