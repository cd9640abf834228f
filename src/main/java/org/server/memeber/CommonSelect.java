/*
 * One choice in the single and multi select pop-ups: a code, its Chinese and English names, and
 * isselect "1" when the choice is marked.
 */
package org.server.memeber;

public class CommonSelect {
	private String code;
	private String cname;
	private String ename;
	private String isselect;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getIsselect() {
		return isselect;
	}

	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}
}
