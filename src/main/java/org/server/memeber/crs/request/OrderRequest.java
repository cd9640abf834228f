/*
 * A new reservation as the booking service's addOrder takes it. XStream writes each field as a
 * child element of Order, in declaration order, and leaves null fields out; xmlns is written as
 * an attribute, as on the other request beans.
 */
package org.server.memeber.crs.request;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.math.BigDecimal;

//新建预订订单
public class OrderRequest {
	private String accType;// 账务类型
	private long adults;// 成人数
	private long nights;// 间夜数
	private long children;// 儿童数
	private String arrDate;// 入住日期
	private String depDate;// 离店日期
	private String booker;// 预订人
	private String bookTel;// 预订人电话
	private String gstName;// 入住人全名
	private String gstTel;// 入住人电话
	private String rmType;// 房型
	private String rateCode;// 价格代码
	private String cardNo;// 会员卡号
	private long hotelId;// 酒店ID
	private String source;// 来源
	private String market;// 市场
	private long rmQty;// 预定房间数
	private String gender;// 性别
	private String channelcode;// 渠道代码
	private String status;// 订单状态
	private String resClerk;// 操作员
	private BigDecimal rmRate;// 房价
	private String remarks;// 预定备注
	private String channel;// 渠道
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";

	public void setAccType(String accType) {
		this.accType = accType;
	}

	public void setAdults(long adults) {
		this.adults = adults;
	}

	public void setNights(long nights) {
		this.nights = nights;
	}

	public void setChildren(long children) {
		this.children = children;
	}

	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public void setBooker(String booker) {
		this.booker = booker;
	}

	public void setBookTel(String bookTel) {
		this.bookTel = bookTel;
	}

	public void setGstName(String gstName) {
		this.gstName = gstName;
	}

	public void setGstTel(String gstTel) {
		this.gstTel = gstTel;
	}

	public void setRmType(String rmType) {
		this.rmType = rmType;
	}

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setRmQty(long rmQty) {
		this.rmQty = rmQty;
	}

	public long getRmQty() {
		return rmQty;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResClerk(String resClerk) {
		this.resClerk = resClerk;
	}

	public void setRmRate(BigDecimal rmRate) {
		this.rmRate = rmRate;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
