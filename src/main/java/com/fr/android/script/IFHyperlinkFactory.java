/*
 * Turns the JSON hyperlink descriptions of a cell or chart into IFHyperlink objects, and tells
 * which kind a type string names. A static table keyed by each entry's "type" picks the class.
 * Every entry is then built by reflection with the same six arguments. The is* helpers compare a
 * type string with the same keys the table uses, so the pop-up code can route each built link.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlinkFactory {

    /**
     * Filled once in the static block. A type missing here is never built, so a new IFHyperlink
     * subclass needs an entry and a public constructor taking exactly the six argument types
     * looked up below.
     */
    private static Map<String,Class<? extends IFHyperlink>> map=new HashMap<String, Class<? extends IFHyperlink>>();

    static {

        map.put("javascript",IFHyperlink4JS.class);
        map.put("report",IFHyperlink4Reportlet.class);
        map.put("web",IFHyperlink4Internet.class);
        map.put("email",IFHyperlink4Mail.class);
        map.put("chartRelate",IFChartRelateHyperlink.class);
        map.put("chartpop",IFHyperlink4ChartPop.class);
		map.put("dynamic",IFHyperLink4Dynamic.class);
		map.put("widget",IFHyperlink4ReportWidget.class);
    }

    /**
     * 获得经过过滤后的超链接数组
     * 只创建已注册类型的跳转, 避免未知跳转影响后续正常跳转
     * @return 返回可用IFHyperlink数组
     */
    public static IFHyperlink[] createPopArrayHyperlinks(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,JSONArray hyperlinkArr, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){
    	
		IFHyperlink[] hyperlinks;
		
		// A null array gives an empty array, never null, so callers can loop without a check.
		if(hyperlinkArr == null) {
			hyperlinks = new IFHyperlink[0];
		} else {
			
			List<IFHyperlink> hyperlinks1 = new ArrayList<IFHyperlink>();
			int len = hyperlinkArr.length();
			for(int i=0; i < len; i++){
				JSONObject jo = hyperlinkArr.optJSONObject(i);

				String type = jo.optString("type");
				Class<? extends IFHyperlink> clazz = map.get(type);
				if(clazz != null){
					try {
						Constructor<? extends IFHyperlink> constructor = clazz.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, String.class, JSONObject.class, IFHyperLinkDynamicHandler.class);
						hyperlinks1.add(constructor.newInstance(context,jsCx, scope, sessionid, jo, hyperLinkDynamicHandler));
					} catch (Exception e) {
						IFLogger.error(e.getMessage());
					}

				}
			}

			hyperlinks = hyperlinks1.toArray(new IFHyperlink[hyperlinks1.size()]);
		}
		return hyperlinks;
    }

    /**
     *判断组件关联操作是否弹框以及是否生成气泡小窗口
     */
    public static boolean isBubbleRelatedModule(String type){
        // True only for a widget type when the device is not a pad.
        return isRelatedModule(type) && !IFContextManager.isPad();
    }

    /**
     * 是否是定义在模版中的关联跳转
     */
    public static boolean isRelatedModule(String hyperType){
		return IFComparatorUtils.equals(hyperType, "widget");
    }

    /**
     * 是否是图表关联
     */
    public static boolean isChartRelated(String hyperType){
        return IFComparatorUtils.equals(hyperType, "chartRelate");
    }

}
