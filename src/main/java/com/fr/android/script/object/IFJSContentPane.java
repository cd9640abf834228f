/*
 * Gives scripts a facade over the report content. Most calls forward to an IFReportContentUI and
 * do nothing, or return null or an empty array, until setReportContentUI has supplied one. Cell
 * reads and writes instead go through curLGP, the LGP currently being operated on rather than
 * necessarily the active one. setCurLGP must therefore be called before any cell access, or those
 * calls throw a NullPointerException.
 */
package com.fr.android.script.object;

import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.ui.IFWidget;

import java.util.Iterator;
import java.util.Map;

public class IFJSContentPane {//i am the contentpane of the form

	public IFJSCurLGP curLGP;//是当前正在被操作的LGP(即CallBack中的this),不见的就是活动的LGP

	private IFReportContentUI reportContentUI;

	public void setCurLGP(IFJSCurLGP curLGP) {
		this.curLGP = curLGP;
	}

	public void setReportContentUI(IFReportContentUI reportContentUI) {
		this.reportContentUI = reportContentUI;
	}

	public void verifyReport() {
		if (reportContentUI != null) {
			reportContentUI.verifyReport();
		}
	}

	public void writeReport() {
		if (reportContentUI != null) {
			reportContentUI.writeReport();
		}
	}

	public void verifyAndWriteReport() {
		if (reportContentUI != null) {
			reportContentUI.verifyAndWrite();
		}
	}

	public void appendRows(int rows) {
	}

	public void deleteReportRC(int row, int col) {
	}

	public IFWidget getWidgetByCell(String cell) {
		if(reportContentUI != null){
			return reportContentUI.getWidgetByCell(cell);
		}
		return null;
	}

	public IFWidget getWidgetByName(String name) {
		if(reportContentUI != null){
			return reportContentUI.getWidgetByName(name);
		}
		return null;
	}

	public IFWidget[] getWidgetsByName(String name) {
		if(reportContentUI != null){
			return reportContentUI.getWidgetsByName(name);
		}
		// Without a content UI this returns an empty array rather than null, so callers can loop
		// over the result without a null check.
		return new IFWidget[0];
	}

	public void gotoFirstPage() {
		if(reportContentUI != null){
			reportContentUI.gotoFirstPage();
		}
	}

	public void gotoPreviousPage() {
		if(reportContentUI != null){
			reportContentUI.gotoPreviousPage();
		}
	}

	public void gotoNextPage() {
		if(reportContentUI != null){
			reportContentUI.gotoNextPage();
		}
	}

	public void gotoLastPage() {
		if(reportContentUI != null){
			reportContentUI.gotoLastPage();
		}
	}

	public void gotoPage(int page) {
		if(reportContentUI != null){
			reportContentUI.gotoPage(page);
		}
	}


	/**
	 * Reads only the first entry of the map and passes its value's toString as the data source
	 * name. An empty map does nothing, and a null map throws once a content UI is set.
	 */
	public void dbCommit(Map<Object,Object> datasources, Object option) {
		if (reportContentUI != null) {
			Iterator it = datasources.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry ds = (Map.Entry) it.next();

				if (ds != null) {
					String datasource = ds.getValue().toString();
					reportContentUI.dbCommit(datasource, option);
				}
			}
		}
	}

	/**
	 * Splits a cell reference into column and row with IFColumnRow, then reads through curLGP.
	 */
	public String getCellValue(String reportCol){
		return getCellValue(IFColumnRow.colFromString(reportCol),IFColumnRow.rowFromString(reportCol));
	}
	public String getCellValue(int col, int row){
		return curLGP.getCellValue(col,row);
	}

	public void setCellValue(String reportCol, String option, String value){
		setCellValue(IFColumnRow.colFromString(reportCol),IFColumnRow.rowFromString(reportCol),value);
	}

	/**
	 * Writes the value first, then triggers the grid's after-change linkage for the same cell and
	 * value.
	 */
	public void setCellValue(int col, int row, String value) {
		curLGP.setCellValue(col, row, value);
		curLGP.doSomeLinkAfterCellValueChangeInJS(col, row, value);
	}
}
