/*
 * Wraps the IFGrid that script cell calls act on, together with the IFJSForm for script access.
 * Every grid call does nothing, or returns an empty string, while no grid is set.
 */
package com.fr.android.script.object;

import com.fr.android.report.IFGrid;

public class IFJSCurLGP {//i am the LGP now used
	public IFJSForm form;
	
	public void setForm(IFJSForm form) {
		this.form = form;
	}
	public IFGrid grid;

	public void setGrid(IFGrid grid){
		this.grid = grid;
	}
	public void setCellValue(String col,String row,String value){
		if(grid != null){
			grid.setCellValue(col,row,value);
		}
	}
	public void setCellValue(int col,int row,String value){
		if(grid != null){
			grid.setCellValue(col,row,value);
		}
	}

	public String getCellValue(String colRow){
		if(grid != null){
			return grid.getCellValue(colRow);
		}
		// An empty string, not null, is returned when no grid is set.
		return "";
	}
	public String getCellValue(int col,int row){
		if(grid != null){
			return grid.getCellValue(col,row);
		}
		return "";
	}

	public void doSomeLinkAfterCellValueChangeInJS(int col, int row, String value) {
		if (grid != null) {
			grid.doSomeLinkAfterCellValueChangeInJS(col, row, value);
		}
	}
}
