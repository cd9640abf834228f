/*
 * Holds one hotel reservation as a flat set of fields, annotated for XStream as an Order element
 * whose xmlns is written as an attribute, and also Java-serializable. Every accessor is a plain
 * field read or write with no checks, conversion or derived values. Dates, amounts and rates come
 * in and go out as the caller's strings, and counts such as nights, rmQty, adults and children are
 * never computed from one another. Primitive fields default to 0 and always appear in XStream
 * output, while unset String and BigDecimal fields stay null and are left out. Instances are
 * mutable and unsynchronized, so an order should be fully filled before another thread reads it.
 */
package org.server.memeber;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * When XStream processes this class's annotations, the alias fixes the element name at Order, so
 * renaming or moving the class leaves the XML unchanged; without it XStream would use the fully
 * qualified class name.
 */
@XStreamAlias("Order")
public class Order implements Serializable{

	/**
	 * Pinned so Java serialization keeps accepting byte streams written by earlier builds of this
	 * class. Changing it makes previously serialized orders fail to deserialize with
	 * InvalidClassException, while adding fields with it unchanged is tolerated.
	 */
	private static final long serialVersionUID = -6668935011675276018L;
	/**酒店ID信息 */
	private long hotelId;
	/**会员CustId信息*/
	private long custId;
	/**
	 * accId, like the other long ids here, reads 0 until set, so code reading an order cannot tell
	 * an explicit 0 from a value that was never assigned.
	 */
	private long accId;
	/**会员/卡号信息 */
	private String cardNo;
	/**预订人信息 */
	private String booker;
	/**预订人手机信息 */
	private String bookTel;
	/**预订人联系人信息 */
	private String gstName;
	/**联系人手机信息 */
	private String gstTel;
	/**联系人email */
	private String email;
	/**房间类型RmType */
	private String rmType;
	/**房间/部数信息 */
	private long rmQty;
	/**销售代码 */
	private String rateCode;
	/**
	 * rateCodeCName and the next field are held beside rateCode with no link between them: setting
	 * rateCode does not refresh either text.
	 */
	private String rateCodeCName;
	private String rateCodeEName;
	/**到店日期 */
	private String arrDate;
	/**离开日期 */
	private String depDate;
	/**房间要求特殊备注*/
	private String specials;
	/**备注信息信息 */
	private String remarks;

	/**成人信息 */
	private long adults;
	/**儿童信息 */
	private long children;
	/**操作平台信息 */
	private String channel;
	/**客人来源信息 */
	private String source;
	/**
	 * A free String with no check against any fixed list of values.
	 */
	private String market;

	/**
	 * staffName is kept apart from resClerk; nothing in this class copies one into the other.
	 */
	private String staffName;
	/**
	 * resId is a primitive long, so it always appears in XStream output, as 0 when never set.
	 */
	private long resId;
	private String resType;
	private String rmNo;
	/**
	 * rmRate is a String and carries whatever text the caller gave, so arithmetic on it needs
	 * parsing first, unlike total, which is a BigDecimal.
	 */
	private String rmRate;
	/**
	 * nights is stored, not derived: an arrDate of one day and a depDate two days later do not set
	 * it to 2, so the caller must keep the three in step.
	 */
	private long nights;
	/**房型中文名*/
	private String rmTypeCName;
	/**房型英文名*/
	private String rmTypeEName;
	
