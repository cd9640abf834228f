/*
 * Holds client-wide settings for the CRS integration: order source, channel and market codes,
 * service and payment endpoints, and the web-service account used by BaseAccessor.
 */
package org.server.bussiness;

/**
 * 客户端 配置
 */
public class ConfigClient
{
    public static final String SOURCE = "APP";// 来源：APP
    public static final String CHANNEL = "50";// 来源子渠道 ,050：公司APP
    public static final String MARKET = "MEM";// 客源市场：会员
    public static final String ISCRMCUST = "Y";// 操作类型
    public static final String PAYTYPE = "ALIPAY";//支付类型
    public static final String HFUNCTIONCODE = "PGDCT"; // 贵客提

    /**
     * WS地址
     */
    public static String URLClient = "http://client.example:13000/app/";

    /**
     * 支付宝接收地址
     */
    public static String PAY_SERVER = "https://crs.example:8443/psp//upmp/alipayNotifyUrl.jsp";

    /**
     * 收地址 ws的(外网)
     */
    public static final String URL_WEB_SERVICES = "https://crs.example:8443/psp//services/CrsService";
    public static final String URL_WEB_SERVICES_FOREIGN = "https://crs.example:8443/psp//services/ForeignService";
    /**
     * 图片地址
     */
    public static final String URL_WEB_SERVICES_IMGURL ="https://crs.example:8443/psp//UploadFile/";
    /**
     * 登陆
     */
    public static final String URL_WEB = "https://crs.example:8443/psp/";
    /**
     * webserver crs账号
     */
    public static String USERNAME = "crs";
    public static String PASSWORD = "crs.admin";// 密码
    /**
     * BaseAccessor.post always targets this endpoint. getHeader serializes USERNAME and PASSWORD
     * into every SOAP header it sends.
     */
    public static String URL = "https://crs.example:8443/psp/services/CrsService";
    /**
     * These start empty and are meant to be filled in at runtime.
     */
    public static String CRMURL = "";        //  CRM地址
    public static String CRMUSER = "";        //   CRM用户
    public static String CRMPASS = "";        //   CRM密码
    public static String ORGUNITNO = "";        //   所属酒店/集团
    public static String EQUIPMENT_TYPE = "android";        //   IOS,android
    public static String EQUIPMENT_ID = "";        //  ANID/UDID
}
