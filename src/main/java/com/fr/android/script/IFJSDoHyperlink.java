/*
 * Opens a script-requested hyperlink after resolving its parameters. Plain values are moved from
 * the Rhino config object into the static maps. Values starting with "=" are formulas, evaluated
 * one at a time by a server request whose callback stores the result and calls doHyperlinkByPost
 * again. When no formula is left, the url opens with the collected parameters and maps is cleared,
 * so two such calls must not overlap.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFJSDoHyperlink {
    /**
     * 跳转时收集的参数, 跳转完成后清空
     * */
    private static Map<String,String> maps = new HashMap<String,String>();
    /**
     * 获取当前会话id
     * */
    public static String getSessionID(){
    	return IFContextManager.getCurrentSessionid();
    }

    /**
     * 以"="开头的参数先逐个异步进行公式求值, 其余参数直接作为跳转参数,
     * 全部处理完成后打开url
     * */
    public static void doHyperlinkByPost(final Context context, final Scriptable scope, final String url, final Object config) {
        if(config instanceof NativeObject){
        	 // Keys are copied to an array first, so entries can be removed from config inside the
        	 // loop.
        	 Object[] keysArray = ((NativeObject) config).keySet().toArray();
            for (int i = 0; i < keysArray.length; i++) {
            	Object key = keysArray[i];
            	String tmp = ((NativeObject) config).get(key).toString();
            	if (!tmp.startsWith("=")) {
	                //非公式参数直接保存
	            	maps.put(key.toString(), tmp);
	                ((NativeObject) config).remove(key);
            	}
            }
            final Iterator<Object> keys = ((NativeObject) config).keySet().iterator();
            //没有需要求值的公式参数时直接跳转
            if(((NativeObject) config).keySet().isEmpty()){
                IFHyperlink4Internet.doHyperlinkWithUrl(url,getUrlTitle(url),
                        changeConfigToParaString(config, maps),context);
                maps.clear();
            } else {
            	while (keys.hasNext()) {
            		final String key = keys.next().toString();
                    String tmp = ((NativeObject) config).get(key).toString();

                    if (tmp.startsWith("=")) {
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("expression", tmp);
                        parameters.put("sessionID", IFContextManager.getCurrentSessionid());

                        // Only the first formula starts a request. The return below ends this
                        // call, and the callback's recursive call handles the next key, so
                        // formulas run in sequence.
                        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getBaseServerURL(), "fr_base", "evaluate_formula", parameters, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data != null) {
                                    String value = ((NativeObject) config).get(key).toString();
                                    ((NativeObject) config).remove(key);

                                    String newValue = data.optString("result");
                                    // Every occurrence of the formula text in the url is replaced
                                    // by its result before the next round.
                                    String newUrl = url.replace(value, newValue);
                                    maps.put(key, newValue);

                                    doHyperlinkByPost(context, scope, newUrl, config);
                                }
                            }

                            @Override
                            public void loadFail() {
                                ((NativeObject) config).remove(key);
                                doHyperlinkByPost(context, scope, url, config);
                            }
                        });

                        return;
                    }
                }
            }
        } else {
            // A config that is not a Rhino object skips formula handling, and the url opens with
            // whatever maps already holds.
            IFHyperlink4Internet.doHyperlinkWithUrl(url,getUrlTitle(url),
                    changeConfigToParaString(config, maps),context);
            maps.clear();
        }
    }

    /**
     * GET takes exactly the same path as POST.
     */
    public static void doHyperlinkByGet(Context context,Scriptable scope,String url,Object config) {
        doHyperlinkByPost(context, scope, url, config);
    }

    /**
     * Passes config and paraMaps to IFWebHelper, then returns the parameter string it builds from
     * paraMaps.
     */
    private static String changeConfigToParaString(Object config, Map paraMaps){
    	IFWebHelper.nativeObjectToMaps(config, paraMaps);
    	return IFWebHelper.putMapsToURLString(paraMaps);
    }
    /**
     * 获取url的title: 从reportlet/formlet参数或路径末段中提取去掉.cpt或.frm后缀的模板名
     * */
    private static String getUrlTitle(String url){

    	// Only a url naming a .cpt or .frm template gets a title; any other url returns "".
    	if(IFStringUtils.isNotEmpty(url) && ((url.contains(".cpt") || url.contains(".frm")))){

			String endUrl = url.trim();
			if(url.contains("?")){
				endUrl = "" + url.subSequence(url.indexOf("?")+1, url.length());
			}

			// Trace: for "ReportServer?reportlet=/dir/sales.cpt&x=1" the matching part is
			// "reportlet=/dir/sales.cpt". That gives "/dir/sales.cpt", whose last path part
			// "sales.cpt" yields "sales".
			String[] params = endUrl.split("&");
			if(params.length > 0){
                for(int i = 0; i < params.length; i++){
                    if(params[i].contains("reportlet=")){
                        // The value is cut at the key's length from the start of the part, so the
                        // key must begin that part.
                        endUrl = params[i].substring("reportlet=".length(),params[i].length());
                        break;
                    }
                    if(params[i].contains("formlet=")){
                        endUrl = params[i].substring("formlet=".length(), params[i].length());
                        break;
                    }
                }
			}

			String[] paths = endUrl.split("/");
			if(paths.length > 0){
				String result = paths[paths.length - 1];
				if(result.endsWith(".cpt")){
                    return result.substring(0, result.length() - ".cpt".length());
                } else if(result.endsWith(".frm")){
					return result.substring(0, result.length() - ".frm".length());
				}
			}
		}
    	return "";
	}

}
