/*
 * Bundles a date range from startDate to endDate with ids, card number, mobile, status and
 * resclerk, and presets an XStream attribute xmlns to the same namespace Order uses. It only holds
 * values: nothing checks that startDate comes before endDate or that any field is set.
 */
package org.server.memeber;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class OrderDTO {
	private long accId;
	private String cardNo;
	private long custId;
	private String endDate;
	private String equipmentid;
	private long hotelId;
	private String mobile;
	private String startDate;
	private String status;
	private String resclerk;
	/**
	 * Written as an attribute rather than a child element when XStream serializes this object.
	 */
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";
	
	/**
	 * Leaves longs at 0, Strings null and xmlns at its preset namespace, so each field has to be
	 * filled through its setter.
	 */
	public OrderDTO(){
		
	}
	

	/**
	 * Sets nine fields but not resclerk, which stays null until setResclerk is called.
	 */
	public OrderDTO(long accId, String cardNo, long custId, String endDate, String equipmentid, long hotelId, String mobile,
			String startDate, String status) {
		super();
		this.accId = accId;
		this.cardNo = cardNo;
		this.custId = custId;
		this.endDate = endDate;
		this.equipmentid = equipmentid;
		this.hotelId = hotelId;
		this.mobile = mobile;
		this.startDate = startDate;
		this.status = status;
	}


	public String getResclerk() {
		return resclerk;
	}


	public void setResclerk(String resclerk) {
		this.resclerk = resclerk;
	}


	public long getAccId() {
		return accId;
	}
	public void setAccId(long accId) {
		this.accId = accId;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public long getCustId() {
		return custId;
	}
	public void setCustId(long custId) {
		this.custId = custId;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getEquipmentid() {
		return equipmentid;
	}
	public void setEquipmentid(String equipmentid) {
		this.equipmentid = equipmentid;
	}
	public long getHotelId() {
		return hotelId;
	}
	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
