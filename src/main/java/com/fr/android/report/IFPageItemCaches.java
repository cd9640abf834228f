/*
 * Holds one list entry's content: cells that are painted directly, chart options and HTML cell
 * caches that become child views, and the entry's unscaled size. IFPageShowAdapter reads all of it
 * once, when it first builds the view for the entry.
 */
package com.fr.android.report;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表列表中的一项(最多100行): 其中的单元格、图表配置和HTML单元格, 以及这一项的尺寸
 */
public class IFPageItemCaches {

    /**
     * Stays -1 until set; the adapter passes it to every chart painter built for this entry.
     */
    private int entryinfoid = -1;
    private int itemWidth;
    private int itemHeight;
    private List<IFCell> cells = new ArrayList<IFCell>();
    private List<JSONObject> chartOptions = new ArrayList<JSONObject>();
    private List<IFCell4WebViewCache> htmlCells = new ArrayList<IFCell4WebViewCache>();

    public void setEntryinfoid(int entryinfoid) {
        this.entryinfoid = entryinfoid;
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    /**
     * Null options are dropped, so each element the adapter later reads from this list is a real
     * object.
     */
    public void addChartOption(JSONObject option) {
        if (option != null) {
            chartOptions.add(option);
        }
    }

    public void addCellWebView4Html(IFCell4WebViewCache cache) {
        htmlCells.add(cache);
    }

    public void addCell(IFCell cell) {
        cells.add(cell);
    }

    public List<IFCell> getCells() {
        return cells;
    }

    public List<JSONObject> getChartOptions() {
        return chartOptions;
    }

    public List<IFCell4WebViewCache> getHtmlCells() {
        return htmlCells;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }
}
