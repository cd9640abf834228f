/*
 * Lets the user pick a city and optionally a hotel name in a two-row list, then searches for
 * hotels and moves on to the next screen. Row 0 holds the city, which starts as the for-all text,
 * and row 1 holds the hotel name. A picked city name is turned into a code through the parallel
 * cityName and cityCode arrays, which getData fills from a background city fetch. The query button
 * runs controller.getHotelInfo on a worker thread and reports to a main-thread Handler with 256
 * (nothing found), 257 (success), 258 (server message) or 259 (exception). A single hit opens
 * SquareActivity once its rate codes and room types are loaded, and several hits open
 * HotelListActivity.
 */
package org.server.surface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.memeber.HotelInfo;
import org.server.surface2.R;

public class QueryHotelActivity extends FatherActivity{
	Button returnBtn;
	Button queryBtn;
	ListView listView;
	/**
	 * Backing rows for the adapter: index 0 is the city row and index 1 the hotel-name row, each
	 * with "title" and "name" keys; other methods replace rows by position, so this order must
	 * hold.
	 */
	List<HashMap<String,String>> listMap;
	/**
	 * City code sent with the hotel query; it is empty while the city row shows the for-all text.
	 */
	String code = "";
	/**
	 * Filled together with cityName by getData, so cityCode[i] is the code for cityName[i].
	 */
	String[] cityCode;
	String[] cityName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the layout id is already in place when the superclass's
		// creation runs.
		layoutResID = R.layout.queryhotel;
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void initControl(){
		returnBtn = (Button)findViewById(R.id.queryhotel_button_return);
        queryBtn = (Button)findViewById(R.id.queryhotel_btn_query);
        listView = (ListView)findViewById(R.id.queryhotel_list);
        returnBtn.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
        setListView();
	}
	
