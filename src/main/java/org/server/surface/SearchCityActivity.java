/*
 * Lets the user pick a city or a hotel from a list, depending on the controller's search type, and
 * returns the chosen name to the caller through setResult. City names come straight from the
 * controller's city list; hotel names are fetched on a worker thread, and a main-thread Handler
 * appends them to the shared list. The same list backs both the auto-complete search bar and the
 * ListView. The search button narrows the ListView to entries containing the typed text.
 */
package org.server.surface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.surface2.R;

public class SearchCityActivity extends FatherActivity{

	Button returnBtn,searchBtn;
	ListView listView;
	AutoCompleteTextView autoTextView;
	/**
	 * Display names shown for picking; the first entry is the localized "all" string, followed by
	 * one name per city or hotel in the controller's language.
	 */
	List<String> list;
	/**
	 * Filled in parallel with cityCode from the hotel list, so index i of both refers to the same
	 * hotel.
	 */
	String [] cityName;
	String [] cityCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		layoutResID = R.layout.searchcity;
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl(){

		returnBtn = (Button)findViewById(R.id.searchcity_btn_return);
		searchBtn = (Button)findViewById(R.id.searchcity_btn_query);
		listView = (ListView)findViewById(R.id.searchcity_list);
		autoTextView = (AutoCompleteTextView)findViewById(R.id.searchcity_autotext);
		
		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		list = new ArrayList<String>();
		
		// Only "city" and "hotel" search types add entries; any other type leaves the list empty.
		if(controller.getSearchType().equals("city")){
			
			if(controller.getCityInfoList() != null){
				list.add(getResources().getString(R.string.for_all));
				for(int i = 0;i<controller.getCityInfoList().size();i++){
					if(controller.getLanguage().equals("zh")){
						list.add(controller.getCityInfoList().get(i).get("cname"));
					}
					if(controller.getLanguage().equals("en")){
						list.add(controller.getCityInfoList().get(i).get("ename"));
					}
					
				}

			}
		}
		//酒店搜索
		if(controller.getSearchType().equals("hotel")){
			//获取酒店列表
			getHotelData();
		}
			
		
		//设置搜索栏数据
		setSearchBar();
		
		//设置列表数据
		setListView();
	}
	
	private void setSearchBar(){
		
		autoTextView.setHint(getResources().getString(R.string.sea_show01));
		// A threshold of 1 makes suggestions appear after the first typed character.
		autoTextView.setThreshold(1);
		Drawable drawableLeft = getResources().getDrawable(R.drawable.search_icon);
		// The icon is drawn at 30 by 30 pixels, whatever the drawable's own size.
		drawableLeft.setBounds(0, 0, 30, 30);
		autoTextView.setCompoundDrawables(drawableLeft, null, null, null);
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(SearchCityActivity.this,android.R.layout.simple_dropdown_item_1line,list);
		autoTextView.setAdapter(adapter);
	}
	
	private void setListView(){
		
		// The adapter wraps whatever list the field holds at call time, so calling this again
		// after a filter shows the new list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchCityActivity.this,
				R.layout.searchcity_list_item,
				list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
   				if(controller.getSearchType().equals("city"))
   				{		
   				intent.putExtra("city", list.get(position));
   				// Hotel choices return 12 instead, so the caller can tell the two kinds apart by
   				// resultCode.
   				SearchCityActivity.this.setResult(RESULT_OK,intent);
   				}
   				if(controller.getSearchType().equals("hotel"))
   				{		
   				intent.putExtra("hotel", list.get(position));
				SearchCityActivity.this.setResult(12,intent);
   				}
   				// Finishes for any search type, even when neither branch set a result.
   				SearchCityActivity.this.finish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v){
		
		if(v == returnBtn){
			finish();
		}else if(v == searchBtn){

			// Trims the text first, so input of only spaces counts as empty and shows the error
			// hint instead of filtering.
			final String searchstr = autoTextView.getText().toString().trim();
			if(!searchstr.equals(""))
			{List<String> temp = new ArrayList<String>();
			for(int i=0;i<list.size();i++)
			{
				// Case-sensitive substring match: with "abc", "xabcy" and "ab", searching "bc"
				// keeps "abc" and "xabcy". Because list is replaced, repeated searches narrow the
				// previous result further.
				if(list.get(i).indexOf(searchstr)>=0)
				{temp.add(list.get(i));
				}
			}
			list=temp;
			setListView();
			}
			else
			{
				autoTextView.setError(getResources().getString(R.string.sea_show02));
				autoTextView.requestFocus();
			}
		}
	}	
	
	private void getHotelData()
	{
    	// Runs on the main thread; on success it appends names to the list and sets the list view
    	// up again, so that it learns of them.
    	Handler handler=new Handler(){
    		@Override
    		public void handleMessage(Message msg){
    			switch (msg.what){
    			case 0x0100:
    				showToast(getResources().getString(R.string.fail01));
    				break;				
    			case 0x0101:		
    				if(controller.getHotelInfoList() != null){
    					// Adds the "all" entry and then one name per hotel, using "hcname" for
    					// "zh" and "hename" for "en".
    					list.add(getResources().getString(R.string.for_all));
    					for(int i = 0;i<controller.getHotelInfoList().size();i++){
    						if(controller.getLanguage().equals("zh")){
    							list.add(controller.getHotelInfoList().get(i).get("hcname"));
    						}
    						if(controller.getLanguage().equals("en")){
    							list.add(controller.getHotelInfoList().get(i).get("hename"));
    						}
    						
    					}
    				}
    				// Arrays sized to the hotel count, without the "all" entry, so index i matches
    				// hotel i rather than list position i.
    				cityName = new String[controller.getHotelInfoList().size()];
    				cityCode = new String[controller.getHotelInfoList().size()];
    				for(int i=0;i<controller.getHotelInfoList().size();i++){
    					if(controller.getLanguage().equals("zh")){
    						cityName[i] = controller.getHotelInfoList().get(i).get("hcname");
    					}
    					if(controller.getLanguage().equals("en")){
    						cityName[i] = controller.getHotelInfoList().get(i).get("hename");
    					}
    					// The "code" of each hotel is stored regardless of language.
    					cityCode[i] = controller.getHotelInfoList().get(i).get("code"); 
    				}
    				setListView();
    				break;
    			case 0x0103:
    				showToast(getResources().getString(R.string.fail02));
    				break;
    			}
    			super.handleMessage(msg);
    		}	
    	};
    	final ProgressDialog dialogCity = ProgressDialog.show(SearchCityActivity.this,
    			getResources().getString(R.string.waiting),
    			getResources().getString(R.string.que_show03), true);
    	
    	new Thread(new Runnable(){
    		public void run(){
    			try{
    				// Fetches hotels for the controller's current city code and stores the result
    				// back on the controller before the worker checks it.
    				controller.setHotelInfoList(controller.getHotelInfo(controller.getCityCode(),""));
    				if(controller.getHotelInfoList() == null){
    					handler.sendEmptyMessage(0x0100);
    				}else{
    					handler.sendEmptyMessage(0x0101);
    				}
    			}catch (Exception e){
    				handler.sendEmptyMessage(0x0103);
    			}finally{
    				// Dismissed in finally so the waiting dialog closes on success, on a null
    				// result and on an exception alike.
    				dialogCity.dismiss();
    			}
    		}
    	}).start();
	}

}
