/*
 * Holds one rate code record as a plain bean. XStream maps it to an element named ns1:RateCode,
 * and the inherited toString prints it as JSON through Gson. Every property is a private field
 * reached only through its getter and setter, with no validation, defaulting or conversion. Values
 * such as day counts, dates and discounts therefore stay as the strings they were given. Only
 * hotelId, ptCoef and most of the Write flags are primitives, so they read 0, 0.0 or false until
 * set.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 会员价格代码
 */

@XStreamAlias("ns1:RateCode")
public class RateCode extends BaseModel{
	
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
     * Holds whatever value the caller sets; nothing in this class reads or interprets it beyond
     * its getter.
     */
    private String operate;
    /**  付款方式 */
    private String paymentStatus;
    /**  是否允许预订系统收取 */
    private boolean paymentWrite;
    /** 价格系数*/
    private double ptCoef;
    /** 价格类别  */
    private String rateCat;
    /** 价格代码*/
    private String rateCode;
    /** 生效日期*/
    private String rds;
    /** 备注*/
    private String remarks;
    /** 房量占用*/
    private String rmlimit;
    /**  允许预订系统修改房量占用 */
    private boolean    rmlimitWrite;
    /** 比例修约*/
    private String roundType;
    /**  允许会员变化最大提前天数*/
    private boolean  sellWrite;
    /** 来源*/
    private String source;
    /** 是否启用*/
    private String status;
    /** 允许变更入住天数*/
    private boolean  stayWrite;
    /** 基础价代码*/
    private String targetround;
    /** 周末加价适用的星期*/
    private String weekenddays;
    
    
	/**
	 * None of the accessors below validate, trim or default, so a getter returns exactly what the
	 * matching setter stored, or null if it was never set.
	 */
	public String getEName() {
		return EName;
	}
	/**
	 * Assigns the field without this because the parameter eName differs in case from the field
	 * EName, so there is no shadowing; setCName works the same way.
	 */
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
	 * amendDays, booking and cancelDays are day counts kept as text, so any arithmetic on them
	 * needs the caller to parse the value and handle null or non-numeric input.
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
	 * Boolean flags use the is prefix that bean tools expect and start out false, so an unset flag
	 * reads the same as an explicit false.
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
	 * cancelWrite is a String, unlike amendWrite and bookingWrite, so its getter and setter take
	 * text rather than a boolean.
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
	 * Dates are stored as unparsed strings; no format is enforced, and begDate is not checked
	 * against endDate.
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
	 * The three discount properties are independent strings; this class never combines
	 * discountType with discountValue or computes a price.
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
	 * hotelId is an int, so an unset id reads as 0 and always appears in the Gson output. Unset
	 * String fields are left out, because Gson skips nulls by default.
	 */
	public int getHotelId() {
		return hotelId;
	}
	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}
	/**
	 * isContract, isUpward and isdiscount are String flags with get accessors, not booleans, so
	 * bean tools treat them as text properties.
	 */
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
	 * Exposes operate, the one property declared without a descriptive comment.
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
	 * ptCoef is a double that defaults to 0.0 with no range check or rounding. roundType is stored
	 * separately and is not used in any calculation in this class.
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
	public String getRateCode() {
		return rateCode;
	}
	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}
	/**
	 * rds is kept exactly as set and is independent of begDate and endDate.
	 */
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
	/**
	 * sellWrite has no matching sell property in this class and is stored as a standalone flag.
	 */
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
	 * status is text, so whether a code counts as enabled depends on how callers compare this
	 * string.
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
	public String getTargetround() {
		return targetround;
	}
	public void setTargetround(String targetround) {
		this.targetround = targetround;
	}
	/**
	 * weekenddays is stored as one string, so splitting it into individual weekdays is left to the
	 * caller.
	 */
	public String getWeekenddays() {
		return weekenddays;
	}
	public void setWeekenddays(String weekenddays) {
		this.weekenddays = weekenddays;
	}
   
    
}