	/**
	 * connectcustid is a separate long from custId, and neither setter touches the other field.
	 */
	private long connectcustid;
	/**客人的会员类型，中文描述*/
	private String membertypeCname;
	/**客人的会员类型，英文描述*/
	private String membertypeEname;
	/**
	 * cardtypeCname and cardtypeEname are two independent fields; filling one leaves the other
	 * null.
	 */
	private String cardtypeCname;
	private String cardtypeEname;
	/**货币代码*/
	private String currencycode;
	/**货币中文描述*/
	private String currencycname;
	/**货币英文描述*/
	private String currencyename;
	/**电话国家区号*/
	private String telccode;
	private String channelcode;
	/**
	 * docNo goes with docType further down; both are Strings stored exactly as given.
	 */
	private String docNo;
	private String  contractCode;
	/**
	 * contractId is a long beside the String contractCode; they are set independently and never
	 * checked against each other.
	 */
	private long contractId;
	private String ctrName;
	private String hoteletel;
	/**
	 * booktelccode is separate from telccode, and each has its own setter.
	 */
	private String booktelccode;
	/**酒店中文地址*/
	private String hoteladdress;
	/**酒店英文地址*/
	private String hoteleaddress;
	/**消息类型*/
	private String msgType;
	/**
	 * gtdmode is a free String; nothing here ties it to paytype or to the credit card fields.
	 */
	private String gtdmode;
	/**对应订单号*/
	private String otherRefCode;
	/**酒店的英文名称*/
    private String hotelEName;
    /**酒店的中文名称*/
    private String hotelCName;
    /**订单状态*/
    private String status;
    /** 预订渠道*/
    private String resMode;
    /**订单状态（中文描述）*/
    private String statusCName;
    /**订单状态（英文描述）*/
    private String statusEName;
    /***客人类型：普通用户和CRM用户***/
    private String iscrmcust;
    private String engName;
    /***指定文本语言*/
    private String locale;
	private String  paytype;
	/**预订人身份证件信息**/
	private String docType;
	/**
	 * custName is independent of booker and gstName; setting one never fills the others.
	 */
	private String custName;
	private String chgcomp;
	/****会员性别*****/
	private String gender;
	/*****会员卡号****/
	private String compCardNo;
	/******订单时间******/
	private String resDate;
	/******信用卡类型********/
	private String creditType;
	/*****信用卡号*******/
	private String creditCard;
	/*****信用卡失效时间*******/
	private String creditDate;
	/******CVV码******/
	private String cvvCode;
	/***签名**/
	private String creditCardSignName;
	/**********房间总价**********/
	private String paymount;
	/**********支付状态**********/
	private int payStatus;
	/**********支付银联状态**********/
	private int upmpPaystatus;
	/**
	 * total is the only BigDecimal amount here and keeps exact decimal scale, for example 199.50
	 * stays 199.50 rather than becoming a binary double, while paymount, rmRate and upmpPayAmount
	 * remain Strings.
	 */
	private BigDecimal total;
	/**********同步状态**********/
	private String syncStatus;
	/**********房间类型Ext中文别名**********/
	private String rmTypeAliasCn;
	/**********房间类型Ext英文别名**********/
	private String rmTypeAliasEn;
    /**upmp支付金额***/
    private String upmpPayAmount;
    /**成员类型***/
	private String custtype;
	/**
	 * actdetid is a String, while most other ids in this class are longs.
	 */
	private String actdetid;
	/**
	 * A long, so it reads 0 when never set.
	 */
	private long groupId;
	/**入店日期时间*/
	private String arrDateTime;
	/**出店日期时间*/
	private String depDateTime;
	/**
	 * dayRmRateArr is a single String, and this class never splits it, so any per-day values
	 * packed inside it are built and read by callers.
	 */
	private String dayRmRateArr;
	/**销售员的名称*/
	private String resClerk;
	private String equipmentid;

	/**
	 * XML 命名空间
	 */
	@XStreamAsAttribute
	protected String xmlns = "http://webservice.system.business.ipegasus.armitage.com";

	public long getAccId() {
		return accId;
	}

	public void setAccId(long accId) {
		this.accId = accId;
	}

	public long getAdults() {
		return adults;
	}

	/**
	 * No range check: zero or negative counts are stored as given, and the same holds for
	 * setChildren and setRmQty.
	 */
	public void setAdults(long adults) {
		this.adults = adults;
	}

	public String getArrDate() {
		return arrDate;
	}

	/**
	 * Stored verbatim, with no format check and no comparison against depDate.
	 */
	public void setArrDate(String arrDate) {
		this.arrDate = arrDate;
	}

	public String getBookTel() {
		return bookTel;
	}

	public void setBookTel(String bookTel) {
		this.bookTel = bookTel;
	}

	public String getBooker() {
		return booker;
	}

