/*
 * Builds request documents for a backend mobile service, posts them over HTTP, and turns the
 * replies into lists of row maps. Each set...Xml method overwrites the shared xml and action
 * fields with a flat doc of name/value items. A get... method then calls getContent, which posts
 * xml to urlTarget and returns the joined response body. That body is handed to XmlParse with a
 * row tag and a list of field names. A set call must come before each get call, and because both
 * fields are instance state, one instance holds one pending request at a time.
 */
package org.server.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.tool.XmlParse;

/**
 * 直接以xml的方式与后台服务交互
 */

public class XmlModel {

	/**
	 * Sent as the type item of the getversion request; it is public, static and not final, so a
	 * change to it affects every instance.
	 */
	public static String APP_TYPE_ONE_LINK = "onelink";

	// 服务接口地址
	private String urlTarget = ConfigServer.URL + "/services/mobileService";
	

	/**
	 * Request body from the most recent set...Xml call; it is public, so callers may also assign
	 * it before getContent, and it stays empty until one of them runs.
	 */
	public String xml = "";
	/**
	 * Mirrors the action item inside xml and is read only to label the timing log in getContent.
	 */
	private String action = "";

	// 转义xml特殊字符，null按原样拼接为"null"
	private static String escape(String value) {
		if (value == null) {
			return "null";
		}
		// Ampersand must be replaced first, or the entities made for the later characters would be
		// escaped again, turning "<" into "&amp;lt;" instead of "&lt;"; for example "a<b" becomes
		// "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// 日志中隐藏密码
	private String maskedXml() {
		if (xml == null) {
			return null;
		}
		// Because escape turns every < into &lt;, an escaped password contains no <, so [^<]*
		// spans the whole value and the log shows *** in its place.
		return xml.replaceAll("<name>pass</name><value>[^<]*</value>",
				"<name>pass</name><value>***</value>");
	}

	// 获得营业点信息xml
	public void setOutletXml(String hotelid, String usercode,
			String password,String versionName) {

		// Items follow a fixed order with hotelid first and action last, and outlettype is a
		// literal rather than a parameter; every argument goes through escape, so a null becomes
		// the text null.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>outlettype</name><value>20</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
				"</value></item><item><name>action</name><value>getoutlets</value></item></doc>";

		// Kept in step with the action item above so the timing log names the right call.
		this.action = "getoutlets";

		// Printed through maskedXml so the password is hidden; the other setters do not log here,
		// and their bodies are logged when getContent posts them.
		System.out.println("营业点 xml = " + maskedXml());

	}
	
	// 获得楼号信息xml
	public void setBuildingXml(String hotelid, String usercode,
			String password,String versionName) {

		// Same layout as setOutletXml, with a fixed category item in place of outlettype and
		// action getbuilding; getBuildingData reads rows of this kind of reply.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>category</name><value>10</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
				"</value></item><item><name>action</name><value>getbuilding</value></item></doc>";

		this.action = "getbuilding";
	}
	
	// 获得房类预测信息xml
	public void setForecastXml(String hotelid, String rmtype,String begdate,String enddate,String days,
			String usercode, String password,String versionName) {

		// Room type, date range and querydays are sent as plain strings with no format check, so
		// the server receives exactly the text the caller passes.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>rmtype</name><value>"
				+ escape(rmtype)
				+ "</value></item><item><name>begdate</name><value>"
				+ escape(begdate)
				+ "</value></item><item><name>enddate</name><value>"
				+ escape(enddate)
				+ "</value></item><item><name>querydays</name><value>"
				+ escape(days)
				+ "</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
				"</value></item><item><name>action</name><value>getrmtypeview</value></item></doc>";

		this.action = "getrmtypeview";
	}
	
	// 获得实时预报营业数据xml
	public void setRealTimeXml(String hotelid, String date,String endDate,String usercode,
			String password,String versionName) {

		// Date range only, with no room type or system type; getRealTimeData parses reportlist
		// rows that include hotelid.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>begdate</name><value>"
				+ escape(date)
				+ "</value></item><item><name>enddate</name><value>"
				+ escape(endDate)
				+ "</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
				"</value></item><item><name>action</name><value>getRealTimeData</value></item></doc>";

		this.action = "getRealTimeData";
	}
	
	// 获得营业信息xml
	public void setTotalBusinessXml(String hotelid, String begdate,String enddate,String systemtype,
			String usercode, String password,String versionName) {

		// Same order as setRealTimeXml, with a systype item inserted between enddate and user.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>begdate</name><value>"
				+ escape(begdate)
				+ "</value></item><item><name>enddate</name><value>"
				+ escape(enddate)
				+ "</value></item><item><name>systype</name><value>"
				+ escape(systemtype)
				+ "</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
				"</value></item><item><name>action</name><value>getTotalReport</value></item></doc>";

		this.action = "getTotalReport";
	}
	
	
	// 获得房务营业信息xml
	public void setBusinessXml(String hotelid, String date,String endDate,String usercode,
			String password,String versionName, String building) {

		// Here the building item comes after v rather than before user; an empty building string
		// is sent as an empty value element.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>begdate</name><value>"
				+ escape(date)
				+ "</value></item><item><name>enddate</name><value>"
				+ escape(endDate)
				+ "</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
			    "</value></item><item><name>building</name><value>"+ escape(building) +
				"</value></item><item><name>action</name><value>getreport</value></item></doc>";

		this.action = "getreport";
	}
	
	
	// 获得餐饮营业信息xml
	public void setFBBusinessXml(String hotelid, String date,String endDate,
			String outletcode,String usercode,String password,String versionName) {

		// The outlet code travels under the item name opoint.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
				+ escape(hotelid)
				+ "</value></item><item><name>begdate</name><value>"
				+ escape(date)
				+ "</value></item><item><name>enddate</name><value>"
				+ escape(endDate)
				+ "</value></item><item><name>opoint</name><value>"
				+ escape(outletcode)
				+ "</value></item><item><name>user</name><value>"
				+ escape(usercode)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(password) +
				"</value></item><item><name>v</name><value>"+escape(versionName)+
			    "</value></item><item><name>action</name><value>getFBreport</value></item></doc>";

		this.action = "getFBreport";
	}
	
	
	// 获取休闲营业信息xml
		public void setSPABusinessXml(String hotelid, String date,String enddate,
				String usercode,String password,String versionName) {

			// Identical to setHSBusinessXml except for the action value.
			this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
					+ escape(hotelid)
					+ "</value></item><item><name>begdate</name><value>"
					+ escape(date)
					+ "</value></item><item><name>enddate</name><value>"
					+ escape(enddate)
					+ "</value></item><item><name>user</name><value>"
					+ escape(usercode)
					+ "</value></item><item><name>pass</name><value>"
					+ escape(password) +
					"</value></item><item><name>v</name><value>"+escape(versionName)+
				    "</value></item><item><name>action</name><value>getSPAreport</value></item></doc>";

			this.action = "getSPAreport";
		}
		
		
		// 获取HS营业信息xml
		public void setHSBusinessXml(String hotelid, String date,String enddate,
				String usercode,String password,String versionName) {

			this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>hotelid</name><value>"
					+ escape(hotelid)
					+ "</value></item><item><name>begdate</name><value>"
					+ escape(date)
					+ "</value></item><item><name>enddate</name><value>"
					+ escape(enddate)
					+ "</value></item><item><name>user</name><value>"
					+ escape(usercode)
					+ "</value></item><item><name>pass</name><value>"
					+ escape(password) +
					"</value></item><item><name>v</name><value>"+escape(versionName)+
				    "</value></item><item><name>action</name><value>getHSreport</value></item></doc>";

			this.action = "getHSreport";
		}
		

	// 登录xml
	public void setLoginXml(String user, String pass,String versionName) {

		// Login carries fixed paging values, pagesize 20 and pageno 1, plus literal from and type
		// items.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>user</name><value>"
				+ escape(user)
				+ "</value></item><item><name>pass</name><value>"
				+ escape(pass)
				+ "</value></item><item><name>pagesize</name><value>20</value></item><item><name>pageno</name><value>1</value></item><item><name>action</name><value>login</value></item><item><name>from</name><value>android</value></item><item><name>v</name><value>"+escape(versionName)+"</value></item><item><name>type</name><value>FCADMIN</value></item></doc>";

		this.action = "login";
	}
	
	// 获取版本号xml

	public void setVersionXml(String versionName) {

		// The type item is read from APP_TYPE_ONE_LINK each time, so changing that static field
		// changes every later version request.
		this.xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><doc><item><name>action</name><value>getversion</value></item><item><name>from</name><value>android</value></item><item><name>v</name><value>"+escape(versionName)+"</value></item><item><name>type</name><value>"+APP_TYPE_ONE_LINK+"</value></item></doc>";

		this.action = "getversion";
	}
	

	// 取酒店名称信息xml
	public void setHotelInfoXml(String city, String hotelname, String userid) {

		// No user or pass items are sent for the hotel list, only city, hotel name and userid.
		this.xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><item><name>city</name><value>"
				+ escape(city)
				+ "</value></item><item><name>hotelname</name><value>"
				+ escape(hotelname)
				+ "</value></item><item><name>userid</name><value>"
				+ escape(userid)
				+ "</value></item><item><name>action</name><value>gethotellist</value></item></doc>";

		this.action = "gethotellist";
	}

	// 获取城市

	public void setCityInfoXml() {

		// Constant body holding only the action item, so repeated calls build the same request.
		this.xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><item><name>action</name><value>getcity</value></item></doc>";

		this.action = "getcity";
	}
	
	
	//获取实时营业数据
    public List<HashMap<String, String>> getRealTimeData() throws IOException{
    	
    	// getContent posts whatever xml currently holds; without a prior setRealTimeXml, the
    	// previous request or an empty body is sent.
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		
    		// XmlParse is given the row tag and the fields to read from each row; each returned
    		// map is one row keyed by those names. The trailing comma in the array literal is
    		// legal Java and adds no element.
    		return new XmlParse(
    				"reportlist",
    				new String[] { "hotelid", "code", "cname", "ename","itemtype","value", })
    				.execute(content);	
    	}
    }
    
    
    //获取房类预测数据
    public List<HashMap<String, String>> getForecastData() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		
    		System.out.println("开始解析房类预测 ");
    		return new XmlParse(
    				"viewlist",
    				new String[] { "code", "rmqty","value", })
    				.execute(content);	
    	}
    }
    
    //获取楼号信息
    public List<HashMap<String, String>> getBuildingData() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		// Each building row supplies an id, a code and names in both languages.
    		return new XmlParse(
    				"building",
    				new String[] { "buildingid", "code","cname", "ename", })
    				.execute(content);	
    	}
    }

    //获取营业点信息
    public List<HashMap<String, String>> getOutletsData() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		return new XmlParse(
    				"outlet",
    				new String[] { "outletid", "code","cname", "ename", })
    				.execute(content);	
    	}
    }
    
    //获取营业信息
    public List<HashMap<String, String>> getReport() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		// getReport, getFBReport, getSPAReport and getHSReport use the same tag and field
    		// list, so they differ only in which request was last set.
    		return new XmlParse(
    				"reportlist",
    				new String[] { "code", "cname", "ename","accdate","itemtype","value", "order"})
    				.execute(content);	
    	}
    }
	
	
    //获取餐饮营业信息
    public List<HashMap<String, String>> getFBReport() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		return new XmlParse(
    				"reportlist",
    				new String[] { "code", "cname", "ename","accdate","itemtype","value", "order"})
    				.execute(content);	
    	}
    }
	
	
    //获取休闲信息
    public List<HashMap<String, String>> getSPAReport() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		return new XmlParse(
    				"reportlist",
    				new String[] { "code", "cname", "ename","accdate","itemtype","value", "order"})
    				.execute(content);	
    	}
    }
    
    //获取HS营业信息
    public List<HashMap<String, String>> getHSReport() throws IOException{
    	
    	String content = getContent();
    	
    	if(content == null) {
    		
    		return null;
    	}
    	else {
    		return new XmlParse(
    				"reportlist",
    				new String[] { "code", "cname", "ename","accdate","itemtype","value", "order"})
    				.execute(content);	
    	}
    }
	
	//登录信息
    public List<HashMap<String, String>> getLoginInfo() throws IOException{
		
		String content = getContent();
		
		if(content == null) {
			
			return null;
		}
		else {
			// Login replies are read from user rows; the list is returned as parsed and is not
			// checked here.
			return new XmlParse(
					"user",
					new String[] { "userid","code","cname", "ename","hsize", })
					.execute(content);	
		}
	}

	// 把以上取数据的方法集合成一个，作为常用方法
	public String getContent() throws IOException {
		String content = "";		
		// Timing covers both writing the request and reading the whole reply.
		long s = System.currentTimeMillis();

		System.out.println("-------参数信息：xml："+maskedXml());
		content = post(xml);
		// The raw response is printed in full, without masking.
		System.out.println("-------接口返回信息：content："+content);
		long e = System.currentTimeMillis();
		System.out.println("调用"+action+"耗时："+(e-s)+"ms");
		return content;
	}

	// 以POST方式发送xml并读取返回内容
		public String post(String content) throws IOException {

			// Lines are appended with no separator because readLine drops line terminators, so a
			// reply of "a\nb" comes back as "ab".
			String str = "";	
			URL url = new URL(urlTarget);

			URLConnection conn = url.openConnection();
			// Limits the connect phase to 5 seconds, and each wait for reply data to 30 seconds.
			conn.setConnectTimeout(5* 1000);
			conn.setReadTimeout(30* 1000);
			System.out.println("服务器地址 = " + urlTarget);
			// Enabling output gives the request a body, which for an HTTP URL makes URLConnection
			// send it as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","text/xml");
			OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(),"utf-8");
			try {
				osw.write(content);
				osw.flush();
			} finally {
				// The body must be written and closed before getInputStream, which completes the
				// exchange; an HTTP error status makes getInputStream throw an IOException to
				// getContent's caller.
				osw.close();
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(),"utf-8"));
			try {
				String responseStr = null;
				while ((responseStr = br.readLine()) != null) {
					str += responseStr;
				}
			} finally {
				br.close();
			}
			return str;
		}

}
