/*
 * A CRM 会员类型 (code with Chinese and English names), filled from JSON through its bean properties.
 */
package org.server.memeber.crm;

public class MemberType {
	private String code;
	private String cname;
	private String ename;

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

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}
}
