/*
 * Holds a reservation request as plain String fields with getters and setters, so XStream can turn
 * it into XML for the booking service; nothing here parses or checks dates, phone numbers or room
 * counts. Only xmlns has a default value, and it is written as an attribute of the element rather
 * than as a child element.
 */
package org.server.memeber.crs.request;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

//预订订单
public class Order {

	/**
	 * Reservation id; it stays null unless set, and XStream leaves null fields out of the XML.
	 */
	private String resId;
	private String arrDate;// 入住日期
	private String arrDateTime;// 到店时间
	/**
	 * Arrival and departure are each split into a date string and a time string, and no format is
	 * enforced on either.
	 */
	private String depDate;// 离店时间
	private String depDateTime;// 离店时间
	private String gstName;// 入住人全名
	private String gstTel;// 入住人电话
	private String bookTel;// 代预订人电话 也就是客人电话
	/**
	 * Room count is kept as text, so a non-numeric value passes through unchecked.
	 */
	private String rmQty;// 预定房间数
	private String remarks;// 预定备注
	/**
	 * Marked as an attribute, so the namespace lands on the outer element; setXmlns can replace
	 * the default per instance.
	 */
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getArrDate() {
		return arrDate;
	}

	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public String getArrDateTime() {
		return arrDateTime;
	}

	public void setArrDateTime(String arrDateTime) {
		this.arrDateTime = arrDateTime;
	}

	public String getDepDate() {
		return depDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getDepDateTime() {
		return depDateTime;
	}

	public void setDepDateTime(String depDateTime) {
		this.depDateTime = depDateTime;
	}

	public String getGstName() {
		return gstName;
	}

	public void setGstName(String gstName) {
		this.gstName = gstName;
	}

	public String getGstTel() {
		return gstTel;
	}

	public void setGstTel(String gstTel) {
		this.gstTel = gstTel;
	}

	public String getBookTel() {
		return bookTel;
	}

	public void setBookTel(String bookTel) {
		this.bookTel = bookTel;
	}

	public String getRmQty() {
		return rmQty;
	}

	public void setRmQty(String rmQty) {
		this.rmQty = rmQty;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