	public void setBooker(String booker) {
		this.booker = booker;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public long getChildren() {
		return children;
	}

	public void setChildren(long children) {
		this.children = children;
	}

	public long getConnectcustid() {
		return connectcustid;
	}

	public void setConnectcustid(long connectcustid) {
		this.connectcustid = connectcustid;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public long getContractId() {
		return contractId;
	}

	public void setContractId(long contractId) {
		this.contractId = contractId;
	}

	public String getCtrName() {
		return ctrName;
	}

	public void setCtrName(String ctrName) {
		this.ctrName = ctrName;
	}

	public long getCustId() {
		return custId;
	}

	public void setCustId(long custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getDepDate() {
		return depDate;
	}

	/**
	 * Accepted without comparing against arrDate, so a departure earlier than arrival is kept
	 * exactly as given.
	 */
	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public String getXmlns() {
		return xmlns;
	}

	/**
	 * Replacing the preset value changes the namespace attribute XStream writes on this element.
	 */
	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getActdetid() {
		return actdetid;
	}

	public void setActdetid(String actdetid) {
		this.actdetid = actdetid;
	}

	public String getBooktelccode() {
		return booktelccode;
	}

	public void setBooktelccode(String booktelccode) {
		this.booktelccode = booktelccode;
	}

	public String getCardtypeCname() {
		return cardtypeCname;
	}

	public void setCardtypeCname(String cardtypeCname) {
		this.cardtypeCname = cardtypeCname;
	}

	public String getCardtypeEname() {
		return cardtypeEname;
	}

	public void setCardtypeEname(String cardtypeEname) {
		this.cardtypeEname = cardtypeEname;
	}

	public String getChgcomp() {
		return chgcomp;
	}

	public void setChgcomp(String chgcomp) {
		this.chgcomp = chgcomp;
	}

	public String getCompCardNo() {
		return compCardNo;
	}

	public void setCompCardNo(String compCardNo) {
		this.compCardNo = compCardNo;
	}

	public String getCreditCard() {
		return creditCard;
	}

	/**
	 * Held as a plain non-transient String, so the value is part of both Java serialization and
	 * XStream output of the order.
	 */
	public void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}

	public String getCreditCardSignName() {
		return creditCardSignName;
	}

	public void setCreditCardSignName(String creditCardSignName) {
		this.creditCardSignName = creditCardSignName;
	}

	public String getCreditDate() {
		return creditDate;
	}

	public void setCreditDate(String creditDate) {
		this.creditDate = creditDate;
	}

	public String getCreditType() {
		return creditType;
	}

	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}

	public String getCurrencycname() {
		return currencycname;
	}

	public void setCurrencycname(String currencycname) {
		this.currencycname = currencycname;
	}

	public String getCurrencycode() {
		return currencycode;
	}

	public void setCurrencycode(String currencycode) {
		this.currencycode = currencycode;
	}

	public String getCurrencyename() {
		return currencyename;
	}

	public void setCurrencyename(String currencyename) {
		this.currencyename = currencyename;
	}

	public String getCusttype() {
		return custtype;
	}

	public void setCusttype(String custtype) {
		this.custtype = custtype;
	}

	public String getCvvCode() {
		return cvvCode;
	}

	/**
	 * Like creditCard, stored as a plain String field and included in both serialized forms of the
	 * order.
	 */
	public void setCvvCode(String cvvCode) {
		this.cvvCode = cvvCode;
	}

	public String getDayRmRateArr() {
		return dayRmRateArr;
	}

	public void setDayRmRateArr(String dayRmRateArr) {
		this.dayRmRateArr = dayRmRateArr;
	}

	public String getDepDateTime() {
		return depDateTime;
	}

	public void setDepDateTime(String depDateTime) {
		this.depDateTime = depDateTime;
	}

	public String getGtdmode() {
		return gtdmode;
	}

	public void setGtdmode(String gtdmode) {
		this.gtdmode = gtdmode;
	}

	public String getHoteladdress() {
		return hoteladdress;
	}

	public void setHoteladdress(String hoteladdress) {
		this.hoteladdress = hoteladdress;
	}

	public String getHoteleaddress() {
		return hoteleaddress;
	}

	public void setHoteleaddress(String hoteleaddress) {
		this.hoteleaddress = hoteleaddress;
	}

	public String getHoteletel() {
		return hoteletel;
	}

	public void setHoteletel(String hoteletel) {
		this.hoteletel = hoteletel;
	}

	public String getIscrmcust() {
		return iscrmcust;
	}

	public void setIscrmcust(String iscrmcust) {
		this.iscrmcust = iscrmcust;
	}

	public String getMembertypeCname() {
		return membertypeCname;
	}

	public void setMembertypeCname(String membertypeCname) {
		this.membertypeCname = membertypeCname;
	}

	public String getMembertypeEname() {
		return membertypeEname;
	}

	public void setMembertypeEname(String membertypeEname) {
		this.membertypeEname = membertypeEname;
	}

	public String getOtherRefCode() {
		return otherRefCode;
	}

	public void setOtherRefCode(String otherRefCode) {
		this.otherRefCode = otherRefCode;
	}

	public String getPaymount() {
		return paymount;
	}

	public void setPaymount(String paymount) {
		this.paymount = paymount;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getRateCodeCName() {
		return rateCodeCName;
	}

	public void setRateCodeCName(String rateCodeCName) {
		this.rateCodeCName = rateCodeCName;
	}

	public String getRateCodeEName() {
		return rateCodeEName;
	}

	public void setRateCodeEName(String rateCodeEName) {
		this.rateCodeEName = rateCodeEName;
	}

	public String getTelccode() {
		return telccode;
	}

	public void setTelccode(String telccode) {
		this.telccode = telccode;
	}

	public BigDecimal getTotal() {
		return total;
	}

	/**
	 * Keeps the caller's reference; since BigDecimal is immutable, later arithmetic by the caller
	 * cannot change it. A null leaves total out of XStream output.
	 */
	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public String getEquipmentid() {
		return equipmentid;
	}

	public void setEquipmentid(String equipmentid) {
		this.equipmentid = equipmentid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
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

	public String getHotelCName() {
		return hotelCName;
	}

	public void setHotelCName(String hotelCName) {
		this.hotelCName = hotelCName;
	}

	public String getHotelEName() {
		return hotelEName;
	}

	public void setHotelEName(String hotelEName) {
		this.hotelEName = hotelEName;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public long getNights() {
		return nights;
	}

	public void setNights(long nights) {
		this.nights = nights;
	}

	public int getPayStatus() {
		return payStatus;
	}

	/**
	 * payStatus and upmpPaystatus are ints that default to 0, so a stored 0 cannot be told apart
	 * from a status that was never set.
	 */
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getResClerk() {
		return resClerk;
	}

	public void setResClerk(String resClerk) {
		this.resClerk = resClerk;
	}

	public long getResId() {
		return resId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	public String getResMode() {
		return resMode;
	}

	public void setResMode(String resMode) {
		this.resMode = resMode;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getRmNo() {
		return rmNo;
	}

	public void setRmNo(String rmNo) {
		this.rmNo = rmNo;
	}

	public long getRmQty() {
		return rmQty;
	}

	public void setRmQty(long rmQty) {
		this.rmQty = rmQty;
	}

	public String getRmType() {
		return rmType;
	}

	public void setRmType(String rmType) {
		this.rmType = rmType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSpecials() {
		return specials;
	}

	public void setSpecials(String specials) {
		this.specials = specials;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStatus() {
		return this.status;
	}

	/**
	 * status and the statusCName and statusEName texts are independent, so setting status leaves
	 * the two texts unchanged until each is set as well.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusCName() {
		return statusCName;
	}

	public void setStatusCName(String statusCName) {
		this.statusCName = statusCName;
	}

	public String getStatusEName() {
		return statusEName;
	}

	public void setStatusEName(String statusEName) {
		this.statusEName = statusEName;
	}

	public int getUpmpPaystatus() {
		return upmpPaystatus;
	}

	public void setUpmpPaystatus(int upmpPaystatus) {
		this.upmpPaystatus = upmpPaystatus;
	}

	public String getChannelcode() {
		return channelcode;
	}

	/** 写入的是操作平台 channel */
	public void setChannel(String channelcode) {
		this.channel = channelcode;
	}

	public String getRmTypeCName() {
		return rmTypeCName;
	}

	public void setRmTypeCName(String rmTypeCName) {
		this.rmTypeCName = rmTypeCName;
	}

	public String getRmTypeEName() {
		return rmTypeEName;
	}

	public void setRmTypeEName(String rmTypeEName) {
		this.rmTypeEName = rmTypeEName;
	}

	public String getRmRate() {
		return rmRate;
	}

	public void setRmRate(String rmRate) {
		this.rmRate = rmRate;
	}

	public String getUpmpPayAmount() {
		return upmpPayAmount;
	}

	public void setUpmpPayAmount(String upmpPayAmount) {
		this.upmpPayAmount = upmpPayAmount;
	}

	public String getResDate() {
		return resDate;
	}

	public void setResDate(String resDate) {
		this.resDate = resDate;
	}

	public String getArrDateTime() {
		return arrDateTime;
	}

	public void setArrDateTime(String arrDateTime) {
		this.arrDateTime = arrDateTime;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getRmTypeAliasCn() {
		return rmTypeAliasCn;
	}

	public void setRmTypeAliasCn(String rmTypeAliasCn) {
		this.rmTypeAliasCn = rmTypeAliasCn;
	}

	public String getRmTypeAliasEn() {
		return rmTypeAliasEn;
	}

	public void setRmTypeAliasEn(String rmTypeAliasEn) {
		this.rmTypeAliasEn = rmTypeAliasEn;
	}
}
