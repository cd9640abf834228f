/*
 * Carries one hotel's identity, contact, system type and interface settings as strings,
 * serializable for storage or transfer. Every field starts as null, and each accessor stores or
 * returns its value unchanged, with no validation. The class also declares a count constant and
 * system type names, which nothing in this class reads.
 */
package org.server.memeber;

import java.io.Serializable;

public class HotelInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization does not derive a version from the class shape. Adding
     * fields stays compatible with older streams, but removing or retyping fields needs care.
     */
    private static final long serialVersionUID = 1L;
    public static final int COUNT = 9;

    /**
     * setSystemtype accepts any string, so nothing here keeps systemtype limited to these four
     * values.
     */
    public static final String SYSTEM_TYPE_PMS = "PMS";
    public static final String SYSTEM_TYPE_FB = "FB";
    public static final String SYSTEM_TYPE_HS = "HS";
    public static final String SYSTEM_TYPE_SPA = "SPA";

    // a. 属性(成员变量): HOTELID、CNAME、ENAME、PHOTO1、PHOTO2
	private String hotelId = null;
	private String cname = null;
	private String ename = null;
	private String photo1 = null;
	private String photo2 = null;
	// b. 属性(成员变量): 地址(ADDRESS)、英文地址(EADDRESS)、电话(TEL)、RMSOURCETYPE
	private String address = null;// 地址(ADDRESS)
	private String eaddress = null;// 英文地址(EADDRESS)
	private String tel = null;// 电话(TEL)
	private String rmsourcetype = null;// RMSOURCETYPE
	private String currency = null;// CURRENCY
	private String systemtype = null;// SYSTEMTYPE;
	private String crsOrder = null;// CRSORDER;
	private String isicrminterface = null;// ISICRMINTERFACE;
	private String icrmsourceorgid = null;// ICRMSOURCEORGID;
	/**
	 * Read and written through getIcrminterfacecode and setIcrminterfacecode, whose names lack
	 * "user", so bean-style mapping by property name sees icrminterfacecode, not
	 * icrminterfaceusercode.
	 */
	private String icrminterfaceusercode = null;// ICRMINTERFACEUSERCODE;
	/**
	 * Held as a plain String like every other field, and it is written out when the object is
	 * serialized because it is not marked transient.
	 */
	private String icrminterfacepassword = null;// ICRMINTERFACEPASSWORD;
	private String icrminterfaceaddress = null;// ICRMINTERFACEADDRESS;
	private String attrib; // 属性
	private String operation; // 是否可操作
	/**
	 * Unlike the fields above, attrib, operation and dbsource have no explicit initializer, though
	 * Java still starts them as null.
	 */
	private String dbsource;
	
	public String getDbsource() {
		return dbsource;
	}
	public void setDbsource(String dbsource) {
		this.dbsource = dbsource;
	}
	public String getHotelId() {
		return hotelId;
	}

	public String getCname() {
		return cname;
	}

	public String getEname() {
		return ename;
	}

	public String getPhoto1() {
		return photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public String getAddress() {
		return address;
	}

	public String getEaddress() {
		return eaddress;
	}

	public String getTel() {
		return tel;
	}

	public String getRmsourcetype() {
		return rmsourcetype;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEaddress(String eaddress) {
		this.eaddress = eaddress;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setRmsourcetype(String rmsourcetype) {
		this.rmsourcetype = rmsourcetype;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getSystemtype() {
		return systemtype;
	}

	public void setSystemtype(String systemtype) {
		this.systemtype = systemtype;
	}

	public String getCrsOrder() {
		return crsOrder;
	}

	public void setCrsOrder(String crsOrder) {
		this.crsOrder = crsOrder;
	}

	public String getIsicrminterface() {
		return isicrminterface;
	}

	public void setIsicrminterface(String isicrminterface) {
		this.isicrminterface = isicrminterface;
	}

	public String getIcrmsourceorgid() {
		return icrmsourceorgid;
	}

	public void setIcrmsourceorgid(String icrmsourceorgid) {
		this.icrmsourceorgid = icrmsourceorgid;
	}

	public String getIcrminterfacecode() {
		return icrminterfaceusercode;
	}

	public void setIcrminterfacecode(String icrminterfacecode) {
		this.icrminterfaceusercode = icrminterfacecode;
	}

	public String getIcrminterfacepassword() {
		return icrminterfacepassword;
	}

	public void setIcrminterfacepassword(String icrminterfacepassword) {
		this.icrminterfacepassword = icrminterfacepassword;
	}

	public String getIcrminterfaceaddress() {
		return icrminterfaceaddress;
	}

	public void setIcrminterfaceaddress(String icrminterfaceaddress) {
		this.icrminterfaceaddress = icrminterfaceaddress;
	}

	public String getAttrib() {
		return attrib;
	}

	public void setAttrib(String attrib) {
		this.attrib = attrib;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
	
}
