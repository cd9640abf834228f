/*
 * The status every member-service JSON reply carries: errCode "0" means success, errText says why
 * not.
 */
package org.server.memeber.crm.response;

public class BaseResponse {
	private String errCode;
	private String errText;

	public String getErrCode() {
		return errCode;
	}

	public String getErrText() {
		return errText;
	}
}