	//设定listView
	private void setListView(){
		listMap = new ArrayList<HashMap<String,String>>();
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("title",getResources().getString(R.string.que_ci));
		map.put("name", getResources().getString(R.string.for_all));
		listMap.add(map);
		map = new HashMap<String,String>();
		map.put("title",getResources().getString(R.string.que_hotel_name));
		map.put("name", "");
		listMap.add(map);
		
		SimpleAdapter adapter = new SimpleAdapter(this,listMap,R.layout.text_list_item, 
				new String[]{"title","name"}, new int[]{R.id.text_list_title,R.id.text_list_name});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				switch(position){
				case 0:
					Intent intent = new Intent(QueryHotelActivity.this, SearchCityActivity.class);
					// Marks the shared controller for a city search before handing it over as the
					// "Controller" extra; onActivityResult does not check request code 10.
					controller.setSearchType("city");
					intent.putExtra("Controller", controller);
					startActivityForResult(intent, 10);
					break;
				case 1:
					showEditDialog();
					break;
				default:
					break;
				}
			}		
		});
	}
    
	//获取查询返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries a chosen city under "city". The city row is replaced in place, and the
		// hotel row is reset to empty so a name typed for the previous city is not sent with the
		// new one.
		if(resultCode == RESULT_OK){
			listMap.remove(0);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("title",getResources().getString(R.string.que_ci));
			map.put("name", data.getStringExtra("city"));
			listMap.add(0,map);
			
			listMap.remove(1);
			map = new HashMap<String,String>();
			map.put("title",getResources().getString(R.string.que_hotel_name));
			map.put("name", "");
			listMap.add(1,map);
			
			// The for-all text clears the code; any other name is searched linearly in cityName
			// and the matching cityCode entry becomes code. If nothing matches, code keeps its
			// previous value. This relies on getData having filled both arrays.
			if(!getResources().getString(R.string.for_all).equals(listMap.get(0).get("name"))){
				for(int i=0;i<cityName.length;i++){
					if(cityName[i].equals(listMap.get(0).get("name"))){
						code = cityCode[i];
						break;
					}
						
				}
			}else{
				code = "";
			}
			((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
		}
		// Result code 12 carries a hotel name under "hotel", which replaces only row 1 and leaves
		// the city row and code untouched.
		if(resultCode == 12){
			listMap.remove(1);
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("title",getResources().getString(R.string.que_hotel_name));
			map.put("name", data.getStringExtra("hotel"));
			listMap.add(1,map);
			((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
		}
	}
	
	//编辑酒店名称
	public void showEditDialog(){
    	LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.editdialog, null);
        final EditText et=(EditText)textEntryView.findViewById(R.id.edit_value);
        // Prefills the editor with the current hotel name so it can be edited rather than retyped.
        et.setText(listMap.get(1).get("name"));
			
		new AlertDialog.Builder(this)
		        .setTitle(getResources().getString(R.string.in))
		        .setView(textEntryView)
		        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String result = et.getText().toString();
					// Only the positive button replaces row 1, with the typed text, which may be
					// empty; the negative button leaves the row as it was.
					listMap.remove(1);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("title",getResources().getString(R.string.que_hotel_name));
					map.put("name", result);
					listMap.add(1,map);
					((SimpleAdapter)(listView.getAdapter())).notifyDataSetChanged();
			}})
		          .setNegativeButton(getResources().getString(R.string.no), null)
		          .show();
	}
	
	@Override
    public void onClick(View v) {
	  if(v==returnBtn){
		finish();	    			
	  }
	  if(v == queryBtn){
		  // Created on the main thread, so handleMessage runs there and can show toasts and start
		  // activities for results posted by the worker thread below.
		  Handler handler = new Handler(){
				public void handleMessage(Message msg){
					switch(msg.what){
						case 256:
							showToast(getResources().getString(R.string.que_null));
							break;
						case 257:
							// Exactly one hotel: its map fields are copied into a HotelInfo that
							// becomes the controller's selected hotel, and its id drives the
							// follow-up fetch.
							if(controller.getHotelInfoList().size() == 1){
								HashMap<String,String> map = controller.getHotelInfoList().get(0);
								HotelInfo hotel = new HotelInfo();
								hotel.setAddress(map.get("address"));
								hotel.setCname(map.get("hcname"));
								hotel.setEaddress(map.get("eaddress"));
								hotel.setEname(map.get("hename"));
								hotel.setHotelId(map.get("hotelid"));
								hotel.setPhoto1(map.get("hpic1"));
								hotel.setPhoto2(map.get("hpic2"));
								hotel.setRmsourcetype(map.get("rmsourcetype"));
								hotel.setTel(map.get("tel"));
								hotel.setCurrency(map.get("currency"));
								controller.setSelHotelInfo(hotel);
								//获取ratecodeinfo与rmtypeinfo
								Handler handler1 = new Handler(){
									public void handleMessage(Message msg){
										switch(msg.what){
											case 256:
												showToast(getResources().getString(R.string.fail01));
												break;
											case 257:
												jumpToAnotherActivity(SquareActivity.class);
												break;
											case 259:
												showToast(getResources().getString(R.string.fail02));
												break;
										}
										super.handleMessage(msg);
									}
								};
								final ProgressDialog progressDialog = ProgressDialog.show(QueryHotelActivity.this, getResources().getString(R.string.waiting), 
	    		    					getResources().getString(R.string.gain), true);		
								// Rate codes and room types are fetched for the selected hotel id;
								// 257 is sent only when both resulting lists are non-null,
								// otherwise 256.
								new Thread(new Runnable() {
									public void run() {
										try{
											controller.getRatecodeInfo(controller.getSelHotelInfo().getHotelId());
											controller.getRmtypeInfo(controller.getSelHotelInfo().getHotelId());
											if(controller.getSelRatecodeList() != null && controller.getSelRmtypeList() != null)
												handler1.sendEmptyMessage(257);
											else
												handler1.sendEmptyMessage(256);
										}catch(Exception e){
											handler1.sendEmptyMessage(259);
										}finally{
											progressDialog.dismiss();
										}
									}
								}).start();
							}
							else
								jumpToAnotherActivity(HotelListActivity.class);
							break;
						case 259:
	    					showToast(getResources().getString(R.string.fail02));
	    					break;
						case 258:
							showToast(msg.obj.toString());
							break;
					}
					super.handleMessage(msg);
				}
			};
			// The finally block in the worker dismisses this dialog whether the query succeeds,
			// finds nothing or throws.
			final ProgressDialog progressDialog = ProgressDialog.show(QueryHotelActivity.this, getResources().getString(R.string.waiting), 
					getResources().getString(R.string.querying), true);		
			new Thread(new Runnable() {
				public void run() {
					try{
						// Queries with the current code and the hotel-name row; with nothing
						// chosen, both are empty strings.
						List<HashMap<String,String>> tmpList = controller.getHotelInfo(code, listMap.get(1).get("name"));
						if(tmpList == null)
							handler.sendEmptyMessage(256);
						else if(tmpList.get(0).get("code")!=null && tmpList.get(0).get("code").equals("error")){
							Message msg = new Message();
							if(controller.getLanguage().equals("zh"))
								msg.obj = tmpList.get(0).get("cname");
							if(controller.getLanguage().equals("en"))
								msg.obj = tmpList.get(0).get("ename");
							if(msg.obj == null)
								msg.obj = tmpList.get(0).get("cname");
							msg.what = 258;
							handler.sendMessage(msg);
						}
						else{
							// The list is stored on the controller before 257 is sent, so the
							// handler's size check reads this new list.
							controller.setHotelInfoList(tmpList);
							handler.sendEmptyMessage(257);
						}
					}catch(Exception e){
						handler.sendEmptyMessage(259);
						// Any exception reports 259 and also closes this screen.
						QueryHotelActivity.this.finish();
					}finally{
						progressDialog.dismiss();
					}
				}
			}).start();	      
	  }
	}
	
	/**
	 * Loads the city list in the background and builds the lookup arrays that onActivityResult
	 * uses to turn a chosen city name into a code.
	 */
	protected void getData(){
		super.getData();
		Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 256:
						showToast(getResources().getString(R.string.fail01));
						break;
					case 257:
						// Both arrays are sized to the city list and filled at the same index,
						// with the name taken from "cname" for zh or "ename" for en and the code
						// always taken from "code".
						cityName = new String[controller.getCityInfoList().size()];
						cityCode = new String[controller.getCityInfoList().size()];
						for(int i=0;i<controller.getCityInfoList().size();i++){
							if(controller.getLanguage().equals("zh"))
								cityName[i] = controller.getCityInfoList().get(i).get("cname");
							if(controller.getLanguage().equals("en"))
								cityName[i] = controller.getCityInfoList().get(i).get("ename");
							cityCode[i]= controller.getCityInfoList().get(i).get("code");
						}
						break;
					case 259:
    					showToast(getResources().getString(R.string.fail02));
    					break;
				}
				super.handleMessage(msg);
			}
		};
		final ProgressDialog progressDialog = ProgressDialog.show(QueryHotelActivity.this, getResources().getString(R.string.waiting), 
				getResources().getString(R.string.que_show03), true);		
		new Thread(new Runnable() {
			public void run() {
				try{
					controller.getCityInfo();
					// A null list after the fetch yields 256; on success, the arrays are built on
					// the main thread in case 257.
					if(controller.getCityInfoList() == null)
						handler.sendEmptyMessage(256);
					else
						handler.sendEmptyMessage(257);
				}catch(Exception e){
					handler.sendEmptyMessage(259);
				}finally{
					progressDialog.dismiss();
				}
			}
		}).start();	
	}
}
