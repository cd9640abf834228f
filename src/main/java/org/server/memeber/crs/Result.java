/*
 * The result fields every booking-service reply carries in its out element: result 0 means
 * success, otherwise code and errorMsgZh tell why.
 */
package org.server.memeber.crs;

public class Result extends BaseModel {
	private int result;
	private String code;
	private String errorMsgZh;

	public int getResult() {
		return result;
	}

	public String getCode() {
		return code;
	}

	public String getErrorMsgZh() {
		return errorMsgZh;
	}
}
