/*
 * Extends BaseResponse with one list of Code entries; the setter stores the given list itself, not
 * a copy.
 */
package org.server.memeber.crm.response;

import java.util.List;

import org.server.memeber.crm.Code;

public class CodeResponse extends BaseResponse {

	private List<Code> codeGetList;

	public List<Code> getCodeGetList() {
		return codeGetList;
	}

	public void setCodeGetList(List<Code> codeGetList) {
		this.codeGetList = codeGetList;
	}
	
	

}
