/*
 * Keeps a static registry of chart glyphs by id, which stays alive until clearAllMapsLoad. Charts
 * are registered with chartInstall. Parameter changes are then routed to them through a substring
 * match on the ids.
 */
package com.fr.android.chart;

import java.util.HashMap;
import java.util.Iterator;

public class IFChartManager {
	private static HashMap<String,IFChartGlyph> maps=new HashMap<String,IFChartGlyph>();
	/**
	 * Length of the "__index__" marker skipped when reading the index.
	 */
	private static int  PREFIX_LENGTH = 9;
	
	/**
	 * 清空所有的maps.这边为了解决,set报表切换的时候要重新加载之后再进行替换的问题
	 * 所以要把之前加载过的图表干掉
	 */
	public static void clearAllMapsLoad(){
		maps.clear();
	}
	
	/**
	 * 图表安装
	 * @param chart 图表
	 * @param chartID  id
	 */
	public static void chartInstall(IFChartGlyph chart ,String chartID){
		// The first chart registered under an id is kept; later installs with the same id are
		// ignored.
		if(!maps.containsKey(chartID)){
	        maps.put(chartID, chart);
		}

    }

    public static IFChartGlyph getChartGlyph(String ids){
		return maps.get(ids);
    }
    
    /**
     * 图表获得id和索引
     * @param ids 图表id
     * @return 图表名和索引
     */
	public static String[] chartGetIDIndex(String ids){
		// For "Chart0__sales__index__3", the index becomes "3" and the name "Chart0__sales".
		// Because the name starts with "Chart" and contains "__", it then becomes "sales". Without
		// the marker, the index is "".
		String chartName=ids,index = "";
		
		if(chartName.indexOf("__index__")>=0){
			index=chartName.substring(chartName.indexOf("__index__")+PREFIX_LENGTH, chartName.length());
			chartName=chartName.substring(0,chartName.indexOf("__index__"));
		}
		
		if(chartName.indexOf("Chart")==0 && chartName.indexOf("__")>=0){
			chartName=chartName.substring(chartName.indexOf("__")+2, chartName.length());
		}
		
		return new String[]{chartName,index};
	}
		
	/**
	 * 改变参数
	 * @param flag 参数的来源
	 * @param name 参数的id
	 * @param para 改变的参数
	 */
	public static void changeParameter(String flag ,String name, String para){
		String chartID = "";		
		
		name = flag + "__" + name;
		if(name.startsWith("Cells")){
			// The trailing "__" narrows the match: "Cells__A1__" no longer matches a key
			// containing "Cells__A10".
			name += "__";
		}
		
		Iterator<String> iterator = maps.keySet().iterator();
		while(iterator.hasNext()){
			String keyname = iterator.next().toString();
			// If several keys match, the last one in HashMap iteration order wins, and that order
			// is not fixed. If none match, the lookup uses "".
			if(keyname.indexOf(name) >= 0 ){
				chartID=keyname;
			}
		}
					
		IFChartGlyph chartSet = getChartGlyph(chartID);
		if (chartSet != null) {
			chartSet.dealChartAjax(para);
		}
	}
	
	/**
	 * 改变参数
	 * @param name id
	 * @param para 改变的参数
	 */
	public static void changeParameter4Form(String name,String para){
		String chartID = "";
		IFChartGlyph chartSet;
		
		Iterator<String> iterator = maps.keySet().iterator();
		while(iterator.hasNext()){
			String keyname = iterator.next();
			// Unlike changeParameter, this sends the update to every chart whose id contains the
			// name.
			if(keyname.contains(name)){
				chartID=keyname;
				
				chartSet = getChartGlyph(chartID);
				if (chartSet != null) {
					chartSet.dealChartAjax4Form(para);
				}
			}
		}
	}
}
