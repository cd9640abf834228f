/*
 * Holds the text values that ServiceUtil.getQueryXMLString writes into a query request: action and
 * integratedRequest are always written, while params, logicSymbol and pageNum are written only
 * when they are not blank.
 */
package org.server.bussiness.model;

public class QueryParams {
	private String action;
	private String integratedRequest;
	private String logicSymbol;
	/**
	 * Kept as a string and copied into the request exactly as set, with no numeric check.
	 */
	private String pageNum;
	private String params;
	
	public String getAction() {
		return this.action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public String getIntegratedRequest() {
		return integratedRequest;
	}

	public void setIntegratedRequest(String integratedRequest) {
		this.integratedRequest = integratedRequest;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getLogicSymbol() {
		return logicSymbol;
	}

	public void setLogicSymbol(String logicSymbol) {
		this.logicSymbol = logicSymbol;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
