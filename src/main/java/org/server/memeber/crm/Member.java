/*
 * A CRM member as the member service lists it; Gson fills it from JSON keys named like the fields.
 * Serializable, because the screens pass the chosen member on in an Intent.
 */
package org.server.memeber.crm;

import java.io.Serializable;

public class Member implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberId;
	private String name;
	private String cardNo;
	private String cellphone;
	private String memberType;// 会员类型名称
	private String memberTypeCode;
	private String memberClass;// 会员等级名称
	private String memberClassCode;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getMemberType() {
		return memberType;
	}

	public String getMemberTypeCode() {
		return memberTypeCode;
	}

	public String getMemberClass() {
		return memberClass;
	}

	public String getMemberClassCode() {
		return memberClassCode;
	}
}
