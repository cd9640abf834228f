/*
 * A hotel room type from the booking service: code with Chinese and English names.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RoomType")
public class RoomType extends BaseModel {
	private String code;
	private String CName;
	private String EName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCName() {
		return CName;
	}

	public void setCName(String cName) {
		CName = cName;
	}
}
