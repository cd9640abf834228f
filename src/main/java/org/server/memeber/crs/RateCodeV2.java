/*
 * Holds a rate code record with the same properties as RateCode plus an extra digit value. XStream
 * maps it to an element named RateCode with no prefix, and the inherited toString prints it as
 * JSON. It extends BaseModel rather than RateCode, so the two types share no fields or methods,
 * and moving data between them means copying each property. All accessors come before the field
 * declarations. Nothing validates or converts input: numeric and date values stay strings, and the
 * primitive fields start at 0, 0.0 or false.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 会员价格代码
 */

@XStreamAlias("RateCode")
public class RateCodeV2 extends BaseModel{

	/**
	 * digit is the one property RateCode lacks; its getter sits here while its setter comes last
	 * among the accessors.
	 */
	private String digit;
	public String getDigit() {
		return digit;
	}
	/**
	 * Sets EName directly, since the lower-case eName parameter does not shadow the field.
	 */
	public String getEName() {
		return EName;
	}
	public void setEName(String eName) {
		EName = eName;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getAliasCn() {
		return aliasCn;
	}
	public void setAliasCn(String aliasCn) {
		this.aliasCn = aliasCn;
	}
	public String getAliasEn() {
		return aliasEn;
	}
	public void setAliasEn(String aliasEn) {
		this.aliasEn = aliasEn;
	}
	/**
	 * amendDays and the other day counts are strings, so parsing and null handling fall to the
	 * caller.
	 */
	public String getAmendDays() {
		return amendDays;
	}
	public void setAmendDays(String amendDays) {
		this.amendDays = amendDays;
	}
	public String getAmendStatus() {
		return amendStatus;
	}
	public void setAmendStatus(String amendStatus) {
		this.amendStatus = amendStatus;
	}
	/**
	 * Primitive boolean flags default to false, so an unset flag cannot be told apart from one set
	 * to false.
	 */
	public boolean isAmendWrite() {
		return amendWrite;
	}
	public void setAmendWrite(boolean amendWrite) {
		this.amendWrite = amendWrite;
	}
	public String getBooking() {
		return booking;
	}
	public void setBooking(String booking) {
		this.booking = booking;
	}
	public boolean isBookingWrite() {
		return bookingWrite;
	}
	public void setBookingWrite(boolean bookingWrite) {
		this.bookingWrite = bookingWrite;
	}
	public String getCancelDays() {
		return cancelDays;
	}
	public void setCancelDays(String cancelDays) {
		this.cancelDays = cancelDays;
	}
	public String getCancelStatus() {
		return cancelStatus;
	}
	public void setCancelStatus(String cancelStatus) {
		this.cancelStatus = cancelStatus;
	}
	/**
	 * cancelWrite is text here as in RateCode, unlike the boolean amendWrite and bookingWrite.
	 */
	public String getCancelWrite() {
		return cancelWrite;
	}
	public void setCancelWrite(String cancelWrite) {
		this.cancelWrite = cancelWrite;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	/**
	 * begDate and endDate are opaque strings; no format or ordering check is made.
	 */
	public String getBegDate() {
		return begDate;
	}
	public void setBegDate(String begDate) {
		this.begDate = begDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * dailyinvallocation is a count held as text and is returned unchanged, with no numeric check.
	 */
	public String getDailyinvallocation() {
		return dailyinvallocation;
	}
	public void setDailyinvallocation(String dailyinvallocation) {
		this.dailyinvallocation = dailyinvallocation;
	}
	public String getDescript() {
		return descript;
	}
	public void setDescript(String descript) {
		this.descript = descript;
	}
	public String getEdescript() {
		return edescript;
	}
	public void setEdescript(String edescript) {
		this.edescript = edescript;
	}
	/**
	 * discountOf, discountType and discountValue are stored separately; no discount is applied or
	 * computed in this class.
	 */
	public String getDiscountOf() {
		return discountOf;
	}
	public void setDiscountOf(String discountOf) {
		this.discountOf = discountOf;
	}
	public String getDiscountType() {
		return discountType;
	}
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	public String getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(String discountValue) {
		this.discountValue = discountValue;
	}
	/**
	 * hotelId defaults to 0 when never set and, being primitive, is always written by Gson,
	 * whereas null strings are omitted by default.
	 */
	public int getHotelId() {
		return hotelId;
	}
	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}
	public String getIsContract() {
		return isContract;
	}
	public void setIsContract(String isContract) {
		this.isContract = isContract;
	}
	public String getIsUpward() {
		return isUpward;
	}
	public void setIsUpward(String isUpward) {
		this.isUpward = isUpward;
	}
	/**
	 * isdiscount, like isContract and isUpward, is a String with a get accessor rather than a
	 * boolean.
	 */
	public String getIsdiscount() {
		return isdiscount;
	}
	public void setIsdiscount(String isdiscount) {
		this.isdiscount = isdiscount;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public String getMaxStay() {
		return maxStay;
	}
	public void setMaxStay(String maxStay) {
		this.maxStay = maxStay;
	}
	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	public String getMinStay() {
		return minStay;
	}
	public void setMinStay(String minStay) {
		this.minStay = minStay;
	}
	/**
	 * operate is stored and returned unchanged and has no described meaning in this class.
	 */
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public boolean isPaymentWrite() {
		return paymentWrite;
	}
	public void setPaymentWrite(boolean paymentWrite) {
		this.paymentWrite = paymentWrite;
	}
	/**
	 * ptCoef is a double defaulting to 0.0 with no range check. roundType and targetround are
	 * stored alongside it, but nothing here combines them.
	 */
	public double getPtCoef() {
		return ptCoef;
	}
	public void setPtCoef(double ptCoef) {
		this.ptCoef = ptCoef;
	}
	public String getRateCat() {
		return rateCat;
	}
	public void setRateCat(String rateCat) {
		this.rateCat = rateCat;
	}
	/**
	 * rateCode is plain text; this class does not enforce any uniqueness or format.
	 */
	public String getRateCode() {
		return rateCode;
	}
	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}
	public String getRds() {
		return rds;
	}
	public void setRds(String rds) {
		this.rds = rds;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRmlimit() {
		return rmlimit;
	}
	public void setRmlimit(String rmlimit) {
		this.rmlimit = rmlimit;
	}
	/**
	 * rmlimitWrite is a boolean kept separately from the rmlimit text value, and setting one never
	 * changes the other.
	 */
	public boolean isRmlimitWrite() {
		return rmlimitWrite;
	}
	public void setRmlimitWrite(boolean rmlimitWrite) {
		this.rmlimitWrite = rmlimitWrite;
	}
	public String getRoundType() {
		return roundType;
	}
	public void setRoundType(String roundType) {
		this.roundType = roundType;
	}
	public boolean isSellWrite() {
		return sellWrite;
	}
	public void setSellWrite(boolean sellWrite) {
		this.sellWrite = sellWrite;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * status is a string, so what counts as enabled depends on the comparison callers make.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isStayWrite() {
		return stayWrite;
	}
	public void setStayWrite(boolean stayWrite) {
		this.stayWrite = stayWrite;
	}
	/**
	 * targetround is stored as plain text and is never resolved against another rate code here.
	 */
	public String getTargetround() {
		return targetround;
	}
	public void setTargetround(String targetround) {
		this.targetround = targetround;
	}
	/**
	 * weekenddays is a single string, and splitting it into days is left to callers.
	 */
	public String getWeekenddays() {
		return weekenddays;
	}
	public void setWeekenddays(String weekenddays) {
		this.weekenddays = weekenddays;
	}
	/**
	 * Setter for digit, placed apart from its getter; it stores the value as given, including
	 * null.
	 */
	public void setDigit(String digit) {
		this.digit = digit;
	}
	
	/** 英文名称*/
    private String EName;
    /** 中文名称*/
    private String  CName;
    /** 中文简称*/
    private String  aliasCn;
    /** 英文简称*/
    private String  aliasEn;
    /** 会员可订房最大提前天数*/
    private String  amendDays;
    /** 允许会员修改预订*/
    private String  amendStatus;
    /** 允许预订系统修改会员预订*/
    private boolean  amendWrite;
    /** 允许会员订房提前天数*/
    private String  booking;
    /** 允许预订系统修改会员预订*/
    private boolean  bookingWrite;
    /** 取消订房最大提前天数*/
    private String  cancelDays;
    /** 允许会员取消预订*/
    private String  cancelStatus;
    /** 能被预订系统取消的会员预订*/
    private String  cancelWrite;
    /** 相关信用卡*/
    private String  cardType;
    /** 市场 */
    private String market;
    /** 有效日期*/
    private String  begDate;
    /** 到期日期*/
    private String  endDate;
    /** 币种*/
    private String  currency;
    /** 可预定房间数*/
    private String  dailyinvallocation;
   /** 价格代码中文描述 */
    private String  descript;
    /** 价格代码英文描述 */
    private String  edescript;
    /** 会员折扣发起价 */
    private String  discountOf;
    /** 会员折扣类型 */
    private String  discountType;
    /** 会员折扣值 */
    private String  discountValue;
    /** 酒店ID */
    private int hotelId;
    /** 是否是协议价*/
    private String isContract;
    /** 是否为梯度价格代码*/
    private String isUpward;
    /** 是否支持折扣 */
    private String isdiscount;
    /** 最长入住天数*/
    private String maxStay;
    /** 会员等级 */
    private String memberType;
    /** 最短入住天数*/
    private String minStay;
    /**
     * operate is the only field here without a descriptive comment and is kept as plain text.
     */
    private String operate;
    /**  付款方式 */
    private String paymentStatus;
    /**  是否允许预订系统收取 */
    private boolean paymentWrite;
    /** 价格系数*/
    private double ptCoef;
    /** 价格类别  */
    private String  rateCat;
    /** 价格代码*/
    private String  rateCode;
    /** 生效日期*/
    private String  rds;
    /** 备注*/
    private String  remarks;
    /** 房量占用*/
    private String  rmlimit;
    /**  允许预订系统修改房量占用 */
    private boolean    rmlimitWrite;
    /** 比例修约*/
    private String  roundType;
    /**  允许会员变化最大提前天数*/
    private boolean  sellWrite;
    /** 来源*/
    private String  source;
    /** 是否启用*/
    private String  status;
    /** 允许变更入住天数*/
    private boolean  stayWrite;
    /** 基础价代码*/
    private String targetround;
    /** 周末加价适用的星期*/
    private String weekenddays;
    
    
}
