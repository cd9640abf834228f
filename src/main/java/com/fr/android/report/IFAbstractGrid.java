/*
 * Lays out a report page as a grid view. The constructor reads frozen rows and columns and the row
 * and column sizes from the page JSON, picks a scale that fits the screen, applies it to the sizes
 * and passes them to the subclass through saveRowColumnSizeInfo. createPageShowViewWithJSON then
 * splits the "rows" array into pages, turns each page's cells into positioned IFCell, HTML and
 * chart entries inside an IFPageItemCaches, and adds an IFPageShowView that shows the list.
 * allCellsTmp links cell creation to the later setters that push report UI, sheet, widget and id
 * data into the cells. Subclasses store the sizes and may override the row range, the frozen-text
 * hook and the cell filter.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFAbstractGrid extends LinearLayout{
    /**
     * Forwards double taps and scale gestures from the page view to reportUI; it is null until
     * createPageShowViewWithJSON runs.
     */
    protected IFDoubleTapListener pageViewDoubleTapListener;
    protected IFReportUI reportUI;
    /**
     * Filled by createPageItemCaches and cleared once at the start of cutPageToItems, so it holds
     * the cells of every page created.
     */
    protected List<IFCell> allCellsTmp = new ArrayList<IFCell>();

    protected IFPageShowView pageView;

    private static final int INT_100 = 100;

    protected DynamicNumberList columnWidthList = new DynamicNumberList(70);
    protected DynamicNumberList rowHeightList = new DynamicNumberList(70);

    /**
     * Stay 0 when the page JSON or its layout object is missing.
     */
    protected int frozenRow, frozenCol;
    /**
     * scale is the current fit factor, cut to two decimals; minScale and maxScale are zoom bounds
     * chosen with it in initBestScale.
     */
    protected float scale = 1f;
    protected float minScale = 1f;
    protected float maxScale = 1f;
    protected int gridHeight = 0;
    protected int gridWidth = 0;
    protected int frozenHeight, frozenWidth;
    /**
     * Share of the screen height that the grid must fill at width fit for portrait mode to keep
     * the width fit.
     */
    public static final float Y_SHOW_RATIO = 0.6f;
    private static final float F_100 = 100f;
    private static final int ROW_IN_PAGE = 100;
    private static final float MAX_SCALE = 1.5f;
    protected static final int DEFAULT_VALUE = 0;
    protected static final int ZERO = 0;


	/**
	 * Frozen data is read before sizes, and sizing also calls the abstract saveRowColumnSizeInfo,
	 * so that call runs before the subclass's own field initialisers.
	 */
	public IFAbstractGrid(Context context, IFReportShowType type, JSONObject pageJSON, IFReportUI reportUI, int showWidth, int showHeight) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setWillNotDraw(false);
		
		this.reportUI = reportUI;
		
		initFrozenRowCol(type, pageJSON);
		initRowColListSize(type, pageJSON, showWidth, showHeight);
	}
	
	/**
	 * WRITE pages carry the frozen keys at the top level; other types nest them under
	 * "pageLayoutInfo".
	 */
	private void initFrozenRowCol(IFReportShowType type, JSONObject pageJSON){
	    if(pageJSON == null){
	        return;
	    }
	    if(type == IFReportShowType.WRITE){
	        frozenRow = pageJSON.optInt("frozenRow", DEFAULT_VALUE);
	        frozenCol = pageJSON.optInt("frozenColumn", DEFAULT_VALUE);
	    } else {
	        JSONObject pageLayoutInfo = pageJSON.optJSONObject("pageLayoutInfo");
	        if(pageLayoutInfo != null){
                frozenRow = pageLayoutInfo.optInt("frozenRow", DEFAULT_VALUE);
                frozenCol = pageLayoutInfo.optInt("frozenColumn", DEFAULT_VALUE);
	        }
	    }
	}
	
	/**
	 * WRITE reads sizes from the page itself; other types read them from "pageLayoutInfo", and
	 * nothing is sized when that object is absent.
	 */
	private void initRowColListSize(IFReportShowType type, JSONObject pageJSON, int showWidth, int showHeight){
	    if(type == IFReportShowType.WRITE){
	        initEveryRowColWithHeight(pageJSON, showWidth, showHeight);
	    } else {
	        JSONObject pageLayoutInfo = pageJSON.optJSONObject("pageLayoutInfo");
	        if(pageLayoutInfo != null){
	            initEveryRowColWithHeight(pageLayoutInfo, showWidth, showHeight);
	        }
	    }
	}

	/**
	 * Builds colCount widths and rowCount heights in mobile pixels. Example: colCount 5 with a
	 * three-entry colWidth array gives columns 3 and 4 the width of entry 2.
	 */
	private void initEveryRowColWithHeight(JSONObject pageJSON, int showWidth, int showHeight){

        JSONArray colWidthArr = pageJSON.optJSONArray("colWidth");
        JSONArray rowHeightArr = pageJSON.optJSONArray("rowHeight");

        int colCount = pageJSON.optInt("colCount");
        int rowCount = pageJSON.optInt("rowCount");

        int colLen = colWidthArr.length();
        int rowLen = rowHeightArr.length();

        List<Integer> colWidthList = new ArrayList<Integer>();
        for(int i = 0; i < colCount; i++) {
            if(i < colLen) {
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(),colWidthArr.optInt(i)));
            }else{
                // columns beyond the given widths reuse the last width
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(),colWidthArr.optInt(colLen - 1)));
            }
        }
        List<Integer> rHeightList = new ArrayList<Integer>();
        for(int i = 0; i < rowCount; i++) {
            if(i < rowLen) {
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(),rowHeightArr.optInt(i)));
            }else{
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(),rowHeightArr.optInt(rowLen - 1)));
            }
        }

        // Scaling comes before saving, so the subclass stores the scaled sizes.
        scaleGrid(colWidthList, rHeightList, showWidth, showHeight);

        saveRowColumnSizeInfo(colWidthList,rHeightList);
    }

    /**
     * Totals the sizes, lets initBestScale set scale, then multiplies each entry in place and
     * truncates it to int; a scale of exactly 1 leaves the lists unchanged.
     */
    private void scaleGrid(List<Integer> colWidthList, List<Integer> rowHeightList, int showWidth, int showHeight) {
        if(colWidthList == null || rowHeightList == null){
            return;
        }
        int sumWidth = 0, sumHeight = 0;
        int size = colWidthList.size();
        int hSize = rowHeightList.size();
        for (int i = 0; i < size; i++) {
            sumWidth = sumWidth + colWidthList.get(i);
        }
        for (int i = 0; i < hSize; i++) {
            sumHeight = sumHeight + rowHeightList.get(i);
        }
        initBestScale(showWidth, showHeight, sumWidth,sumHeight);
        if (scale != 1) {
            for (int i = 0; i < size; i++) {
                colWidthList.set(i, (int) (colWidthList.get(i) * scale));
            }
            for (int i = 0; i < hSize; i++) {
                rowHeightList.set(i, (int) (rowHeightList.get(i) * scale));
            }
        }
    }
    
    
    private void initBestScale(int showWidth, int showHeight, int sumWidth, int sumHeight){
		int direction = 0;
		if(direction == 1){
			scale = (float)showWidth / sumWidth;
		} else if(direction == 2){
			scale = (float)showHeight / sumHeight;
		} else if(direction == 3){
		    scale = 1f;
		} else if(IFContextManager.isLandScape(getContext())) {
		    scale = Math.min((float) showWidth / sumWidth, MAX_SCALE);
		    if (scale == MAX_SCALE) {
		        minScale = 1f;
		    } else {
		        minScale = scale;
		    }
		} else {
		    float widthScale = (float) showWidth / sumWidth, heightScale = (float) showHeight / sumHeight;
		    // The integer divisions compare how many whole screens wide and tall the grid is.
		    // Example: show 1000x1500 and grid 2000x1000 give 2 >= 0; width fit 0.5 would fill
		    // only 1000*0.5/1500 = 0.33 of the height, below Y_SHOW_RATIO, so scale becomes
		    // heightScale 1.5 and minScale becomes min(1, 0.5) = 0.5.
		    if (sumWidth / showWidth >= sumHeight / showHeight) {
		        if(sumHeight * widthScale / showHeight > Y_SHOW_RATIO){
		            scale = Math.min(widthScale, MAX_SCALE);
		            minScale = scale;
		        }else{
		            scale = Math.min(heightScale, MAX_SCALE);
		            minScale = Math.min(1f, widthScale);
		        }
		    } else {
		        // When the grid is relatively taller, it fits the width, capped, and zooming out
		        // stops at that fit.
		        scale = Math.min(widthScale, MAX_SCALE);
		        minScale = scale;
		    }
	    }
		// A grid shown at or above natural size may zoom up to MAX_SCALE; a shrunken grid may zoom
		// only back to 1.
		if(scale >= 1f){
			maxScale = MAX_SCALE;
		} else {
			maxScale = 1f;
		}
		// keep two decimal places
		setScale((int)(scale * INT_100) / F_100);
    }

    private void initScaleDefault() {}

    private void initScaleLand() {}

    private void initScalePortrait() {}

    private void initScaleNo() {}

    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageJSON, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){

		// IFPageShowView takes this listener, so it must exist before the view is built; both
		// callbacks do nothing, and scale returns false, while reportUI is null.
		pageViewDoubleTapListener = new IFDoubleTapListener() {
			@Override
			public void doDoubleTap(MotionEvent e) {
				if(reportUI != null){
					reportUI.doubleTap(e);
				}
			}
			
			@Override
			public boolean scale(MotionEvent event) {
				if(reportUI != null){
					return reportUI.scaleAction(event);
				} else {
					return false;
				}
			}
		};
		
		List<IFPageItemCaches> items = cutPageToItems(context, jsCx, scope, pageJSON, sessionID, hyperLinkDynamicHandler);
		
		pageView = new IFPageShowView(context, jsCx, scope, items, pageViewDoubleTapListener);
		
		this.addView(pageView);
		
		initCellsReportUI();
	}

	private void initCellsReportUI() {
		for(IFCell cell : allCellsTmp){
			cell.setReportUI(reportUI);
		}
	}
	
	/**
	 * These two hooks bound the rows scanned by cutPageToItems; by default they cover the whole
	 * "rows" array.
	 */
	protected int getStartRow(){
	    return ZERO;
	}
	
	protected int getEndRow(JSONArray rowsArr){
	    return rowsArr.length();
	}
	
	protected List<IFPageItemCaches> cutPageToItems(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject pageJSON, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){
        List<List<JSONObject>> everyPages = new ArrayList<List<JSONObject>>();
		allCellsTmp.clear();
		if(pageJSON != null){
			JSONArray rows = pageJSON.optJSONArray("rows");

			// Highest row+rowSpan end seen across all cells scanned so far; a page can close only
			// once no cell reaches past the current row.
			int lastRowLastCellRow = 0;
			// Set while a page boundary has been reached but put off because a cell spans past it.
			boolean isLargerThanGridHeight = false;
	        List<JSONObject> tmpList = new ArrayList<JSONObject>();
			int rowIndex = getStartRow();
			int len = getEndRow(rows);
			for(; rowIndex < len; rowIndex++){
	            JSONObject singleRowData = rows.optJSONObject(rowIndex);
	            tmpList.add(singleRowData);
	            JSONArray columns = singleRowData.optJSONArray("cells");
	            int currentRow = singleRowData.optInt("row");
	            int count = columns.length();
	            for(int k = 0; k < count; k++){
	                JSONObject singleCellData = columns.optJSONObject(k);
	                if(singleCellData == null || isCellNotInGrid(singleCellData)){
	                    continue;
	                }
	                int row = singleCellData.optInt("row");
	                int rowSpan = singleCellData.optInt("rowSpan");
	                lastRowLastCellRow = Math.max(lastRowLastCellRow, row + rowSpan);
	            }
	            
	            // Row 0 never closes a page on its own unless it is the last row, even though 0 %
	            // ROW_IN_PAGE is 0.
	            if(currentRow == 0 && rowIndex != len - 1){
	                continue;
	            }
	            // split into pages every ROW_IN_PAGE rows, but never through a cell spanning several rows
	            if(currentRow % ROW_IN_PAGE == 0 || rowIndex == len - 1){
	                // Example: row 100 holds a cell with rowSpan 3, so the end is 103 > 101 and
	                // the cut is put off; at row 102, 103 <= 103 and the page closes with row 102
	                // as its last row. Without spans, pages close after rows 100, 200 and so on,
	                // and after the last row.
	                if(lastRowLastCellRow > currentRow + 1 && rowIndex != len - 1){
	                    isLargerThanGridHeight = true;
	                    continue;
	                } else {
	                    everyPages.add(tmpList);
	                    tmpList = new ArrayList<JSONObject>();
	                    isLargerThanGridHeight = false;
	                }
	            } else if(isLargerThanGridHeight && lastRowLastCellRow <= currentRow + 1){
	                everyPages.add(tmpList);
	                tmpList = new ArrayList<JSONObject>();
	                isLargerThanGridHeight = false;
	            }
	        }
		}
        // Each grouped row list becomes one IFPageItemCaches; a null pageJSON gives an empty list.
        List<IFPageItemCaches> itemCaches = new ArrayList<IFPageItemCaches>();
        int size = everyPages.size();
        for(int i = 0; i < size; i++){
            itemCaches.add(createPageItemCaches(context, jsCx, scope, everyPages.get(i), sessionID, hyperLinkDynamicHandler));
        }
        return itemCaches;
	}
	
	/**
	 * Applied only to the first cell of a page's first row; by default it returns the cell
	 * unchanged.
	 */
	protected JSONObject removeFrozenText(JSONObject singleCellData) {
	    return singleCellData;
	}

	protected IFPageItemCaches createPageItemCaches(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, List<JSONObject> jSONObjects, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){
		IFPageItemCaches itemCaches = new IFPageItemCaches();
		
		if(reportUI != null){
			itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
		}
		if(jSONObjects != null){
            // Offset of the page's first row; subtracting it from every top and bottom makes the
            // rects start at 0 for that row.
            int fromHeight = rowHeightList.getRangeValueFromZero(jSONObjects.get(0).optInt("row"));
			int len = jSONObjects.size();
			for(int i = 0; i < len; i++){
				JSONArray columns = jSONObjects.get(i).optJSONArray("cells");
				int count = columns.length();
				for(int k = 0; k < count; k++){
					JSONObject singleCellData = columns.optJSONObject(k);
					if(singleCellData == null) {
						continue;
					}
					if(k == 0 && i == 0){
						singleCellData = removeFrozenText(singleCellData);
					}
					int col = singleCellData.optInt("col");
					int row = singleCellData.optInt("row");
                    // Edges come from rowHeightList at row and row+rowSpan and from
                    // columnWidthList at col and col+colSpan; a missing span reads as 0 and gives
                    // a zero-size side.
                    int top = rowHeightList.getRangeValueFromZero(row) - fromHeight;
                    int bottom = rowHeightList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row) - fromHeight;
					Rect rect = new Rect(columnWidthList.getRangeValueFromZero(col), top, 
					        columnWidthList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col), bottom);

                    // Chart cells become only an option JSON, HTML cells get both a web-view cache
                    // entry and an IFCell, and all other cells get only an IFCell.
                    if(IFCellContentFactory.isChartCell(singleCellData)){
                        itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                    } else if(IFCellContentFactory.isShowAsHTML(singleCellData)){
                        itemCaches.addCellWebView4Html(new IFCell4WebViewCache(rect, singleCellData));
                        IFCell cell = new IFCell(context,jsCx,scope,singleCellData,rect,sessionID,this.getScale(),hyperLinkDynamicHandler);
                        itemCaches.addCell(cell);
                        allCellsTmp.add(cell);
					} else {
                        IFCell cell = new IFCell(context,jsCx,scope,singleCellData,rect,sessionID,this.getScale(),hyperLinkDynamicHandler);
						itemCaches.addCell(cell);
						allCellsTmp.add(cell);
					}
				}
			}
			
			initItemCacheWidthHeight(jSONObjects, itemCaches);
			
		}
		
		return itemCaches;
	}
	 
	/**
	 * Height covers the page's rows from first to last inclusive, hence the +1; width is always
	 * the whole gridWidth. An empty list leaves both unset.
	 */
	protected void initItemCacheWidthHeight(List<JSONObject> jSONObjects,IFPageItemCaches itemCaches){
		if(!jSONObjects.isEmpty()){
			int firstRow = jSONObjects.get(0).optInt("row");
			int endRow = jSONObjects.get(jSONObjects.size() - 1).optInt("row") + 1;
			itemCaches.setItemHeight(rowHeightList.getRangeValue(firstRow, endRow));
			itemCaches.setItemWidth(gridWidth);
		}
	}

    /**
     * Lets subclasses leave cells out of the span tracking in cutPageToItems; cell building in
     * createPageItemCaches does not consult it.
     */
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        return false;
    }

    /**
     * Writes the rect and session id into the cell's own "value" object and returns that object;
     * on JSONException, keys written before the failure stay and the error is only logged.
     */
    protected JSONObject createIFChart(JSONObject jSONObject, String sessionid, Rect rect){
	    JSONObject jsonOptions = jSONObject.optJSONObject("value");
	    try {
            jsonOptions.put("startX", rect.left);
            jsonOptions.put("startY", rect.top);
            jsonOptions.put("chartWidth", rect.width());
            jsonOptions.put("chartHeight", rect.height());
            jsonOptions.put("sessionid", sessionid);
        } catch (JSONException e) {
            IFLogger.error("Error in createIFChart");
        }
		return jsonOptions;
	}
	
	/**
	 * This and the setters below change the cells of every page built.
	 */
	public void initReportWidgetName(String currentReportWidgetName){
		for(IFCell cell : allCellsTmp){
			cell.setCurrentReportWidgetName(currentReportWidgetName);
		}
	}
	
	public void setSheetName(String cSheetName){
		for(IFCell cell : allCellsTmp){
			cell.setSheetName(cSheetName);
		}
	}

    public void setReportId(String entryname, int reportid){
        for(IFCell cell : allCellsTmp){
            cell.setReportId(entryname, reportid);
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float s) {
        this.scale = s;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

	public IFDoubleTapListener getPageViewDoubleTapListener(){
		return pageViewDoubleTapListener;
	}

	/**
	 * Does nothing until createPageShowViewWithJSON has created pageView; the same holds for the
	 * two methods below.
	 */
	public void resetCurrentScale(float endScale){
		if(pageView != null){
			pageView.resetCurrentScale(endScale);
		}
	}

	public void setScrollListener(AbsListView.OnScrollListener listener){
		if(pageView != null){
			pageView.setOnScrollListener(listener);
		}
	}

	public void refreshUI(){
		if(pageView != null){
			((IFPageShowAdapter)pageView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Linear search that returns the first cell matching both column and row, or null.
	 */
	public IFCell getCell(int col, int row){
		for(IFCell cell : allCellsTmp){
			if(cell != null && cell.getColumn() == col && cell.getRow() == row){
				return cell;
			}
		}
		return null;
	}

    /**
     * Receives the scaled sizes from the constructor, before the subclass constructor body runs.
     */
    protected abstract void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rowHeightList);
}
