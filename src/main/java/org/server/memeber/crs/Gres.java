/*
 * One guest-reservation line of a booking, as getGRESDetail returns it.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Gres")
public class Gres extends BaseModel {
	private String resId;
	private String rmType;
	private String rmNo;
	private String arrDate;
	private String depDate;
	private String gstName;
	private String status;
}
