/*
 * Collects the parameters of a hotel price update and submits them. The parameters are rate code,
 * room type, start date, number of days, end date and price. They are held as six fixed-position
 * rows in listMap and shown through a SimpleAdapter. Tapping a row opens a single-choice dialog,
 * the DateWidget activity or a text dialog, and each of these replaces that row's map in place and
 * refreshes the adapter. The query button validates the price, then calls
 * controller.checkUpdatePriceInfo on a worker thread using the chosen code positions and row
 * values, and reports the outcome as a toast through a Handler.
 */
package org.server.surface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.server.surface2.R;

/**
 * 价格更新Activity
 */
public class UpdatePriceActivity extends FatherActivity{ 
	private TextView hotelNameTV;
	ListView listView;
	Button returnBtn;
	Button queryBtn;
	/**
	 * Index 0 is the extra "all" entry with code "ALL", so position i here corresponds to element
	 * i-1 of the controller's room type list.
	 */
	String [] rmtypeName;
	String [] rmtypeCode;
	/**
	 * Parallel to each other but without an "all" entry, so position i maps directly to element i
	 * of the rate code list.
	 */
	String [] ratecodeName;
	String [] ratecodeCode;
	/**
	 * Rows in a fixed order: 0 rate code, 1 room type, 2 start date, 3 day count, 4 end date, 5
	 * price. Every edit removes and re-adds at the same index, so onClick and changeEndDate can
	 * read rows by index.
	 */
	List<HashMap<String, String>> listMap=null;
	 /**
	  * Positions chosen in the dialogs, used to index rmtypeCode and ratecodeCode when submitting.
	  * They start at 0 to match the names preselected in setListView.
	  */
	 int rmtypePos = 0;
	 int ratecodePos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when FatherActivity.onCreate
		// runs.
		layoutResID = R.layout.updateprice;
	    super.onCreate(savedInstanceState);		
	}
	//初始化控件
	protected void initControl(){
		returnBtn = (Button)findViewById(R.id.updateprice_button_return);
		queryBtn = (Button)findViewById(R.id.updateprice_button_update);
		hotelNameTV = (TextView)findViewById(R.id.updateprice_text_hotelname);
		listView = (ListView) findViewById(R.id.updateprice_list);
		// Only "zh" and "en" are handled; any other language leaves the hotel name text as it was.
		if(controller.getLanguage().equals("zh")){
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		}
		if(controller.getLanguage().equals("en")){
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		}
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		
		
		if(controller.getSelRmtypeList()!= null){
			// One extra slot for the leading "all" entry, e.g. three room types give arrays of
			// length four.
			rmtypeName = new String[controller.getSelRmtypeList().size()+1];
			rmtypeName[0] = getResources().getString(R.string.for_all);
			rmtypeCode = new String[controller.getSelRmtypeList().size()+1];
			rmtypeCode[0] = "ALL";
			for (int i=1; i<=controller.getSelRmtypeList().size(); i++){
				if(controller.getLanguage().equals("zh")){
			        // For a language other than "zh" or "en", the name slots stay null while the
			        // codes are still filled.
			        rmtypeName[i] = controller.getSelRmtypeList().get(i-1).get("cname");
				}
				if(controller.getLanguage().equals("en")){
			        rmtypeName[i] = controller.getSelRmtypeList().get(i-1).get("ename");
				}
			    rmtypeCode[i] = controller.getSelRmtypeList().get(i-1).get("code");
			}
		}else{
			rmtypeName = new String[]{getResources().getString(R.string.for_all)};
			rmtypeCode = new String[]{"ALL"};
		}
		if(controller.getSelRatecodeList()!= null && controller.getSelRatecodeList().size() > 0){
			ratecodeName = new String[controller.getSelRatecodeList().size()];
			ratecodeCode = new String[controller.getSelRatecodeList().size()];
			for (int i=0; i<controller.getSelRatecodeList().size(); i++){
				if(controller.getLanguage().equals("zh")){
					ratecodeName[i] = controller.getSelRatecodeList().get(i).get("cname");
				}
				if(controller.getLanguage().equals("en")){
					ratecodeName[i] = controller.getSelRatecodeList().get(i).get("ename");
				}
				ratecodeCode[i] = controller.getSelRatecodeList().get(i).get("code");
			}
		}else{
			// A single empty entry keeps index 0 valid for setListView and for the request.
			ratecodeName = new String[]{""};
			ratecodeCode = new String[]{""};
		}
		// Any failure while building the rows shows a toast and closes the activity.
		try{
		   setListView(); 
		}catch(Exception e){
  			showToast(getResources().getString(R.string.fail02));
  			finish();
		}
	}	
	private void setListView(){
		listMap = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> map=new HashMap<String, String>(); 
		map.put("title", getResources().getString(R.string.upd_code)); 
		map.put("name", ratecodeName[0]); 
		listMap.add(map);
		
		HashMap<String, String> map1=new HashMap<String, String>(); 
		map1.put("title", getResources().getString(R.string.upd_type)); 
		map1.put("name", rmtypeName[0]); 
		listMap.add(map1);
		
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		HashMap<String, String> map2=new HashMap<String, String>(); 
		map2.put("title", getResources().getString(R.string.upd_st)); 
		map2.put("name", df.format(new java.util.Date())); 
		listMap.add(map2);
		
		HashMap<String, String> map3=new HashMap<String, String>(); 
		map3.put("title", getResources().getString(R.string.upd_d)); 
		// Day count starts at 1, so the end date equals the start date.
		map3.put("name", "1"); 
		listMap.add(map3);
		
		HashMap<String, String> map4=new HashMap<String, String>(); 
		java.util.Date d = new java.util.Date();
		d.setDate(d.getDate()+1);
		map4 = new HashMap<String, String>(); 
		// The end date row starts as today's date, matching today's start date and the one-day
		// count.
		map4.put("title", getResources().getString(R.string.upd_en)); 
		map4.put("name", df.format(new java.util.Date())); 
		listMap.add(map4);
		
		HashMap<String, String> map5=new HashMap<String, String>(); 
		map5.put("title", getResources().getString(R.string.upd_pri)); 
		// Price starts empty, so the query button refuses to submit until a value is entered.
		map5.put("name", ""); 
		listMap.add(map5);
		
	    SimpleAdapter adapter = new SimpleAdapter(this, 
	    listMap,
	    R.layout.text_list_item, 
	    new String[] {"title", "name"}, 
	    new int[] {R.id.text_list_title, R.id.text_list_name});
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Row 4, the end date, has no case; it changes only through changeEndDate.
		switch (position) {
		    case 0:
			    showRadioDialog(getResources().getString(R.string.upd_code_ch),ratecodeName,position);
			    break;
		    case 1:
			    showRadioDialog(getResources().getString(R.string.upd_type_ch),rmtypeName,position);
			    break;
		    case 2:
			    Intent dateWidget = new Intent(UpdatePriceActivity.this,DateWidget.class);
			    dateWidget.putExtra("isChoiceBeforeToday", "no");
			    // onActivityResult does not check request code 10; any OK result is treated as a
			    // start date.
			    startActivityForResult(dateWidget, 10);
				break;
		    case 3:
			    // Day count is limited to 1 through 7.
			    showRadioDialog(getResources().getString(R.string.upd_day_ch),new String[]{"1","2","3","4","5","6","7"},position);
				break;	
		    case 5:
			    editDialog();
				break;
		}
		}});
	}	
	/**
	 * The end date is computed as start + (days − 1) calendar days. For example, a count of "3"
	 * gives the start plus two days. A parse failure prints a message and leaves the rows
	 * untouched.
	 */
	public void changeEndDate(){
		try{
		   SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	       java.util.Date d= df.parse(listMap.get(2).get("name"));
		   Calendar c = Calendar.getInstance();
		   c.setTime(d);
		   c.add(Calendar.DATE, Integer.parseInt(listMap.get(3).get("name"))-1);
		   String s = df.format(c.getTime());
		   // Removing and re-inserting at index 4 keeps the row order intact.
		   listMap.remove(4);
		   HashMap<String, String> map=new HashMap<String, String>(); 
		   map.put("title", getResources().getString(R.string.upd_en)); 
		   map.put("name", s); 
		   listMap.add(4, map);
		   SimpleAdapter adapter = (SimpleAdapter)listView.getAdapter();
		   adapter.notifyDataSetChanged();
		}catch(Exception e){
    	    System.out.println(getResources().getString(R.string.upd_show01));
        } 
	}
	//RadioButton dialog
	public void showRadioDialog(String title, final String[] arr, final int pos) {
		 AlertDialog.Builder ad=new AlertDialog.Builder(this);
		 ad.setTitle(title);
		 // The checked item is always 0 when the dialog opens, not the previous selection.
		 ad.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			 // Keeps the row's existing title and replaces only the displayed name.
			 String title = listMap.get(pos).get("title"); 
			 listMap.remove(pos);
		     HashMap<String, String> map=new HashMap<String, String>(); 
		     map.put("title", title); 
		     map.put("name", arr[which]); 
		     listMap.add(pos,map);
		     SimpleAdapter adapter = (SimpleAdapter)listView.getAdapter();
		     adapter.notifyDataSetChanged();
		     // Rows 0 and 1 store the index for the request. Row 3 instead recomputes the end date
		     // from the value just written.
		     if(pos == 0){
		    	 ratecodePos = which;
		     }else if(pos == 1){
		    	 rmtypePos = which;
		     }else if(pos == 3){
		    	 changeEndDate();
		     }
			 dialog.dismiss();
		 }});
		 ad.setNegativeButton(getResources().getString(R.string.no), null);
		 ad.show();
	}
	//edit dialog
	public void editDialog(){
		LayoutInflater factory = LayoutInflater.from(this);
	    final View textEntryView = factory.inflate(R.layout.editdialog, null);
	    final EditText et = (EditText)textEntryView.findViewById(R.id.edit_value);
	    // The decimal flag only shapes the keyboard; the value is actually checked in onClick.
	    et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    // Prefilled with the current price so the user edits rather than retypes it.
	    et.setText(listMap.get(5).get("name"));
	    new AlertDialog.Builder(UpdatePriceActivity.this).setTitle(getResources().getString(R.string.in))
	        .setView(textEntryView)
	        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 String result = et.getText().toString();
	             listMap.remove(5);
	             HashMap<String, String> map=new HashMap<String, String>(); 
		         map.put("title", getResources().getString(R.string.upd_pri)); 
		         map.put("name", result); 
		         listMap.add(5, map);
			     SimpleAdapter adapter = (SimpleAdapter)listView.getAdapter();
			     adapter.notifyDataSetChanged();
             }
         })
         .setNegativeButton(getResources().getString(R.string.no), null)
         .show();
	}
	//选择日期返回时调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		// A cancelled picker leaves the start date unchanged.
		if(resultCode == RESULT_OK){
			listMap.remove(2);
			HashMap<String, String> map=new HashMap<String, String>(); 
		    map.put("title", getResources().getString(R.string.upd_st)); 
		    // changeEndDate parses this with yyyy-MM-dd. If the format differs, it catches the
		    // failure and the end date stays as it was.
		    map.put("name", data.getStringExtra("date")); 
		    listMap.add(2, map);
		    SimpleAdapter adapter = (SimpleAdapter)listView.getAdapter();
		    adapter.notifyDataSetChanged();
		    // Recomputed so the end date keeps the existing day count relative to the new start.
		    changeEndDate();
		}
	}
	@Override
	public void onClick(View v) {
		if (v == returnBtn) {
			finish();
	    } else if (v == queryBtn) {   
	    	// Checks run in order: empty, then number format, then upper bound.
	    	if (listMap.get(5).get("name").trim().equals("")) {
	    		showToast(getResources().getString(R.string.upd_show03));
	    	}else {
	    		// Accepts digits with an optional fractional part: "12.5" passes, while ".5",
	    		// "12." and "-3" are rejected.
	    		String p="[0-9]+(\\.[0-9]+)?";
	    	    Pattern pattern = Pattern.compile(p);
	    	    if(!pattern.matcher(listMap.get(5).get("name").trim()).matches()){
	    	    	showToast(getResources().getString(R.string.upd_tip_num));
	    	    }else{
	    	    	// 9999 itself is allowed; 9999.01 is rejected.
	    	    	if(Double.parseDouble(listMap.get(5).get("name").trim())>9999){
	    	    		showToast(getResources().getString(R.string.upd_pic_num));
	    	    	}else{
	    	    		   // Created on the UI thread, so handleMessage and its toasts run there
	    	    		   // even though the worker thread sends the messages.
	    	    		   Handler handler=new Handler() {
	       					   public void handleMessage(android.os.Message msg) {
	       						   switch (msg.what) {
	       						      case 0x100:
		    								showToast(getResources().getString(R.string.fail01));
		    								break;
		    						  case 0x101:
			    							showToast(msg.obj.toString());
		    								break;
		    				          case 0x103:
			  							showToast(getResources().getString(R.string.fail02));
			  							break;
	       						   }
	       						   super.handleMessage(msg);
	       					   }
	       				   };
	       					
	       				   // Indeterminate and dismissed in the finally block, so it closes on
	       				   // success, null result or exception alike.
	       				   final ProgressDialog progressDialog = ProgressDialog.show(UpdatePriceActivity.this,
	       						getResources().getString(R.string.waiting), getResources().getString(R.string.querying), true);
	       				   new Thread(new Runnable() {
	    	                   @Override
	    	                   public void run() {
	    	        	           try {
	    	        		           // The app's own version name is sent with the request.
	    	        		           PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	    	        	               String versionName = info.versionName;
	    	        	               // Codes come from the stored positions; start and end come
	    	        	               // from rows 2 and 4; the price is row 5 as typed,
	    	        	               // untrimmed.
	    	        	               HashMap<String, String> map = controller.checkUpdatePriceInfo(controller.getSelHotelInfo().getHotelId(),
	    					    		  ratecodeCode[ratecodePos], rmtypeCode[rmtypePos], listMap.get(2).get("name"),
	    					    		  listMap.get(4).get("name"), listMap.get(5).get("name"), versionName); 
	    	        	               // A null result produces message 0x100, which shows the
	    	        	               // fail01 toast.
	    	        	               if (map == null) {
	    	    						   handler.sendEmptyMessage(0x100);
	    	        	               }else {
	    	        		               Message msg = new Message();
	    	        		               // For "zh" the message text comes from the result's
	    	        		               // cname; for "en" it is a fixed English string.
	    	        		               if(controller.getLanguage().equals("zh")){
	    	        		                   msg.obj = map.get("cname");
	    	        		               }
	    	        		               if(controller.getLanguage().equals("en")){
	    	        		                  msg.obj = "Operation completed!";
	    	        		               }
	    	        		               msg.what = 0x101;
	    	        		               handler.sendMessage(msg);
	    	        	               }
	    	        		       }catch (Exception e) {
	    	                           // Any exception, including from getPackageInfo, produces
	    	                           // message 0x103, which shows the fail02 toast.
	    	                           handler.sendEmptyMessage(0x103);
	    	        		       } finally {
	    	        			       progressDialog.dismiss();
	    	        		       }
	    	                   }}).start();
	    	    	     }
	    	          } 
	    	    }
	       }
}
}
