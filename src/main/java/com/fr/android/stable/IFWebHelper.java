/*
 * Converts request parameters between JSON text, Java maps, "&key=value" URL fragments and Rhino
 * NativeObject instances. Every URL-building method returns either "" or a string that starts with
 * "&", so the result can be appended to an existing query. Keys and values are concatenated
 * unchanged, without escaping. The string-splitting methods share one rule: they split on '&',
 * skip empty pieces and keep only pieces that split on '=' into exactly two parts.
 */
package com.fr.android.stable;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;

public class IFWebHelper {

    /**
     * 将传过来的JSONString 转成 Map
     * @param para 传过来的JSONString 
     * @param maps 存放结果的Map
     */
    public static final void putParaStringIntMaps(String para, Map maps){
    	// The JSONObject constructor throws before the loop runs, so for invalid JSON the error is
    	// only logged and maps is left untouched.
    	if(IFStringUtils.isNotEmpty(para)){
    		try{
				JSONObject ob = new JSONObject(para);
				for(Iterator iterator = ob.keys(); iterator.hasNext();) {
					Object key = iterator.next();
					// optString returns "" for a missing key and the text form of any value that
					// is not a string.
					maps.put(key.toString(), ob.optString(key.toString()));
				}
    		}catch(JSONException e){
    			IFLogger.error("Error in ParaStringIntMaps");
    		}
    	}  	
    }      

    /**
     * 将传过来的JSONString 转成 URL String
     * @param para 传过来的JSONString 
     * @return String 返回的URL String
     */
    public static final String putParaJSONToURLString(String para){
    	String ret = "";
    	if(IFStringUtils.isNotEmpty(para)){
    		try{
				JSONObject ob = new JSONObject(para);
				for(Iterator iterator = ob.keys(); iterator.hasNext();) {
					Object key = iterator.next();
					// Example: {"a":"1","b":"x"} becomes "&a=1&b=x", in the order that keys()
					// iterates.
					ret +=  "&" + key.toString() + "=" + ob.optString(key.toString());
				}
    		}catch(JSONException e){
    			IFLogger.error("Error in ParaStringIntMaps");
    			// If the text is not JSON, it is treated as a query fragment: "a=1" becomes
    			// "&a=1", and "&a=1" is returned unchanged.
    			if(!para.startsWith("&")) {
    				ret = "&" + para;
    			} else {
    				ret = para;
    			}
    		}
    	}
    	return ret;
    }
    
    /**
     * 将map下的参数转成URL String
     * @param paraMaps 原来的map
     * @return 返回的URL String
     */
    public static final String putMapsToURLString(Map<String, String> paraMaps) {
    	String ret = "";
    	if(paraMaps !=null && !paraMaps.isEmpty()) {
    		for (Iterator iterator = paraMaps.keySet().iterator(); iterator.hasNext();) {
				Object key = iterator.next();
				// String concatenation turns a null value into "&key=null".
				ret +=  "&" + key.toString() + "=" + paraMaps.get(key);
			}
    	}
    	return ret;
    }
    
    
    /**
     * 将nativeObject转为Map 
     * @param nativeObject
     * @param maps
     */
    public static void nativeObjectToMaps(Object nativeObject, Map<String, String> maps) {
    	if(nativeObject instanceof NativeObject) {
    		for(Iterator iterator = ((NativeObject)nativeObject).keySet().iterator(); iterator.hasNext();) {
    			String key = iterator.next().toString();
				maps.put(key, ((NativeObject)nativeObject).get(key).toString());
			}
    	}else if(nativeObject instanceof String) {
    		String paraString = nativeObject.toString(); 
    		if(IFStringUtils.isNotEmpty(paraString)) {
    			// Example: "a=1&b&c=x=y&=z&d=" keeps a→1 and ""→z; "b" and "d=" split into one
    			// part each (split drops trailing empty strings), and "c=x=y" splits into three
    			// parts.
    			String[] keyValues = paraString.split("&");
    			for(int i = 0; (keyValues != null && (i < keyValues.length)) ; i++){
    				String tmp = keyValues[i];
    				if(!IFStringUtils.isNotEmpty(tmp)){
    					continue;
    				}
    				String[] keyAndValue = tmp.split("=");
    				if(keyAndValue != null && keyAndValue.length == 2) {
    					maps.put(keyAndValue[0], keyAndValue[1]);
    				}
    			} 
    		}
    	}
	}
    
    /**
     * 将hyperlink中的reportlet及参数存入map
     * @param reportlet
     * @param paraMaps
     */
    public static void checkReportletInHypers(String reportlet, Map<String, String> paraMaps) {     
    	if(IFStringUtils.isNotEmpty(reportlet) && paraMaps != null) {
    		String[] keyValues = reportlet.split("&");
			for(int i = 0; (keyValues != null && (i < keyValues.length)) ; i++){
				String tmp = keyValues[i];
				if(!IFStringUtils.isNotEmpty(tmp)){
					continue;
				}
				// The whole piece is stored, key included: "reportlet=demo.cpt&x=1" puts
				// "reportlet=demo.cpt" under "reportlet" and 1 under "x". A later matching piece
				// overwrites an earlier one.
				if(tmp.contains(".cpt") || tmp.contains(".frm")) {
					paraMaps.put("reportlet", tmp);
				} else {
					String[] keyAndValue = tmp.split("=");
					if(keyAndValue != null && keyAndValue.length == 2) {
						paraMaps.put(keyAndValue[0], keyAndValue[1]);
					}
				}
			} 
    	}
    }
    
    /**
     * 将formlet的一些参数另存为map
     * @param formlet
     * @param paraMaps
     */
    public static void checkFormletInHypers(String formlet, Map<String, String> paraMaps){
    	if(IFStringUtils.isNotEmpty(formlet) && paraMaps != null) {
    		String[] keyValues = formlet.split("&");
			for(int i = 0; (keyValues != null && (i < keyValues.length)) ; i++){
				String tmp = keyValues[i];
				if(!IFStringUtils.isNotEmpty(tmp)){
					continue;
				}
				// Only ".frm" counts here, so a ".cpt" piece goes through the key=value split
				// instead.
				if(tmp.contains(".frm")) {
					paraMaps.put("formlet", tmp);
				} else {
					String[] keyAndValue = tmp.split("=");
					if(keyAndValue != null && keyAndValue.length == 2) {
						paraMaps.put(keyAndValue[0], keyAndValue[1]);
					}
				}
			} 
    	}
    }
    
}
