/*
 * A CRM code-table entry: category, code and name. Gson fills it from JSON keys of those names.
 */
package org.server.memeber.crm;

public class Code {
	private String category;
	private String code;
	private String name;

	public String getCategory() {
		return category;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
