/*
 * Lets the user set how many rooms of one room type, or of all types (code "ALL"), remain at the
 * selected hotel over a date range, then submits the change through controller on a worker thread.
 * initControl builds parallel name and code arrays for the room types and a five-row list whose
 * rows (type, start date, duration, end date, count) sit at fixed indexes 0–4 of listMap. Clicking
 * a row opens a choice dialog, the DateWidget activity or a text dialog, and each replaces its row
 * in place. A change to the start date or the duration recomputes the end date. onClick checks the
 * count and posts the server's result back to the UI thread through a Handler.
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

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.server.surface2.R;

/**
 * 功	能:修改客房剩余数量
 */
public class UpdateNumActivity extends FatherActivity{
	
	/**返回按钮**/
	Button returnBtn;
	
	/**开始修改按钮**/
	Button queryBtn;
	
	/**酒店名称**/
	private TextView hotelNameTV;
	
	/**修改信息列表**/
	ListView listView;
	
	/**
	 * Backing data for the list adapter. Every edit removes and re-inserts a row at the same
	 * index, so the positions 0–4 used throughout stay valid.
	 */
	List<HashMap<String, String>> listMap=null;
	
	String rmtypeName[];//房型
	String rmtypeCode[];//房型代码
	/**
	 * Index into both rmtypeName and rmtypeCode, set in the type dialog; 0 means all room types.
	 */
	int rmtypePos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// layoutResID is inherited from FatherActivity and is assigned before super.onCreate is
		// called.
		layoutResID=R.layout.updatenum;
		super.onCreate(savedInstanceState);
	}

	public void initControl() {
		//返回
		returnBtn=(Button)findViewById(R.id.updatenum_button_return);
		
		//修改
		queryBtn=(Button)findViewById(R.id.updatenum_button_update);
		
		//酒店名
		hotelNameTV=(TextView)findViewById(R.id.updatenum_text_hotelname);
		
		//修改信息列表
		listView=(ListView)findViewById(R.id.updatenum_list);
		
		// The hotel name follows the controller language; for any other language the text view
		// keeps its layout text.
		if(controller.getLanguage().equals("zh")){
			hotelNameTV.setText(controller.getSelHotelInfo().getCname());
		}
		if(controller.getLanguage().equals("en")){
			hotelNameTV.setText(controller.getSelHotelInfo().getEname());
		}
		
		//设置监听
		returnBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		
		//初始化房型数据
		if(controller.getSelRmtypeList()!=null){
			// Slot 0 holds the "all" entry, so list entry i-1 goes to slot i; with three room
			// types both arrays hold four entries.
			rmtypeName=new String[controller.getSelRmtypeList().size()+1];
			rmtypeName[0]=getResources().getString(R.string.for_all);
			rmtypeCode=new String[controller.getSelRmtypeList().size()+1];
			rmtypeCode[0]="ALL";
			for(int i=1;i<=controller.getSelRmtypeList().size();i++){
				if(controller.getLanguage().equals("zh")){
					rmtypeName[i]=controller.getSelRmtypeList().get(i-1).get("cname");
				}
				if(controller.getLanguage().equals("en")){
					rmtypeName[i]=controller.getSelRmtypeList().get(i-1).get("ename");
				}
				rmtypeCode[i]=controller.getSelRmtypeList().get(i-1).get("code");
			}
		}else{
			// Without a room-type list, only the "all" choice is offered.
			rmtypeName=new String[]{getResources().getString(R.string.for_all)};
			rmtypeCode=new String[]{"ALL"};
		}
		
		//初始化修改信息列表
		setListView();
		
	}

	private void setListView(){
		// Rebuilding resets every row to its default: all types, today as start, one day, today as
		// end, and an empty count.
		listMap=new ArrayList<HashMap<String, String>>();
		
		//房型
		rmtypePos=0;
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("title",getResources().getString(R.string.upd_type));
		map.put("name",rmtypeName[0]);
		listMap.add(map);
		
		//开始日期
		HashMap<String, String> map1=new HashMap<String, String>();
		map1.put("title", getResources().getString(R.string.upd_st));
		map1.put("name",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		listMap.add(map1);
		
		//持续时间
		HashMap<String, String> map2=new HashMap<String, String>();
		map2.put("title", getResources().getString(R.string.upd_d));
		map2.put("name", "1");
		listMap.add(map2);
		
		HashMap<String, String> map5=new HashMap<String, String>();
		Date d=new Date();
		d.setDate(d.getDate()+1);
		
		//结束日期
		HashMap<String, String> map3=new HashMap<String, String>();
		map3.put("title", getResources().getString(R.string.upd_en));
		// The end date equals the start date for the default one-day duration, which matches what
		// changeEndDate would compute.
		map3.put("name", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		listMap.add(map3);
		
		//剩余数量
		HashMap<String, String> map4=new HashMap<String, String>();
		map4.put("title", getResources().getString(R.string.upd_num));
		map4.put("name","");
		listMap.add(map4);
		
		// The "title" and "name" keys of each row fill the two text views of text_list_item.
		SimpleAdapter adapter=new SimpleAdapter(this,listMap,R.layout.text_list_item,new String[]{"title","name"},new int[]{R.id.text_list_title,R.id.text_list_name});
		listView.setAdapter(adapter);
		
		//设置listitem监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row 3, the end date, has no case because it is only derived from rows 1 and 2.
				switch (position) {
				case 0:
					//房型
					showRadioDialog(getResources().getString(R.string.upd_type_ch),rmtypeName,position);
					break;
				case 1:
					//时间
					Intent intent=new Intent(UpdateNumActivity.this,DateWidget.class);
					intent.putExtra("isChoiceBeforeToday", "no");
					int requestCode=10;
					startActivityForResult(intent, requestCode);
					break;
				case 2:
					//持续天数
					showRadioDialog(getResources().getString(R.string.upd_day_ch),new String[]{"1","2","3","4","5","6","7"},position);
					break;
				case 4:
					//自定义
					editDialog();
					break;

				default:
					break;
				}
				
			}
		});
	}
	
	/**
	 * 日期选择返回后更新开始日期并重新计算结束日期
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is read as a new start date from the
		// "date" extra.
		if(resultCode==RESULT_OK){
			//开始时间
			listMap.remove(1);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("title", getResources().getString(R.string.upd_st));
			map.put("name", data.getStringExtra("date"));
			listMap.add(1,map);
			((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
			
			// The end date depends on the start date, so it is recomputed after every start
			// change.
			changeEndDate();
		}
	}
	
	/**改变结束时间**/
	private void changeEndDate(){
		try {
			//结束时间
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			// The start date is parsed back from the row text, in the same yyyy-MM-dd format that
			// was used to write it.
			Date d=df.parse(listMap.get(1).get("name"));
			
			// End = start + (days − 1) calendar days, so a 3-day span starting on day D ends on
			// D+2.
			Calendar c=Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DATE, Integer.parseInt(listMap.get(2).get("name"))-1);
			String s=df.format(c.getTime());
			listMap.remove(3);
			HashMap<String, String> map1=new HashMap<String, String>();
			map1.put("title", getResources().getString(R.string.upd_en));
			map1.put("name", s);
			listMap.add(3,map1);
			((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			// On a parse failure the end-date row keeps its previous value and only a message is
			// printed.
			System.out.println(getResources().getString(R.string.upd_show01));
		}
	}
	
	/**
	 * 显示radio选择框
	 * @param title 标题
	 * @param arr 数据
	 * @param pos 项目位置
	 */
	public void showRadioDialog(String title,final String arr[],final int pos){
		AlertDialog.Builder ad=new AlertDialog.Builder(UpdateNumActivity.this);
		ad.setTitle(title);
		// pos tells which row the picked value replaces; only the type row (0) and the duration
		// row (2) use this dialog.
		ad.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The row's existing title is carried over, so the dialog works for any row.
				String title=listMap.get(pos).get("title");
				listMap.remove(pos);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("title",title);
				map.put("name",arr[which]);
				listMap.add(pos,map);
				((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
				//房型
				if(pos==0){
					// which indexes arr, which for the type row is rmtypeName, so it also selects
					// the matching entry in rmtypeCode.
					rmtypePos=which;
				}
				//持续时间
				if(pos==2){
					changeEndDate();
				}
				dialog.dismiss();
			}
		});
		
		ad.setNegativeButton(getResources().getString(R.string.no), null);
		
		ad.show();
	}
	
	public void editDialog(){
		LayoutInflater factory = LayoutInflater.from(UpdateNumActivity.this);  
        final View textEntryView = factory.inflate(R.layout.editdialog, null);  
        final EditText et=(EditText)textEntryView.findViewById(R.id.edit_value);  
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The dialog opens with the current count so it can be edited.
        et.setText(listMap.get(4).get("name"));
        new AlertDialog.Builder(UpdateNumActivity.this)  
            .setTitle(getResources().getString(R.string.in))
            .setView(textEntryView)  
            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {  
  
                // Only the positive button stores the text; cancelling leaves row 4 unchanged.
                public void onClick(DialogInterface dialog, int whichButton) { 
                	String result=et.getText().toString();
                	listMap.remove(4);
                	HashMap<String, String> map=new HashMap<String, String>();
                	map.put("title", getResources().getString(R.string.upd_num));
                	map.put("name",result);
                	listMap.add(4,map);
                	((SimpleAdapter)listView.getAdapter()).notifyDataSetChanged();
                }  
            })  
            .setNegativeButton(getResources().getString(R.string.no), null)  
            .show();
	}
	
	public void onClick(View v) {
		//返回
		if(v==returnBtn){
			finish();
		}
		//开始更新
		if(v==queryBtn){
			//判断剩余数量
			if(listMap.get(4).get("name").trim().equals("")){
				showToast(getResources().getString(R.string.upd_show02));
			}
			//判断剩余数量
			else if(!Pattern.compile("[0-9]*").matcher(listMap.get(4).get("name").trim()).matches()){
				showToast(getResources().getString(R.string.upd_tip_num));
			}
			//判断剩余数量
			else if(new BigInteger(listMap.get(4).get("name").trim()).compareTo(BigInteger.valueOf(500))>0){
				showToast(getResources().getString(R.string.upd_show_num));
			}else{
				//提交修改
				final Handler handler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							//无返回结果
							showToast(getResources().getString(R.string.fail01));
							break;
							
						case 1:
							//返回信息
							showToast(msg.obj.toString());
							break;
							
						case 2:
							//请求异常
							showToast(getResources().getString(R.string.fail02));
							break;
							
						default:
							break;
						}
						super.handleMessage(msg);
					}
				};
				
				//进度条
				final ProgressDialog progressDialog=ProgressDialog.show(this,getResources().getString(R.string.waiting),getResources().getString(R.string.querying), true);
				
				//开启线程
				new Thread(new Runnable() {
					
					public void run() {
						try {
							// The app's versionName is sent along with the hotel id, the selected
							// type code, the start date, the end date and the count.
							PackageInfo info=getPackageManager().getPackageInfo(getPackageName(), 0);
							String versionName=info.versionName;
							HashMap<String, String> valueMap=controller.checkUpdateNumInfo(controller.getSelHotelInfo().getHotelId(),rmtypeCode[rmtypePos],listMap.get(1).get("name"),listMap.get(3).get("name"),listMap.get(4).get("name"),versionName);
							// A null from checkUpdateNumInfo means no result and becomes message
							// 0.
							if(valueMap==null){
								handler.sendEmptyMessage(0);
							}else{
								Message msg=new Message();
								// The reply carries its text in both languages under "cname" and
								// "ename"; the one for the current language becomes msg.obj.
								if(controller.getLanguage().equals("zh")){
									msg.obj=valueMap.get("cname");
								}
								if(controller.getLanguage().equals("en")){
									msg.obj=valueMap.get("ename");
								}
								msg.what=1;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(2);
						}finally{
							// finally dismisses the progress dialog on every path, including
							// exceptions.
							progressDialog.dismiss();
						}
					}
				}).start();
			}
		}
	}
}
