/*
 * Static helpers that turn loose values into numbers or display strings, test for ASCII letters,
 * and move Java objects into a Rhino scope. The Rhino helpers enter a context only for the
 * conversion, log failures and do not rethrow them.
 */
package com.fr.android.base;

import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.script.IFJSGlobalObject;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;

import java.sql.Time;
import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFGeneralUtils {

	/**
	 * Returns null for null input when prefer_null is true, otherwise 0. A Number is returned as
	 * is, and anything else is turned into trimmed text and parsed; text that string2Number cannot
	 * parse gives null or 0 by the same flag.
	 */
	public static Number objectToNumber(Object value , boolean prefer_null){
    	if(value == null){
    		if(prefer_null) {
    			return null;
    		}
    		return 0;
    	}
    	if(value instanceof Number){
    		return (Number) value;
    	}
    	String str = objectToString(value);
    	if(str != null){
    		str = str.trim();
    	}
    	Number num = string2Number(str);
        if(num == null && !prefer_null) {
	          num = 0;
        }
        return num;
    }
    
    public static String objectToString(Object value){
    	// Null becomes the empty string rather than "null".
    	if(value == null){
    		value = "";
    	}
        String val;
        if (value instanceof String){
        	val = (String) value; 
        }else if(value instanceof Number){
        	val = IFStableUtils.convertNumberStringToString((Number)value, false);
        }else if (value instanceof Date) {
		    IFDefaultValues dfv = new IFDefaultValues();
		    if(value instanceof Time){
		    	val = dfv.getTimeFormat().format(value);
		    }else{
		    	String tempVal = dfv.getDateTimeFormat().format(value);
		    	// A date-time whose text ends in 00:00:00 loses its last TAIL_LENGTH (nine)
		    	// characters, i.e. the time and one separator, so midnight values show as dates
		    	// only.
		    	val = tempVal.endsWith("00:00:00") ? tempVal.substring(0,  tempVal.length()-TAIL_LENGTH) : tempVal;
		    }
        } else{
        	val = value.toString();
        }
    	return val;
    }
    
    public static Number string2Number(String s) {
		return IFStableUtils.string2Number(s);
    }
    
    public static int ascCodeA = 65;
    public static int ascCodeZ = 90;
    public static int ascCodea = 97;
    public static int ascCodez = 122;
    public static int ascCode0 = 48;
    public static int ascCode9 = 57;
    public static int ascCodef = 102;
    public static int ascCodeW = 87;
    /**
     * Only ASCII A–Z and a–z count; digits, accented letters and other scripts give false.
     */
    public static boolean isLetter(char charAt) {
		return (charAt >= ascCodeA && charAt <= ascCodeZ) || (charAt >= ascCodea && charAt <= ascCodez);
	}
    
    public static Object javaToJS(Object object, Scriptable scope){
    	Object jsOut = object;
    	boolean entered = false;
    	try{
	    	// Entering nests on the thread's current context, and the matching exit runs only when
	    	// entering succeeded. On any failure the original Java object is returned unchanged.
	    	ContextFactory.getGlobal().enterContext();
	    	entered = true;
	    	jsOut = Context.javaToJS(object, scope);
    	}catch(Exception e){
    		IFLogger.error("Error in javaToJS");
    	}finally{
    		if(entered){
    			Context.exit();
    		}
    	}
    	return jsOut;
    }
    
    public static void putProperty(Scriptable obj, String name, Object value){
    	try{
    		// Failures are logged with the property name and not rethrown.
    		ScriptableObject.putProperty(obj, name, value);
    	}catch(Exception e){
    		IFLogger.error("Error in putProperty : " + name);
    	}
    }
    
    private static final int TAIL_LENGTH = 9;
    
    public static void initJSGlobalObject(Scriptable scope, IFParameterUI parameterUI, IFJSGlobalObject globalObject){
    	//put jsGlobalObject
    	putProperty(scope, "globalObject", globalObject);
    	globalObject.setParameterUI(parameterUI);
    }
    
    public static void initJSGlobalObjectWithoutParameterUI(Scriptable scope, IFJSGlobalObject globalObject){
    	//put jsGlobalObject
    	putProperty(scope, "globalObject", globalObject); 	
    }
}
