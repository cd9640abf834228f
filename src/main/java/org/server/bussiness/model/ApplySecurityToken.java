/*
 * A member-service token request (user code, password, key, org unit) and, parsed by Gson from
 * the JSON reply, its answer (errCode, errText, securityToken).
 */
package org.server.bussiness.model;

import org.server.bussiness.ConfigClient;
import org.server.bussiness.HeadAccessor;

public class ApplySecurityToken {
	private String userCode;
	private String password;
	private String key;
	private String controlUnitNo;
	private String errCode;
	private String errText;
	private String securityToken;

	/** 默认账号: ConfigClient 中的 CRM 用户 */
	public static ApplySecurityToken getDefault() {
		ApplySecurityToken token = new ApplySecurityToken();
		token.setUserCode(ConfigClient.CRMUSER);
		token.setPassword(ConfigClient.CRMPASS);
		token.setKey(HeadAccessor.genKey(ConfigClient.CRMUSER, ConfigClient.CRMPASS));
		token.setControlUnitNo(ConfigClient.ORGUNITNO);
		return token;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getControlUnitNo() {
		return controlUnitNo;
	}

	public void setControlUnitNo(String controlUnitNo) {
		this.controlUnitNo = controlUnitNo;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getSecurityToken() {
		return securityToken;
	}
}
