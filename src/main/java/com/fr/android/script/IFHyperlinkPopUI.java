/*
 * Runs the hyperlinks of one user action. Chart-relate and widget links fire at once, and every
 * other link goes into a shared static list. A single such link fires directly. Several are
 * offered in a dialog list labelled by each link's "name" option, and a tap runs the matching
 * entry. Offline, or from a temporary page, the only effect is a red top message.
 */
package com.fr.android.script;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

public class IFHyperlinkPopUI {

	private final static int MAX_HINKS_PERPAGE = 6;

	/**
	 * Shared between calls and read again when a dialog row is tapped, so it holds the links of
	 * the last call that reached the filtering step. It is cleared at the start of each such call.
	 */
	private static ArrayList<IFHyperlink> externalHyperlinks = new ArrayList<IFHyperlink>();

	public static void popHyperlink(final Context context, IFHyperlink[] hyperlinks) {

		 if(hyperlinks!=null && hyperlinks.length!=0){
			if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
     			IFUITopMessager.topInfo(context, "离线状态下不可用", IFUIConstants.TEXT_COLOR_RED);
     		} else {

//    		由于只处理组件/表格/报表链接 , 所以先将外链过滤出来
				externalHyperlinks.clear();
				int i = 0;
     			for (; i < hyperlinks.length; ++i) {
					if (IFHyperlinkFactory.isChartRelated(hyperlinks[i].getType())) {
						hyperlinks[i].doHyperlink();
					} else if(IFHyperlinkFactory.isRelatedModule(hyperlinks[i].getType())) {
						hyperlinks[i].doHyperlink();
					} else {
						externalHyperlinks.add(hyperlinks[i]);
					}
     			}

     			int num = externalHyperlinks.size();

     			if(num == 1) {

					externalHyperlinks.get(0).doHyperlink();

				} else if(num > 1){

					final String[] hlinks = new String[num];
					for (i = 0; i < num; ++i) {
						hlinks[i] = externalHyperlinks.get(i).getOptions().optString("name");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					LinearLayout liLayout = new LinearLayout(context);
					LinearLayout.LayoutParams lp;

					// Fewer than six names let the list wrap its content. Six or more cap it at
					// half the screen height, for example 960 px on a 1920 px display, so the list
					// scrolls.
					if (hlinks.length < MAX_HINKS_PERPAGE) {
						lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					} else {
						DisplayMetrics metrics = context.getResources().getDisplayMetrics();
						int height = metrics.heightPixels >> 1;
						lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
								height);
					}
					ListView listView = new ListView(context);
					listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, hlinks));
					liLayout.addView(listView, lp);
					builder.setView(liLayout);

					final AlertDialog dialog = builder.create();
					dialog.show();
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// The row position i matches the index in externalHyperlinks because
							// hlinks was filled in the same order.
							externalHyperlinks.get(i).doHyperlink();
							dialog.dismiss();
						}
					});

     				}
  			}
    	}
	}
}
