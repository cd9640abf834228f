/*
 * Builds the XML body for a security-token request or for a query. Each body is posted as the
 * single form field "content" through HttpUtil.post, and the resulting ResponseEntity is returned.
 * The overloads without a config use InternetConfig.defaultConfig().
 */
package org.server.bussiness.util;

import java.util.LinkedHashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.server.bussiness.Internet.HttpUtil;
import org.server.bussiness.Internet.InternetConfig;
import org.server.bussiness.Internet.ResponseEntity;
import org.server.bussiness.model.ApplySecurityToken;
import org.server.bussiness.model.QueryParams;

public class ServiceUtil {

	public static ResponseEntity securityPost(String url, ApplySecurityToken applySecurityToken) {
		
		return securityPost(url, applySecurityToken,InternetConfig.defaultConfig());
	}
	
	public static ResponseEntity securityPost(String url, ApplySecurityToken applySecurityToken,InternetConfig internetConfig){
		
		// LinkedHashMap keeps the form fields in insertion order. Only the content field is added
		// here.
		LinkedHashMap<String, String> params=new LinkedHashMap<>();
		params.put("content", getSecurityXMLString(applySecurityToken));
		ResponseEntity responseEntity= HttpUtil.post(url, params, internetConfig);
		
		return responseEntity;
	}
	
	public static ResponseEntity queryPost(String url, QueryParams queryParams){
		
		return queryPost(url, queryParams,InternetConfig.defaultConfig());
	}
	
	public static ResponseEntity queryPost(String url, QueryParams queryParams,InternetConfig internetConfig){
		
		LinkedHashMap<String, String> params=new LinkedHashMap<>();
		params.put("content", getQueryXMLString(queryParams));
		ResponseEntity responseEntity= HttpUtil.post(url, params, internetConfig);
		
		return responseEntity;
	}
	
	public static String getSecurityXMLString(ApplySecurityToken applySecurityToken){
		// Concatenation writes a null userCode or key as the text "null".
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		       "<doc>" +
			   "<action>applySecurityToken</action>" +
		       "<item><name>userCode</name><value>" + applySecurityToken.getUserCode() + "</value></item>" +
			   "<item><name>key</name><value>" + applySecurityToken.getKey() + "</value></item>" +
		       "</doc>";
	}
	
	public static String getQueryXMLString(QueryParams queryParams){
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<doc>");
		xml.append("<action>");
		// action and integratedRequest are always written, and a null value appends the text
		// "null". The three items below are omitted when null, empty or whitespace-only.
		xml.append(queryParams.getAction());
		xml.append("</action>");
		xml.append("<item><name>integratedRequest</name><value>");
		xml.append(queryParams.getIntegratedRequest());
		xml.append("</value></item>");
		if (StringUtils.isNotBlank(queryParams.getParams())) {
			xml.append("<item><name>params</name><value>");
			xml.append(StringEscapeUtils.escapeXml(queryParams.getParams()));
			xml.append("</value></item>");
		}
		if (StringUtils.isNotBlank(queryParams.getLogicSymbol())) {
			xml.append("<item><name>logicSymbol</name><value>");
			xml.append(queryParams.getLogicSymbol());
			xml.append("</value></item>");
		}
		// For example, pageNum "2" adds <item><name>pageNum</name><value>2</value></item>, while
		// pageNum " " adds nothing.
		if (StringUtils.isNotBlank(queryParams.getPageNum())) {
			xml.append("<item><name>pageNum</name><value>");
			xml.append(queryParams.getPageNum());
			xml.append("</value></item>");
		}
		xml.append("</doc>");
		
		return xml.toString();
	}
}
