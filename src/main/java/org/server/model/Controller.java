/*
 * Answers each screen request by building a fresh ManageXmlModel, calling one of its set...Xml
 * methods to prepare the query and then a get method to read the result. That result is stored in
 * a field which the view reads back through getters. Many queries send the usercode and password
 * held on this object together with ConfigServer.VERSION, so those two must be set through their
 * setters before those queries run. Related queries share a field: every room business query
 * overwrites tableInfoList, the F&B ones tableFBInfoList, and so on, so only the data from the
 * latest call survives.
 */
package org.server.model;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;

public class Controller implements Serializable {

	private static final long serialVersionUID = 1L;
	String searchType;

	String cityCode;
	boolean date;
	/**
	 * Read and written only through getFlag and setFlag; nothing in this class branches on it.
	 */
	int Flag;

	/**
	 * Filled by getBuilding, which also returns it.
	 */
	List<HashMap<String, String>> buildingList;
	String dbsource;
	/**
	 * Credentials forwarded on most queries; this class never fills them itself, only setUsercode
	 * and setPassword do.
	 */
	String usercode;
	String password;
	String userid;

	String language;

	/**
	 * Shared by getPriceInfo, getForecastInfo and the room business queries, so whichever ran
	 * last decides what getTableInfoList returns.
	 */
	List<HashMap<String, String>> tableInfoList;
	List<HashMap<String, String>> tableFBInfoList;
	List<HashMap<String, String>> tableSPAInfoList;
	List<HashMap<String, String>> tableHSInfoList;
	/**
	 * Set only through setTableTotalInfoList, which may put a summed total row in front.
	 */
	List<HashMap<String, String>> tableTotalInfoList;
	List<HashMap<String, String>> forecastInfoList;
	/**
	 * After a successful checkLoginInfo, holds only the hotels that have a usable systems value.
	 */
	List<HashMap<String, String>> hotelInfoList;
	List<HashMap<String, String>> cityInfoList;
	List<HashMap<String, String>> selRmtypeList;
	List<HashMap<String, String>> selRatecodeList;
	List<HashMap<String, String>> outletInfo;
	List<HashMap<String, String>> dataVersionList;

	HotelInfo selHotelInfo;
	HashMap<String, HotelInfo> hotelInfoMap; // 存放登陆时读取的hotelinfo信息
	/**
	 * Set together with tableInfoList by getPriceInfo.
	 */
	String priceType;
	/**
	 * Set together with forecastInfoList by getForecastInfo.
	 */
	String forecastUpdateTime;
	String sourceType;

	public boolean isDate() {
		return date;
	}

	public void setDate(boolean date) {
		this.date = date;
	}

	// 获取登录信息
	public List<HashMap<String, String>> checkLoginInfo(String user, String pass, String versionName) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setLoginXml(user, pass, versionName);

		List<HashMap<String, String>> userList = manageModel.getLoginInfo();
		
