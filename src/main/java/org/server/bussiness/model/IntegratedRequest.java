/*
 * The identity sent with every member-service query, as JSON: org unit, user code and the
 * security token the token request returned.
 */
package org.server.bussiness.model;

public class IntegratedRequest {
	private String orgUnitNo;
	private String userCode;
	private String securityToken;

	public void setOrgUnitNo(String orgUnitNo) {
		this.orgUnitNo = orgUnitNo;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}
}
