/*
 * A CRM store (org unit), filled from JSON through its bean properties.
 */
package org.server.memeber.crm;

public class Store {
	private String storeCode;
	private String cname;

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
