/*
 * Carries one row of room-rate data as a bean that XStream maps to the RoomRateWS element. A row
 * holds a rate code with its names and descriptions, a room type, a single stay date with that
 * day's price, and availability counts. Every field is a String with a plain getter and setter, so
 * prices, counts and sequence numbers must be parsed by the caller. It does not extend BaseModel,
 * so toString falls back to the default Object form rather than JSON.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Only the class is aliased; fields with no alias of their own are written under their Java field
 * names as child elements.
 */
@XStreamAlias("RoomRateWS")
public class RoomRateWS {
	
	 private   String  rateCode;	  /** 价格代码*/
	 private   String  rateCodeEName;	  /** 价格代码英文名称*/
	 private   String  rateCodeCName;	  /** 价格代码中文名称*/
	 private   String  aliasEn;	  /** 价格代码英文名称简称*/
	 private   String  aliasCn;	  /** 价格代码中文名称简称*/
	 private   String  breakfastDesc;	  /** 价格代码中文-早餐描述*/
	 private   String  breakfastEDesc;	  /** 价格代码英文-早餐描述*/
	 private   String  ratecodeDesc;	  /** 价格代码中文描述*/
	 private   String  ratecodeEDesc;	  /** 价格代码英文描述*/
	 /**
	  * seqId is text, so ordering rows by it needs parsing first; a plain string comparison puts
	  * "10" before "2".
	  */
	 private   String  seqId;	  /** 房价日期取值序号*/
	 /**
	  * minVacRooms and vacRooms are separate strings, and neither is derived from the other in
	  * this class.
	  */
	 private   String  minVacRooms;	  /** 当天的最小可用房*/
	 private   String  needGuarant;	  /** 是否需要担保*/
	 private   String  needPay;	  /**是否需要立即支付*/
	 private   String  photo1;	 /** 图片1地址*/
	 private   String  photo2;	  /** 图片2地址*/
	 /**
	  * priceSort has the same pitfall as seqId: compared as text, "9" sorts after "10" unless
	  * callers convert it to a number.
	  */
	 private   String  priceSort;	  /** 按价格代码查询时的排序序号*/
	 private   String  rmTypeEName;	  /** 房类代码英文名称*/
	 private   String  rmTypeCName;	  /** 房类代码中文名称*/
	 private   String  rmType;	  /** 房类代码*/
	 private   String  rmTypeCDesc;	  /** 房类代码描述中文*/
	 private   String  rmTypeEDesc;	  /** 房类代码描述英文*/
	 private   String  rateDate;	  /** 入住日期*/
	 /**
	  * ratePrice holds one day's price, paired with the single rateDate, so a stay over several
	  * nights needs one object per date.
	  */
	 private   String  ratePrice;	  /** 房价代码当天的价格*/
	 private   String  rmtypeSwitch;	  /** 某 房类可用（bk_avail）时的变化*/
	 private   String  vacRooms;	  /** 某 房类可用房间数*/
	 
	public String getRateCode() {
		return rateCode;
	}
	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}
	public String getRateCodeEName() {
		return rateCodeEName;
	}
	public void setRateCodeEName(String rateCodeEName) {
		this.rateCodeEName = rateCodeEName;
	}
	public String getRateCodeCName() {
		return rateCodeCName;
	}
	public void setRateCodeCName(String rateCodeCName) {
		this.rateCodeCName = rateCodeCName;
	}
	public String getAliasEn() {
		return aliasEn;
	}
	public void setAliasEn(String aliasEn) {
		this.aliasEn = aliasEn;
	}
	public String getAliasCn() {
		return aliasCn;
	}
	public void setAliasCn(String aliasCn) {
		this.aliasCn = aliasCn;
	}
	public String getBreakfastDesc() {
		return breakfastDesc;
	}
	public void setBreakfastDesc(String breakfastDesc) {
		this.breakfastDesc = breakfastDesc;
	}
	public String getBreakfastEDesc() {
		return breakfastEDesc;
	}
	public void setBreakfastEDesc(String breakfastEDesc) {
		this.breakfastEDesc = breakfastEDesc;
	}

	/**
	 * Getters return the stored strings unchanged, or null when a value was never set; setters
	 * accept any text without checks.
	 */
	public String getMinVacRooms() {
		return minVacRooms;
	}
	public void setMinVacRooms(String minVacRooms) {
		this.minVacRooms = minVacRooms;
	}
	public String getNeedGuarant() {
		return needGuarant;
	}
	public void setNeedGuarant(String needGuarant) {
		this.needGuarant = needGuarant;
	}
	public String getNeedPay() {
		return needPay;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public String getRateDate() {
		return rateDate;
	}
	public void setRateDate(String rateDate) {
		this.rateDate = rateDate;
	}
	/**
	 * Returns the price exactly as set, so currency, decimal format and empty values are all left
	 * for the caller to handle.
	 */
	public String getRatePrice() {
		return ratePrice;
	}
	public void setRatePrice(String ratePrice) {
		this.ratePrice = ratePrice;
	}
	public String getRmType() {
		return rmType;
	}
	public void setRmType(String rmType) {
		this.rmType = rmType;
	}
	public String getRmTypeCDesc() {
		return rmTypeCDesc;
	}
	public void setRmTypeCDesc(String rmTypeCDesc) {
		this.rmTypeCDesc = rmTypeCDesc;
	}
	public String getRmTypeCName() {
		return rmTypeCName;
	}
	public void setRmTypeCName(String rmTypeCName) {
		this.rmTypeCName = rmTypeCName;
	}
	public String getRmTypeEDesc() {
		return rmTypeEDesc;
	}
	public void setRmTypeEDesc(String rmTypeEDesc) {
		this.rmTypeEDesc = rmTypeEDesc;
	}
	public String getRmTypeEName() {
		return rmTypeEName;
	}
	public void setRmTypeEName(String rmTypeEName) {
		this.rmTypeEName = rmTypeEName;
	}
	public String getRmtypeSwitch() {
		return rmtypeSwitch;
	}
	public void setRmtypeSwitch(String rmtypeSwitch) {
		this.rmtypeSwitch = rmtypeSwitch;
	}
	public String getVacRooms() {
		return vacRooms;
	}
	public void setVacRooms(String vacRooms) {
		this.vacRooms = vacRooms;
	}
	public String getPriceSort() {
		return priceSort;
	}
	public void setPriceSort(String priceSort) {
		this.priceSort = priceSort;
	}
	public String getPhoto1() {
		return photo1;
	}
	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}
	public String getPhoto2() {
		return photo2;
	}
	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}
	public String getRatecodeDesc() {
		return ratecodeDesc;
	}
	public void setRatecodeDesc(String ratecodeDesc) {
		this.ratecodeDesc = ratecodeDesc;
	}
	public String getRatecodeEDesc() {
		return ratecodeEDesc;
	}
	public void setRatecodeEDesc(String ratecodeEDesc) {
		this.ratecodeEDesc = ratecodeEDesc;
	}
	/**
	 * seqId is returned exactly as set, with no parsing or numeric check.
	 */
	public String getSeqId() {
		return seqId;
	} 
	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}
	 
	
	 
}