		if (userList == null) {
			userList = null;
		}else{
			//生成 hotelInfohashmap
			hotelInfoMap = manageModel.getLoginHotelInfo();
			//生成 hotelinfo hashmap 动作
			hotelInfoList = manageModel.getHotelInfo("hotel");
			//只保留 systems 字段有效的酒店
			List<HashMap<String, String>> hotelList = new ArrayList<HashMap<String, String>>();
			// getHotelInfo("hotel") must return a list here, or size() throws. A hotel is kept
			// only if systems is present, not blank after trimming and free of the text null; for
			// example, " " and "a,null" are dropped and "X1" is kept.
			for (int i = 0; i < hotelInfoList.size(); i++) {
				if (hotelInfoList.get(i).get("systems") != null
						&& !hotelInfoList.get(i).get("systems").trim().equals("")
						&& !hotelInfoList.get(i).get("systems").contains("null")) {
					hotelList.add(hotelInfoList.get(i));
				}
			}
			// Replaces the unfiltered list with the filtered copy, so after this call
			// hotelInfoList holds no hotel without systems.
			this.hotelInfoList = hotelList;
		}
		return userList;
	}

	// 版本检查，是否需要跟新
	public List<HashMap<String, String>> checkVersion(String versionName) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setVersionXml(versionName);

		List<HashMap<String, String>> versionList = manageModel.getVersion();
		if (versionList == null) {
			versionList = null;
		}

		return versionList;
	}

	/**
	 * Needs no credentials, and overwrites cityInfoList with whatever the model returns, null
	 * included.
	 */
	public void getCityInfo() throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();

		manageModel.setCityInfoXml();
		cityInfoList = manageModel.getCityInfo();
	}

	/**
	 * Sends a room-count update and returns only the first result row, or null when the model
	 * returns no list; an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public HashMap<String, String> checkUpdateNumInfo(String hotelid, String rmtype, String begdate, String enddate, String rmqty,
			String versionName) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();

		manageModel.setUpdatenumXml(hotelid, rmtype, begdate, enddate, rmqty, versionName);

		List<HashMap<String, String>> resultList = manageModel.getCheckInfo();

		if (resultList == null) {
			return null;
		}

		return resultList.get(0);
	}

	/**
	 * Same pattern as checkUpdateNumInfo, but for a rate update: only the first row comes back,
	 * and null if there is no list.
	 */
	public HashMap<String, String> checkUpdatePriceInfo(String hotelid, String ratecode, String rmtype, String begdate, String enddate,
			String rate, String versionName) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();

		manageModel.setUpdatepriceXml(hotelid, ratecode, rmtype, begdate, enddate, rate, versionName);

		List<HashMap<String, String>> resultList = manageModel.getCheckInfo();

		if (resultList == null) {
			return null;
		}

		return resultList.get(0);
	}

	/**
	 * Overwrites tableInfoList, the same field the room business queries fill, and takes priceType
	 * from the same model call.
	 */
	public void getPriceInfo(String hotelid, String ratecode, String rmtype, String begdate, String enddate) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setQuerypriceXml(hotelid, ratecode, rmtype, begdate, enddate);

		tableInfoList = manageModel.getPriceInfo();
		priceType = manageModel.getPriceType();
	}



	// forecast
	public void getForecastInfo(String hotelid, String rmtype, String begdate, String enddate, String days) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setForecastXml(hotelid, rmtype, begdate, enddate, days, this.usercode, this.password, ConfigServer.VERSION);

		tableInfoList = forecastInfoList = manageModel.getForecastInfo();
		forecastUpdateTime = manageModel.getForecastUpdateTime();
	}

	// businessinfo
	public void getBusinessInfo(String hotelid, String date, String building) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setBusinessXml(hotelid, date, this.usercode, this.password, ConfigServer.VERSION, building);

		tableInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * Range query from begdate to enddate; its result replaces tableInfoList, just as the
	 * single-day form does.
	 */
	public void getBusinessInfoFromPSP(String hotelid, String begdate, String enddate, String building, String grainiess, String index)
			throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setBusinessXmlForPSP(hotelid, begdate, enddate, this.usercode, this.password, ConfigServer.VERSION, building, "", "");

		tableInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * Sends only the credentials, without ConfigServer.VERSION, and writes a trace line to
	 * standard output before it queries.
	 */
	public void getBusinessInfo2(String hotelid, String date) throws IOException {
		System.out.println("setBusinessXml2");
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setBusinessXml2(hotelid, date, this.usercode, this.password);

		tableInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * Fills tableFBInfoList from a query keyed by systype and opoint rather than by an outlet
	 * code.
	 */
	public void getFBRealTimeBusinessInfo(String hotelid, String date, String systype, String opoint) throws IOException {
		System.out.println("setFBBusinessXml2");
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setFBRealTimeBusinessXml(hotelid, date, this.usercode, this.password, systype, opoint);

		tableFBInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * Single-day F&B query for one outlet; it shares tableFBInfoList with the other F&B calls.
	 */
	public void getFBBusinessInfo(String hotelid, String date, String outletcode) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setFBBusinessXml(hotelid, date, outletcode, this.usercode, this.password, ConfigServer.VERSION);
		
		tableFBInfoList = manageModel.getBusinessInfo();

	}

	public void getFBBusinessInfoForPSP(String hotelid, String begdate, String enddate, String outletcode, String grainiess, String index)
			throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setFBBusinessXmlForPSP(hotelid, begdate, enddate, outletcode, this.usercode, this.password, ConfigServer.VERSION, "", "");

		tableFBInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * The SPA and HS queries follow the room pattern, but each keeps its own list, so they never
	 * overwrite tableInfoList.
	 */
	public void getSPABusinessInfo(String hotelid, String date) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setSPABusinessXml(hotelid, date, this.usercode, this.password, ConfigServer.VERSION);

		tableSPAInfoList = manageModel.getBusinessInfo();

	}

	public void getSPABusinessInfoForPSP(String hotelid, String begdate, String enddate, String graininess, String index) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setSPABusinessXmlForPSP(hotelid, begdate, enddate, this.usercode, this.password, ConfigServer.VERSION, "", "");

		tableSPAInfoList = manageModel.getBusinessInfo();

	}

	public void getHSBusinessInfo(String hotelid, String date) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setHSBusinessXml(hotelid, date, this.usercode, this.password, ConfigServer.VERSION);

		tableHSInfoList = manageModel.getBusinessInfo();

	}

	public void getHSBusinessInfoForPSP(String hotelid, String begdate, String enddate, String graininess, String index) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setHSBusinessXmlForPSP(hotelid, begdate, enddate, this.usercode, this.password, ConfigServer.VERSION, "", "");

		tableHSInfoList = manageModel.getBusinessInfo();

	}

	/**
	 * Stores through setTableTotalInfoList rather than by plain assignment, so a null result
	 * becomes an empty list and a result with several rows gets a total row added.
	 */
	public void getTotalBusinessInfo(String hotelid, String begdate, String enddate, String systemtype) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setTotalBusinessXml(hotelid, begdate, enddate, systemtype, this.usercode, this.password, ConfigServer.VERSION);

		setTableTotalInfoList(manageModel.getBusinessInfo());

	}

	public void getRmtypeInfo(String hotelid) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setRmtypeXml(hotelid, this.usercode, this.password, ConfigServer.VERSION);

		selRmtypeList = manageModel.getRmtypeInfo();

	}

	/**
	 * Unlike getRmtypeInfo, sends only the hotel id and no credentials.
	 */
	public void getRatecodeInfo(String hotelid) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setRatecodeXml(hotelid);

		selRatecodeList = manageModel.getRatecodeInfo();

	}

	public void getOutletInfo(String hotelid) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setOutletXml(hotelid, this.usercode, this.password, ConfigServer.VERSION);

		outletInfo = manageModel.getOutletInfo();

	}

	/**
	 * Searches hotels by city and name for the userid field, which only setUserid fills; the list
	 * is returned but not stored.
	 */
	public List<HashMap<String, String>> getHotelInfo(String city, String hotelname) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setHotelInfoXml(city, hotelname, userid);

		List<HashMap<String, String>> hotelList = manageModel.getHotelInfo();

		if (hotelList == null) {
			hotelList = null;
		}

		return hotelList;
	}

	/**
	 * Needs no credentials, and replaces dataVersionList.
	 */
	public void getDataVersion(String hotelid, String begdate, String outletcode, String systemtype) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setDataVersionXml(hotelid, begdate, outletcode, systemtype);

		dataVersionList = manageModel.getDataVersion();

	}

	public List<HashMap<String, String>> getBuilding(String hotelid) throws IOException {
		ManageXmlModel manageModel = new ManageXmlModel();
		manageModel.setBuildingXml(hotelid, this.usercode, this.password, ConfigServer.VERSION);

		buildingList = manageModel.getBuilding();

		return buildingList;
	}

