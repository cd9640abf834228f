/*
 * Registry of the chart painters that hold several charts, by painter id, with their glyphs in
 * order. The current painter is the one whose charts were last changed between; its glyphs are
 * what the gallery shows.
 */
package com.fr.android.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFChartPainterManager {
    private static Map<String, IFChartPainter> collectors = new HashMap<String, IFChartPainter>();
    private static Map<String, List<IFChartGlyph>> glyphs = new HashMap<String, List<IFChartGlyph>>();
    private static String currentID;

    /**
     * A painter (re)loading its charts starts with an empty glyph list.
     */
    public static void addChartCollector(String id, IFChartPainter painter) {
        collectors.put(id, painter);
        glyphs.put(id, new ArrayList<IFChartGlyph>());
        currentID = id;
    }

    public static void addChartGlyph(String id, IFChartGlyph glyph) {
        if (!glyphs.containsKey(id)) {
            glyphs.put(id, new ArrayList<IFChartGlyph>());
        }
        glyphs.get(id).add(glyph);
    }

    public static IFChartPainter getChartCollector(String id) {
        return collectors.get(id);
    }

    public static void setCurrentChartPainterID(String id) {
        currentID = id;
    }

    public static List<IFChartGlyph> getCurrentGlyphs() {
        List<IFChartGlyph> list = glyphs.get(currentID);
        return list == null ? new ArrayList<IFChartGlyph>() : list;
    }
}
