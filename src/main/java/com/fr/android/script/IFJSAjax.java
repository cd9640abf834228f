/*
 * Performs an ajax request for report scripts, driven by a Rhino object that carries "url",
 * optional "data" and optional success, error and complete handlers. The data entries become
 * request parameters, and a relative url is resolved against the server base url. The network
 * helper's callback then runs the script handlers in a fixed order. Missing configuration only
 * shows a toast and sends nothing.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFJSAjax {

    private static final long WAIT_TIME = 1000l;

    public static void doAjax(final Context context, final Scriptable scope, final NativeObject jsonString) {
    	// A null context returns silently, since every message here needs it to show a toast.
    	if (context == null) {
    		return;
    	}
        if(jsonString == null ) {
        	IFUIMessager.toast(context, "Ajax配置不能为空", 1000);
        	return;
        } else {
        	try {
                if(!jsonString.containsKey("url")) {
                	IFUIMessager.toast(context, "URL不能为空", 1000);
                	return;
                }
                String url = jsonString.get("url").toString();
                Object dataObject = jsonString.get("data");
                
                Map<String, String> paraMaps = new HashMap<String, String>();
                IFWebHelper.nativeObjectToMaps(dataObject, paraMaps);

                String endUrl = getHttpUrl(url);

                IFNetworkHelper.loadTextStringWithAjax(endUrl, "", "", paraMaps, new FinishCallBack<String>() {
                    @Override
                    public void load(String data) {
                        // The "success" handler gets the raw text first. Then "complete" gets an
                        // object whose responseText holds the same text, plus the status string
                        // "success".
                        doFunction(jsonString, "success", scope, new Object[]{data});
                        doFunction(jsonString, "complete", scope, new Object[]{createResPara(data), "success"});
                    }

                    @Override
                    public void loadFail() {

                    }

                    @Override
                    public void loadFail(String textStatus, Throwable throwable) {
                        // One response object is shared by "error" and "complete", and both
                        // receive the same throwable.
                        Object firstPara = createResPara(textStatus);
                        doFunction(jsonString, "error", scope, new Object[]{firstPara, textStatus, throwable});
                        doFunction(jsonString, "complete", scope, new Object[]{firstPara, "error", throwable});
                    }
                });
        	} catch ( Exception e) {
        		IFUIMessager.toast(context, "Ajax配置错误", 1000);
                IFLogger.error(e.getMessage());
        	}
        }
    }
    
    private static Object createResPara(String data){
    	NativeObject nativeObject = new NativeObject();
    	ScriptableObject.putProperty(nativeObject, "responseText", data);
    	return nativeObject;
    }
    
	/**
	 * A Rhino function object is called directly. Any other non-null value is taken as function
	 * source, compiled under the handler's name and then called. Both use scope as the
	 * this-object. Errors are logged here, so a failing "success" handler still lets "complete"
	 * run.
	 */
	private static void doFunction(NativeObject ajaxJson, String name, Scriptable scope, Object[] args4Function){
		try{
			org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
			Object functionName = ajaxJson.get(name);
			
			if(functionName instanceof BaseFunction){

				BaseFunction function = (BaseFunction) functionName;
				function.call(ctx, scope, scope, args4Function);
				
			} else if(functionName != null){
				
				String functionString = functionName.toString();
				Function fct = org.mozilla.javascript.Context.getCurrentContext()
						.compileFunction(scope, functionString, name, 0, null);
				
				if (IFStringUtils.isNotBlank(functionString)) {
					fct.call(ctx, scope, scope, args4Function);
				}
			}
		} catch (Exception e){
			IFLogger.error(e.getMessage());
		}
	}

    /**
     * A url not starting with "http" (https included) becomes a query on the base server url. For
     * example, "op=x&cmd=y" becomes base + "?op=x&cmd=y", and for "page?a=1" only "?a=1" is
     * appended to the base.
     */
    private static String getHttpUrl(String url) {
        if(!url.startsWith("http")) {
            String baseUrl = IFContextManager.getBaseServerURL();
            if(url.contains("?")) {
                url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
            } else {
                url = baseUrl + "?" + url;
            }
        }
        return url;
    }
}
