/*
 * Builds XML request bodies for a remote service and turns its XML replies into Java collections.
 * Each set* method overwrites the one xml field with a doc of item name/value pairs, always ending
 * with an action item that selects the server operation. Caller values pass through xmlText first.
 * A get* method must follow: it calls getContent, which logs the request with the pass value
 * masked, posts xml through PostXml, and returns the reply for SAXParse or ParseHotelInfo to read.
 * Because xml is instance state, one object serves one request at a time, and a getter called
 * before any setter hands null to PostXml.
 */
package org.server.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.memeber.HotelInfo;
import org.server.tool.ParseHotelInfo;
import org.server.tool.PostXml;
import org.server.tool.SAXParse;

/**
 * @ClassName: ManageXmlModel
 * @Description: 连接外网的参数部分处理
 */
public class ManageXmlModel {

	/**
	 * The only state: the body built by the most recent set* call. Every getter posts whatever is
	 * here, so the right setter must run first. Nothing clears it after a post, so calling two
	 * getters in a row sends the same request twice.
	 */
	String xml;

	/**
	 * Escapes the five XML special characters so a caller value stays as text inside its value
	 * element. A null argument comes back as null, and string concatenation then writes the four
	 * letters null into the element, so the server receives the word null rather than an empty
	 * value.
	 */
	private static String xmlText(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand has to be replaced first. If it ran later, the & that &lt; introduces
		// would turn into &amp;lt;. Example: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * @param city
	 * @param hotelname
	 * @param userid
	 * @return void
	 * @Title: setHotelInfoXml
	 * @Description: 获得城市列表，根据城市获得酒店列表
	 */
	public void setHotelInfoXml(String city, String hotelname, String userid) {
		// Hotel list query: city, hotelname and userid are escaped into their items and the action
		// is gethotellist. This declaration says UTF-8 in upper case where most others say utf-8;
		// XML treats encoding names without regard to case.
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<doc>"
				+ "<item>" + "<name>city</name>" + "<value>" + xmlText(city)
				+ "</value>" + "</item>" + "<item>" + "<name>hotelname</name>"
				+ "<value>" + xmlText(hotelname) + "</value>" + "</item>" + "<item>"
				+ "<name>userid</name>" + "<value>" + xmlText(userid) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>gethotellist</value>" + "</item>" + "</doc>";
	}

	/**
	 * @return void
	 * @Title: setCityInfoXml
	 * @Description: 获取kcp服务器上的城市信息列表
	 */
	public void setCityInfoXml() {
		// Takes no input, so the body is always the same single action item, getcity.
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<doc>"
				+ "<item>" + "<name>action</name>"
				+ "<value>getcity</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param user
	 * @param pass
	 * @param versionName
	 * @return void
	 * @Title: setLoginXml
	 * @Description: 登录部分的xml
	 */
	public void setLoginXml(String user, String pass, String versionName) {
		// Login request. Only user, pass and versionName come from the caller; pagesize 20, pageno
		// 1, from android and the type value are fixed text. The pass item is the one getContent
		// hides in its log line.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>pagesize</name>" + "<value>20</value>" + "</item>"
				+ "<item>" + "<name>pageno</name>" + "<value>1</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>login</value>" + "</item>" + "<item>"
				+ "<name>from</name>" + "<value>android</value>" + "</item>"
				+ "<item>" + "<name>v</name>" + "<value>" + xmlText(versionName)
				+ "</value>" + "</item>" + "<item>" + "<name>type</name>"
				+ "<value>FCADMIN</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param versionName
	 * @return void
	 * @Title: setVersionXml
	 * @Description: 版本检测
	 */
	public void setVersionXml(String versionName) {
		// Version check. The type item takes ConfigServer.APP_TYPE_ONE_LINK, so a change to that
		// constant changes every version request; only versionName comes from the caller.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>action</name>"
				+ "<value>getversion</value>" + "</item>" + "<item>"
				+ "<name>from</name>" + "<value>android</value>" + "</item>"
				+ "<item>" + "<name>v</name>" + "<value>" + xmlText(versionName)
				+ "</value>" + "</item>" + "<item>" + "<name>type</name>"
				+ "<value>" + ConfigServer.APP_TYPE_ONE_LINK + "</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param begdate
	 * @param user
	 * @param pass
	 * @param versionName
	 * @param building
	 * @return void
	 * @Title: setBusinessXml
	 * @Description: 经营表现部分
	 */
	public void setBusinessXml(String hotelname, String begdate, String user,
			String pass, String versionName, String building) {
		// Report request with action getreport. Whatever the caller passes as hotelname is sent
		// under the item name hotelid, here and in every request below.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>"
				+ xmlText(pass) + "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>building</name>" + "<value>" + xmlText(building) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getreport</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param begdate
	 * @param enddate
	 * @param user
	 * @param pass
	 * @param versionName
	 * @param building
	 * @param graininess
	 * @param index
	 * @return void
	 * @Title: setBusinessXmlForPSP
	 * @Description: 总经营PSP
	 */
	public void setBusinessXmlForPSP(String hotelname, String begdate,
			String enddate, String user, String pass, String versionName,
			String building, String graininess, String index) {
		// Builds the same getreport action as setBusinessXml, with enddate, graininess and index
		// items added between the credential and action items.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>building</name>" + "<value>"
				+ xmlText(building) + "</value>" + "</item>" + "<item>"
				+ "<name>graininess</name>" + "<value>" + xmlText(graininess)
				+ "</value>" + "</item>" + "<item>" + "<name>index</name>"
				+ "<value>" + xmlText(index) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getreport</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @Description: 总经营实时部分
	 * @param hotelname
	 * @param begdate
	 * @param user
	 * @param pass
	 * @return void
	 */
	public void setBusinessXml2(String hotelname, String begdate, String user,
			String pass) {
		// Real-time request with action getRealTimeData. There is no enddate parameter, so begdate
		// fills both the begdate and enddate items and the range has equal ends. No version item
		// is sent.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>hotelid</name>" + "<value>" + xmlText(hotelname) + "</value>"
				+ "</item>" + "<item>" + "<name>begdate</name>" + "<value>"
				+ xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(begdate) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getRealTimeData</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param begdate
	 * @param user
	 * @param pass
	 * @param systype
	 * @param opoint
	 * @return void
	 * @Title: setFBRealTimeBusinessXml
	 * @Description: F&B实时
	 */
	public void setFBRealTimeBusinessXml(String hotelname, String begdate,
			String user, String pass, String systype, String opoint) {

		// Adds systype and opoint to the setBusinessXml2 layout. The enddate item again repeats
		// begdate, so the range starts and ends on the same value.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>hotelid</name>" + "<value>" + xmlText(hotelname) + "</value>"
				+ "</item>" + "<item>" + "<name>begdate</name>" + "<value>"
				+ xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(begdate) + "</value>"
				+ "</item>" + "<item>" + "<name>systype</name>" + "<value>"
				+ xmlText(systype) + "</value>" + "</item>" + "<item>"
				+ "<name>opoint</name>" + "<value>" + xmlText(opoint) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getRealTimeData</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param begdate
	 * @param opoint
	 * @param user
	 * @param pass
	 * @param versionName
	 * @return void
	 * @Title: setFBBusinessXml
	 * @Description: F&B经营表现
	 */
	public void setFBBusinessXml(String hotelname, String begdate,
			String opoint, String user, String pass, String versionName) {
		// F&B report with action getFBreport. Besides the hotel, date, credential and version
		// fields, opoint is the only extra item.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>opoint</name>" + "<value>" + xmlText(opoint) + "</value>"
				+ "</item>" + "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getFBreport</value>" + "</item>" + "</doc>";
	}

	/**
	 * @Description: F&B经营表现PSP
	 * @param hotelname
	 * @param begdate
	 * @param enddate
	 * @param opoint
	 * @param user
	 * @param pass
	 * @param versionName
	 * @param graininess
	 * @param index
	 * @return void
	 */
	public void setFBBusinessXmlForPSP(String hotelname, String begdate,
			String enddate, String opoint, String user, String pass,
			String versionName, String graininess, String index) {
		// Extended form of setFBBusinessXml: the same getFBreport action, with enddate, graininess
		// and index added.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>opoint</name>" + "<value>"
				+ xmlText(opoint) + "</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>graininess</name>" + "<value>" + xmlText(graininess)
				+ "</value>" + "</item>" + "<item>" + "<name>index</name>"
				+ "<value>" + xmlText(index) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getFBreport</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * Builds a getSPAreport request from the hotel, begin date, credentials and version, with no
	 * end date.
	 */
	public void setSPABusinessXml(String hotelname, String begdate,
			String user, String pass, String versionName) {
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getSPAreport</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @Description: SPA经营表现PSP
	 * @param hotelname
	 * @param begdate
	 * @param enddate
	 * @param user
	 * @param pass
	 * @param versionName
	 * @param graininess
	 * @param index
	 * @return void
	 */
	public void setSPABusinessXmlForPSP(String hotelname, String begdate,
			String enddate, String user, String pass, String versionName,
			String graininess, String index) {
		// Extended form of setSPABusinessXml, adding enddate, graininess and index to the
		// getSPAreport action.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>graininess</name>" + "<value>"
				+ xmlText(graininess) + "</value>" + "</item>" + "<item>"
				+ "<name>index</name>" + "<value>" + xmlText(index) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getSPAreport</value>" + "</item>" + "</doc>";
	}

	/**
	 * Same five parameters and item layout as setSPABusinessXml; only the action value getHSreport
	 * differs.
	 */
	public void setHSBusinessXml(String hotelname, String begdate,
			String user, String pass, String versionName) {
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getHSreport</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @Description: Head Shop经营表现PSP
	 * @param hotelname
	 * @param begdate
	 * @param enddate
	 * @param user
	 * @param pass
	 * @param versionName
	 * @param graininess
	 * @param index
	 * @return void
	 */
	public void setHSBusinessXmlForPSP(String hotelname, String begdate,
			String enddate, String user, String pass, String versionName,
			String graininess, String index) {
		// Extended form of setHSBusinessXml: adds enddate, graininess and index while keeping
		// action getHSreport.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>graininess</name>" + "<value>"
				+ xmlText(graininess) + "</value>" + "</item>" + "<item>"
				+ "<name>index</name>" + "<value>" + xmlText(index) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getHSreport</value>" + "</item>" + "</doc>";
	}

	/**
	 * Builds a getTotalReport request. Unlike the per-area reports, it carries both enddate and
	 * systype but no graininess or index.
	 */
	public void setTotalBusinessXml(String hotelname, String begdate,
			String enddate, String systype, String user, String pass,
			String versionName) {
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>systype</name>" + "<value>"
				+ xmlText(systype) + "</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getTotalReport</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param begdate
	 * @param opoint
	 * @param systype
	 * @return void
	 * @Title: setDataVersionXml
	 * @Description: 设置数据各版本号的xml
	 */
	public void setDataVersionXml(String hotelname, String begdate,
			String opoint, String systype) {
		// Data version query. The systype parameter goes out under the item name type, and no
		// user, pass or version item is included.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>begdate</name>"
				+ "<value>" + xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>type</name>" + "<value>" + xmlText(systype) + "</value>"
				+ "</item>" + "<item>" + "<name>opoint</name>" + "<value>"
				+ xmlText(opoint) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getDataVersion</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param rmtype
	 * @param begdate
	 * @param enddate
	 * @param days
	 * @param user
	 * @param pass
	 * @param versionName
	 * @return void
	 * @Title: setForecastXml
	 * @Description: 预报
	 */
	public void setForecastXml(String hotelname, String rmtype, String begdate,
			String enddate, String days, String user, String pass,
			String versionName) {
		// Forecast request with action getrmtypeview; the days parameter is sent under the item
		// name querydays. Each getter call posts xml again, so reading both getForecastInfo and
		// getForecastUpdateTime after this setter costs two round trips.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>rmtype</name>"
				+ "<value>" + xmlText(rmtype) + "</value>" + "</item>" + "<item>"
				+ "<name>begdate</name>" + "<value>" + xmlText(begdate) + "</value>"
				+ "</item>" + "<item>" + "<name>enddate</name>" + "<value>"
				+ xmlText(enddate) + "</value>" + "</item>" + "<item>"
				+ "<name>querydays</name>" + "<value>" + xmlText(days) + "</value>"
				+ "</item>" + "<item>" + "<name>user</name>" + "<value>" + xmlText(user)
				+ "</value>" + "</item>" + "<item>" + "<name>pass</name>"
				+ "<value>" + xmlText(pass) + "</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getrmtypeview</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param ratecode
	 * @param rmtype
	 * @param begdate
	 * @param enddate
	 * @return void
	 * @Title: setQuerypriceXml
	 * @Description: 查询价格
	 */
	public void setQuerypriceXml(String hotelname, String ratecode,
			String rmtype, String begdate, String enddate) {
		// Rate query with action getrate. Only hotel, ratecode, rmtype and the date range are
		// sent; there are no credentials or version.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>ratecode</name>"
				+ "<value>" + xmlText(ratecode) + "</value>" + "</item>" + "<item>"
				+ "<name>rmtype</name>" + "<value>" + xmlText(rmtype) + "</value>"
				+ "</item>" + "<item>" + "<name>begdate</name>" + "<value>"
				+ xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getrate</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param rmtype
	 * @param begdate
	 * @param enddate
	 * @param rmqty
	 * @param versionName
	 * @return void
	 * @Title: setUpdatenumXml
	 * @Description: 修改房间数
	 */
	public void setUpdatenumXml(String hotelname, String rmtype, String begdate,
			String enddate, String rmqty, String versionName) {
		// Allotment update: rmqty carries the room count for rmtype from begdate to enddate. The
		// from, type and action items are fixed, and this body has no user or pass item.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>rmtype</name>"
				+ "<value>" + xmlText(rmtype) + "</value>" + "</item>" + "<item>"
				+ "<name>begdate</name>" + "<value>" + xmlText(begdate) + "</value>"
				+ "</item>" + "<item>" + "<name>enddate</name>" + "<value>"
				+ xmlText(enddate) + "</value>" + "</item>" + "<item>"
				+ "<name>rmqty</name>" + "<value>" + xmlText(rmqty) + "</value>"
				+ "</item>" + "<item>" + "<name>from</name>"
				+ "<value>android</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>type</name>"
				+ "<value>FCADMIN</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>updateallotment</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param ratecode
	 * @param rmtype
	 * @param begdate
	 * @param enddate
	 * @param rate
	 * @param versionName
	 * @return void
	 * @Title: setUpdatepriceXml
	 * @Description: 修改房价
	 */
	public void setUpdatepriceXml(String hotelname, String ratecode,
			String rmtype, String begdate, String enddate, String rate,
			String versionName) {
		// Follows the setUpdatenumXml layout with ratecode added and rate in place of rmqty. The
		// action is updaterate, and the from and type items keep the same fixed values.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>ratecode</name>"
				+ "<value>" + xmlText(ratecode) + "</value>" + "</item>" + "<item>"
				+ "<name>rmtype</name>" + "<value>" + xmlText(rmtype) + "</value>"
				+ "</item>" + "<item>" + "<name>begdate</name>" + "<value>"
				+ xmlText(begdate) + "</value>" + "</item>" + "<item>"
				+ "<name>enddate</name>" + "<value>" + xmlText(enddate) + "</value>"
				+ "</item>" + "<item>" + "<name>rate</name>" + "<value>" + xmlText(rate)
				+ "</value>" + "</item>" + "<item>" + "<name>from</name>"
				+ "<value>android</value>" + "</item>" + "<item>"
				+ "<name>v</name>" + "<value>" + xmlText(versionName) + "</value>"
				+ "</item>" + "<item>" + "<name>type</name>"
				+ "<value>FCADMIN</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>updaterate</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param user
	 * @param pass
	 * @param versionName
	 * @return void
	 * @Title: setRmtypeXml
	 * @Description: 获得房型 ，rmtype 房间类型
	 */
	public void setRmtypeXml(String hotelname, String user, String pass,
			String versionName) {
		// Room type list request: hotel, credentials and version, with action getrmtype.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>user</name>"
				+ "<value>" + xmlText(user) + "</value>" + "</item>" + "<item>"
				+ "<name>pass</name>" + "<value>" + xmlText(pass) + "</value>"
				+ "</item>" + "<item>" + "<name>v</name>" + "<value>"
				+ xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getrmtype</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @return void
	 * @Title: setRatecodeXml
	 * @Description: 获得房价 ，ratecode 房价 (从这个xml 得到CurrencyType)
	 */
	public void setRatecodeXml(String hotelname) {
		// The smallest hotel request: only hotelid and action getratecode.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>action</name>"
				+ "<value>getratecode</value>" + "</item>" + "</doc>";
	}

	/**
	 * @param hotelname
	 * @param user
	 * @param pass
	 * @param versionName
	 * @return void
	 * @Title: setOutletXml
	 * @Description: 获得营业点 ，outlet 营业点
	 */
	public void setOutletXml(String hotelname, String user, String pass,
			String versionName) {
		// Outlet list request. outlettype is always the fixed text 20, whatever the caller passes.
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>" + "<name>outlettype</name>"
				+ "<value>20</value>" + "</item>" + "<item>"
				+ "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getoutlets</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * Building list request shaped like setOutletXml. A fixed category item of 10 stands where
	 * outlettype was, and the action is getbuilding.
	 */
	public void setBuildingXml(String hotelname, String user, String pass,
			String versionName) {
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<doc>"
				+ "<item>" + "<name>hotelid</name>" + "<value>" + xmlText(hotelname)
				+ "</value>" + "</item>" + "<item>"
				+ "<name>category</name>" + "<value>10</value>" + "</item>"
				+ "<item>" + "<name>user</name>" + "<value>" + xmlText(user) + "</value>"
				+ "</item>" + "<item>" + "<name>pass</name>" + "<value>" + xmlText(pass)
				+ "</value>" + "</item>" + "<item>" + "<name>v</name>"
				+ "<value>" + xmlText(versionName) + "</value>" + "</item>" + "<item>"
				+ "<name>action</name>" + "<value>getbuilding</value>"
				+ "</item>" + "</doc>";
	}

	/**
	 * @return
	 * @throws IOException String
	 * @Title: getContent
	 * @Description: 获得kcp传回XML字符串信息
	 */
	public String getContent() throws IOException {
		// The log line masks only the text between the pass name/value tags and the next <.
		// Because xmlText turns every < in a password into &lt;, that span is the whole escaped
		// password. A null xml is printed as null rather than reaching replaceAll.
		String content = null;
		// 日志中隐藏密码
		System.out.println("Model_xml=" + (xml == null ? null : xml.replaceAll(
				"<name>pass</name><value>[^<]*</value>",
				"<name>pass</name><value>***</value>")));
		// A new PostXml is made for each call and its result is returned as is. An IOException
		// from it propagates out of every getter, because none of them catches it.
		content = new PostXml().post(xml);
		System.out.println("Model_content=" + content);
		return content;
	}

	/**
	 * @return
	 * @throws IOException List<HashMap<String,String>>
	 * @Title: getHotelInfo
	 * @Description: 获取传回信息的键值关系
	 */
	public List<HashMap<String, String>> getHotelInfo() throws IOException {
		// Uses hotellist as the record tag. The overload takes another tag for replies that wrap
		// each hotel in a different element.
		return getHotelInfo("hotellist");
	}

	/**
	 * Posts the current xml and, when a reply arrives, collects one map for each mTagName record.
	 * A null reply returns null, not an empty list.
	 */
	public List<HashMap<String, String>> getHotelInfo(String mTagName)
			throws IOException {
		List<HashMap<String, String>> listhotels = null;
		String content = getContent();
		System.out.println("content=" + content);
		// 解析xml，以mTagName为母节点并指定子节点信息
		if (content != null) {
			// These names are the fields handed to SAXParse. To read a new field from the reply,
			// add its name to this array.
			listhotels = new SAXParse(mTagName, new String[]{"hotelid", "code",
					"hcname", "cname", "ename", "hename", "hpic1", "hpic2",
					"address", "eaddress", "operation", "tel", "currency",
					"rmsourcetype", "systems", "attrib", "dbsource",
					"icrminterfaceaddress", "icrminterfaceusercode",
					"icrminterfacepassword", "icrmsourceorgid",
					"isicrminterface", "crsOrder"}).execute(content);
			/*
			 * 键值关系 hotelid-酒店id code-酒店代码 hcname-酒店中文全称 cname-酒店中文简称
			 * ename-酒店英文简称 hename-酒店附加信息 hpic1-酒店图片1 hpic2-酒店图片2 address-酒店中文地址
			 * eaddress-酒店英文地址 operation-楼层管道 tel-酒店电话 currency-酒店货币 rmsourcetype-房间来源类型
			 * systems-是否安装F&B或SPA monitor attrib-酒店系统 dbsource-酒店系统
			 * icrminterfaceaddress-地址 icrminterfaceusercode-用户名
			 * icrminterfacepassword-密码 icrmsourceorgid-酒店 ID isicrminterface-是否是CRS酒店
			 * crsOrder-0或1(订单来源：0：自家订单，1：CRS订单)
			 */
		}
		return listhotels;
	}

	/**
	 * 获得用户信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getLoginInfo() throws IOException {
		// Reads user records with the fields named below. A null reply leaves the result null.
		List<HashMap<String, String>> listusers = null;
		String content = getContent();
		if (content != null) {
			// 母节点用户 子节点 userid-用户id code-用户代码 cname-用户中文名称
			// ename-用户英文名称 hsize
			listusers = new SAXParse("user", new String[]{"userid", "code",
					"cname", "ename", "hsize"}).execute(content);
		}
		return listusers;
	}

	// 获得HotelInfoMap<String, HotelInfo>
	public HashMap<String, HotelInfo> getLoginHotelInfo() throws IOException {
		// This reply goes to ParseHotelInfo instead of SAXParse, which yields HotelInfo objects
		// keyed as ParseHotelInfo decides. A null reply gives a null map.
		HashMap<String, HotelInfo> map = null;
		String content = getContent();
		if (content != null) {
			ParseHotelInfo parseHotelInfo = new ParseHotelInfo(content);
			map = parseHotelInfo.getHotelInfoMap();
		}
		return map;
	}

	/**
	 * 获得程序版本相关信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getVersion() throws IOException {
		List<HashMap<String, String>> listversion = null;
		String content = getContent();
		if (content != null) {
			// getVersion, getCheckInfo and getDataVersion all read info records but keep different
			// fields. Here they are v, f, code and the two names; getCheckInfo keeps code, and
			// getDataVersion keeps code and value.
			listversion = new SAXParse("info", new String[]{"v", "f", "code", "cname",
					"ename"}).execute(content);
		}
		return listversion;
	}

	/**
	 * 获得签退信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getCheckInfo() throws IOException {
		List<HashMap<String, String>> listcheckinfo = null;
		String content = getContent();
		if (content != null) {
			// Same info record tag as getVersion, but only code, cname and ename are kept.
			listcheckinfo = new SAXParse("info", new String[]{"code",
					"cname", "ename"}).execute(content);
		}
		return listcheckinfo;
	}

	/**
	 * 获得房价信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getPriceInfo() throws IOException {
		List<HashMap<String, String>> listprice = null;
		String content = getContent();
		if (content != null) {
			// Reads ratelist records, keeping ratecode and code side by side in each map.
			listprice = new SAXParse("ratelist", new String[]{"ratecode",
					"code", "cname", "ename"}).execute(content);
		}
		return listprice;
	}

	/**
	 * 货币
	 *
	 * @return String
	 * @throws IOException
	 */
	public String getPriceType() throws IOException {
		// Starts as an empty string. A reply with no usable currency text returns empty, and a
		// missing reply returns null, so callers must tell the two apart.
		String type = "";
		String content = getContent();
		if (content != null) {
			// The test is greater than zero, so the word must appear after the first character. A
			// match at index 0 counts as no match and leaves the empty string.
			if (content.indexOf("currency") > 0) {
				type = content.substring(content.indexOf("currency"),
						content.length());
				// Worked example: for a reply containing <currency>USD</currency>, the tail from
				// the first currency is currency>USD</currency> and onward. Cutting at the first
				// </ leaves currency>USD, and dropping everything through the first > leaves USD.
				// If no </ follows, the tail beginning with the word currency is returned whole.
				if (type.indexOf("</") > 0) {
					type = type.substring(0, type.indexOf("</"));
					type = type.substring(type.indexOf(">") + 1);
				}
			}

		} else {
			// A missing reply gives null here, while an empty string means a reply arrived without
			// the expected text.
			type = null;
		}
		return type;
	}

	/**
	 * 预报
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getForecastInfo() throws IOException {
		List<HashMap<String, String>> listforecast = null;
		String content = getContent();
		if (content != null) {
			// Forecast rows come from viewlist records, keeping code, rmqty and value.
			listforecast = new SAXParse("viewlist", new String[]{"code",
					"rmqty", "value"}).execute(content);
		}
		return listforecast;
	}

	/**
	 * @return String
	 * @throws IOException
	 * @Title: getForecastUpdateTime
	 * @Description: 获得获取预报时间，用于显示
	 */

	public String getForecastUpdateTime() throws IOException {
		String data = "";
		String content = getContent();
		if (content != null) {
			// Parses the whole reply with doc as the record tag, to pull its single lasttime
			// field.
			List<HashMap<String, String>> usersList = new SAXParse("doc",
					new String[]{"lasttime"}).execute(content);
			// Exactly one record is needed. Zero or several leave the empty string, and a null
			// reply returns null, so a caller can see a time, an empty string or null.
			if (usersList != null && usersList.size() == 1) {
				data = usersList.get(0).get("lasttime");
			}
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * 总经营
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getBusinessInfo() throws IOException {
		List<HashMap<String, String>> listbusiness = null;
		String content = getContent();
		// The raw reply is written to the log before the null check, so a missing reply is logged
		// as null.
		System.out.print("-------------总营业收入：" + content);
		if (content != null) {
			// Report rows come from reportlist records. Each keeps itemtype and value along with
			// code and the two names.
			listbusiness = new SAXParse("reportlist", new String[]{"code",
					"cname", "ename", "itemtype", "value"}).execute(content);
		}
		return listbusiness;
	}

	/**
	 * 获得房价代码信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getRatecodeInfo() throws IOException {

		List<HashMap<String, String>> listrmrate = null;
		String content = getContent();
		if (content != null) {
			// Rate codes come from ratecode elements. getPriceInfo uses the same word as a field
			// name inside ratelist records.
			listrmrate = new SAXParse("ratecode", new String[]{"code",
					"cname", "ename"}).execute(content);
		}
		return listrmrate;
	}

	/**
	 * 获得房间类型
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getRmtypeInfo() throws IOException {
		List<HashMap<String, String>> listrmtype = null;
		String content = getContent();
		if (content != null) {
			// Room types come from rmtype elements with code, cname and ename; a null reply
			// returns null.
			listrmtype = new SAXParse("rmtype", new String[]{"code", "cname",
					"ename"}).execute(content);
		}
		return listrmtype;
	}

	/**
	 * 获得营业点信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getOutletInfo() throws IOException {
		List<HashMap<String, String>> listoutlet = null;
		String content = getContent();
		if (content != null) {
			// outletid is kept in each map as well as code and the two names.
			listoutlet = new SAXParse("outlet", new String[]{"outletid",
					"code", "cname", "ename"}).execute(content);

		}
		return listoutlet;
	}

	/**
	 * @return List<HashMap<String, String>>
	 * @throws IOException
	 * @Title: getDataVersion
	 * @Description: 获得数据各版本号信息 返回code-Operation value-数据版本号
	 */
	public List<HashMap<String, String>> getDataVersion() throws IOException {
		List<HashMap<String, String>> listversion = null;
		String content = getContent();
		if (content != null) {
			// Keeps code and value from each info record; a null reply returns null.
			listversion = new SAXParse("info", new String[]{"code", "value"})
					.execute(content);
		}
		return listversion;
	}

	/**
	 * 获得城市信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getCityInfo() throws IOException {
		List<HashMap<String, String>> listhotel = null;
		String content = getContent();
		if (content != null) {
			// Cities come from city elements with code, cname and ename.
			listhotel = new SAXParse("city", new String[]{"code", "cname",
					"ename"}).execute(content);
		}
		return listhotel;
	}

	/**
	 * 获取楼栋信息
	 *
	 * @return List<HashMap<String,String>>
	 * @throws IOException
	 */
	public List<HashMap<String, String>> getBuilding() throws IOException {
		List<HashMap<String, String>> listBuilding = null;
		String content = getContent();
		// Unlike every other list getter, a null reply gives an empty ArrayList, so callers can
		// iterate without a null check for that case. A parsed reply is still returned as SAXParse
		// gives it.
		if (content == null) {
			listBuilding = new ArrayList<HashMap<String, String>>();
		} else {
			System.out.println("----------------------MXM::+true");
			listBuilding = new SAXParse("building", new String[]{"buildingid",
					"code", "cname", "ename"}).execute(content);
		}
		return listBuilding;
	}
}
