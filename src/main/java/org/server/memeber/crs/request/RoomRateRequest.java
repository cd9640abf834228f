/*
 * Requests room rates for one hotel over a start-to-end date range for a given rate code and
 * channel, serialized by XStream with the namespace as an attribute.
 */
package org.server.memeber.crs.request;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class RoomRateRequest {
	/**
	 * Primitive int, so an unset hotel id is written as 0; QueryHotelDTO uses a long for the same
	 * alias.
	 */
	@XStreamAlias("hotelid")
	private int hotelid;
	@XStreamAlias("rateCode")
	private String rateCode;// 价格代码
	/**
	 * Start and end are free-form strings, and neither their order nor their format is checked
	 * here.
	 */
	@XStreamAlias("start")
	private String start;// 开始日期
	@XStreamAlias("end")
	private String end;// 结束日期
	@XStreamAlias("channel")
	private String channel;// 微信公众号
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";

	public int getHotelid() {
		return hotelid;
	}

	public void setHotelid(int hotelid) {
		this.hotelid = hotelid;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