//=================================================================================
//=================================================================================
	public List<HashMap<String, String>> getHotelInfoList() {
		return hotelInfoList;
	}

	public void setHotelInfoList(List<HashMap<String, String>> hotelInfoList) {
		this.hotelInfoList = hotelInfoList;
	}

	public List<HashMap<String, String>> getSelRmtypeList() {
		return selRmtypeList;
	}

	public List<HashMap<String, String>> getSelRatecodeList() {
		return selRatecodeList;
	}

	public void setSelRmtypeList(List<HashMap<String, String>> selRmtypeList) {
		this.selRmtypeList = selRmtypeList;
	}

	public List<HashMap<String, String>> getTableInfoList() {
		return tableInfoList;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public List<HashMap<String, String>> getCityInfoList() {
		return cityInfoList;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public HotelInfo getSelHotelInfo() {
		return selHotelInfo;
	}

	public void setSelHotelInfo(HotelInfo selHotelInfo) {
		this.selHotelInfo = selHotelInfo;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public HashMap<String, HotelInfo> getHotelInfoMap() {
		return hotelInfoMap;
	}

	public void setHotelInfoMap(HashMap<String, HotelInfo> hotelInfoMap) {
		this.hotelInfoMap = hotelInfoMap;
	}

	public List<HashMap<String, String>> getTableFBInfoList() {
		return tableFBInfoList;
	}

	public void setTableFBInfoList(List<HashMap<String, String>> tableFBInfoList) {
		this.tableFBInfoList = tableFBInfoList;
	}

	public List<HashMap<String, String>> getForecastInfoList() {
		return forecastInfoList;
	}

	public void setForecastInfoList(List<HashMap<String, String>> forecastInfoList) {
		this.forecastInfoList = forecastInfoList;
	}

	public List<HashMap<String, String>> getTableSPAInfoList() {
		return tableSPAInfoList;
	}

	public void setTableSPAInfoList(List<HashMap<String, String>> tableSPAInfoList) {
		this.tableSPAInfoList = tableSPAInfoList;
	}

	public List<HashMap<String, String>> getTableHSInfoList() {
		return tableHSInfoList;
	}

	public void setTableHSInfoList(List<HashMap<String, String>> tableHSInfoList) {
		this.tableHSInfoList = tableHSInfoList;
	}

	public List<HashMap<String, String>> getTableTotalInfoList() {
		return tableTotalInfoList;
	}

	/**
	 * Keeps the given list itself, not a copy, so inserting the total row also changes the
	 * caller's list.
	 */
	public void setTableTotalInfoList(List<HashMap<String, String>> tableTotalInfoList) {

		if (tableTotalInfoList != null) {
			this.tableTotalInfoList = tableTotalInfoList;

			// Only two or more rows get a total row; a list with one row or with none is stored as
			// it is.
			if (this.tableTotalInfoList.size() > 1) {

				HashMap<String, String> addValue = new HashMap<String, String>();

				addValue.put("cname", "总收入");
				addValue.put("ename", "Total Revenue");

				double tValue = 0d;

				for (HashMap<String, String> tMap : this.tableTotalInfoList) {
					// Each row needs a value entry holding a number, with commas allowed; for
					// example, "1,200.50" and "300" sum to 1500.5. A missing value throws
					// NullPointerException, and a non-numeric one throws NumberFormatException.
					tValue = tValue + Double.valueOf(tMap.get("value").replaceAll(",", ""));
				}

				// Formats with grouping and two decimals, so 1500.5 becomes "1,500.50" in a locale
				// that groups with commas.
				addValue.put("value", new DecimalFormat("##,###,###,###,##0.00").format(tValue));

				// Inserted after the sum is taken, so the total row is not counted in itself;
				// passing the same list in again would count it.
				this.tableTotalInfoList.add(0, addValue);
			}

		} else {
			// A null input becomes an empty list, so once this setter has run,
			// getTableTotalInfoList returns a list rather than null.
			this.tableTotalInfoList = new ArrayList<HashMap<String, String>>();
		}

	}

	public void setTableInfoList(List<HashMap<String, String>> tableInfoList) {
		this.tableInfoList = tableInfoList;
	}

	
	public List<HashMap<String, String>> getDataVersionList() {
		return dataVersionList;
	}

	public void setDataVersionList(List<HashMap<String, String>> dataVersionList) {
		this.dataVersionList = dataVersionList;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<HashMap<String, String>> getOutletInfo() {
		return outletInfo;
	}

	public void setOutletInfo(List<HashMap<String, String>> outletInfo) {
		this.outletInfo = outletInfo;
	}

	public String getForecastUpdateTime() {
		return forecastUpdateTime;
	}

	public void setForecastUpdateTime(String forecastUpdateTime) {
		this.forecastUpdateTime = forecastUpdateTime;
	}

	/**
	 * Returns whatever the last getBuilding call stored, or null if it has not run.
	 */
	public List<HashMap<String, String>> getBuildingList(String hotelId) {
		return buildingList;
	}

	public String getDbsource() {
		return dbsource;
	}

	public void setDbsource(String dbsource) {
		this.dbsource = dbsource;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

}
