/*
 * Holds process-wide settings as public static fields: endpoint URLs, a version string, app-type
 * and database-type codes, and login values. None of the fields are final, so any code can
 * reassign them at run time and every later reader sees the new value.
 */
package org.server.config;

public class ConfigServer {
	
	/**
	 * Several names are stored as one comma-separated string, and readers must split it
	 * themselves.
	 */
	public static  String functions ="rpre,report,exit";  
	public static  String URL1="http://www.vendor.example:13000/iPegasus";
	public static  String URL="https://crs.vendor-cloud.example:8443/psp";
	
	public static  String finereportServerUrl="https://onelink.vendor-cloud.example/FineReportServer/ReportServer?formlet=client%2Fandroid%2F";	
	public static String flycServerUrl="https://onelink.vendor-cloud.example/FineReportServer/ReportServer?formlet=client%2Fios%2F";	

	public static  String VERSION="2.0";
	public static  String APP_TYPE_FCADMIN="fcadmin";
	public static  String APP_TYPE_ONE_LINK="onelink";
	public static  String lacation="0";
	public static  String user="test";
	public static  String password="123456";
	public static  String softwareid="12345678";
	
	public static  String DBTYPE_PSP="psp";
	public static  String DBTYPE_FANGCOO="fangcoo";
	/**
	 * Joins two database-type codes with '#'. Its first part is in a different case from
	 * DBTYPE_PSP.
	 */
	public static  String DBTYPE_PSP_FANGCOO="PSP#fangcoo";
	public static  String SINGEHOTEL="S";
	
	public static  String CRSORDER="1";
	public static  String ICRMCONNECT="Y";
	public static  String OPERATION="Res";
	
}
