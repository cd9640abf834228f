/*
 * Shows a grid of function icons for the selected hotel and opens the matching screen when one is
 * tapped. onCreate maps each name in the comma-separated ConfigServer.functions to its index in a
 * fixed list of six keys. MyAdapter rebuilds the same index list to choose icons, while the item
 * click listener reads the activity's copy to choose a target. Both lists must therefore come out
 * in the same order, or an icon would launch another cell's screen. A long press on the header
 * image shows the current ConfigServer values in a dialog, and the return button closes the
 * activity.
 */
package org.server.surface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.server.config.ConfigServer;
import org.server.surface2.R;

public class SquareActivity extends FatherActivity{
	private Button returnBtn;
	private GridView gridView;
	private TextView hotelNameTV;
	/**
	 * Fixed key order: a key's position in this list is the index used both to pick the icon and
	 * to select the case in the grid click listener.
	 */
	private List<String> functionsList = new ArrayList<String>();
	private List<String> function = new ArrayList<String>();
	/**
	 * For each configured function, in configuration order, the index of its key in functionsList;
	 * grid position p uses the value stored at p.
	 */
	private List<Integer> functionBmpSize = new ArrayList<Integer>();
	private ImageView imageView;
	private int[] bmpfunctions = { R.drawable.icon_01, R.drawable.icon_02, R.drawable.icon_03, 
			R.drawable.icon_04, R.drawable.icon_05, R.drawable.icon_06};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is assigned before super.onCreate so that it is already set when the
		// superclass code runs.
		layoutResID = R.layout.square;
		super.onCreate(savedInstanceState);
		this.functionsList.add("rate");
		this.functionsList.add("urate");
		this.functionsList.add("rpre");
		this.functionsList.add("roomqty");
		this.functionsList.add("report");
		this.functionsList.add("exit");
		String[] functionString = ConfigServer.functions.split(",");
		for(int i = 0;i < functionString.length;i++){
			this.function.add(functionString[i]);
		}
		// Names not in the fixed list are skipped, and a name repeated in the configuration is
		// added once per occurrence. For example, "rpre,exit,abc" gives [2, 5], so grid cell 0
		// opens ForecastActivity and cell 1 leaves the app.
		for(int i =0;i<this.function.size();i++){
			for(int j = 0;j<this.functionsList.size();j++){
				if(this.function.get(i).equals(this.functionsList.get(j))){
					this.functionBmpSize.add(j);
				}
			}
		}
	}

	@Override
	protected void initControl() {
		this.returnBtn = (Button)this.findViewById(R.id.square_button_return);
		this.hotelNameTV = (TextView)this.findViewById(R.id.square_text_hotelname);
		this.gridView = (GridView)this.findViewById(R.id.square_gridview);
		this.imageView = (ImageView)this.findViewById(R.id.square_r_imageView);
		
		// Only "zh" and "en" set the hotel name; any other language leaves the text from the
		// layout.
		if(this.controller.getLanguage().equals("zh"))
			this.hotelNameTV.setText(this.controller.getSelHotelInfo().getCname());
		if(this.controller.getLanguage().equals("en"))
			this.hotelNameTV.setText(this.controller.getSelHotelInfo().getEname());
		
		
				
		// The dialog lists the ConfigServer settings as one "NAME : value" pair per paragraph, with
		// the password masked; its only button just dismisses it.
		imageView.setOnLongClickListener(new View.OnLongClickListener(){

			public boolean onLongClick(View v) {
				StringBuffer  sb = new StringBuffer();
				sb.append("URL : ");
				sb.append(ConfigServer.URL).append("\n\n");
				sb.append("VERSION : ").append(ConfigServer.VERSION).append("\n\n");
				sb.append("LOCATION : ").append(ConfigServer.lacation).append("\n\n");
				sb.append("USER  : ").append(ConfigServer.user).append("\n\n");
				sb.append("PASSWORD : ").append("******").append("\n\n");
				sb.append("SOFTWAREID : ").append(ConfigServer.softwareid).append("\n\n");
				sb.append("FUNCTIONS : ").append(ConfigServer.functions).append("\n\n");
			
				 new AlertDialog.Builder(SquareActivity.this)
					.setTitle(SquareActivity.this.getResources().getString(R.string.systemInfo))
					.setMessage(sb.toString())	
					.setPositiveButton(SquareActivity.this.getResources().getString(R.string.yes),new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
						
						}
					}).create().show();
				return true;
			}});

		this.returnBtn.setOnClickListener(this);
		this.gridView.setAdapter(new MyAdapter(this));
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position is a grid index, translated through functionBmpSize to the key index,
				// so cases 0 to 5 follow the order of functionsList rather than the grid order.
				switch(functionBmpSize.get(position)){													
						case 0:
							jumpToAnotherActivity(QueryPriceActivity.class);
							break;
						case 1:
							jumpToAnotherActivity(UpdatePriceActivity.class);
							break;
						case 2:
							jumpToAnotherActivity(ForecastActivity.class);
							break;
						case 3:
							// The quantity screen opens only when the selected hotel's
							// rmsourcetype, trimmed, is "2"; otherwise a message is shown and
							// nothing is launched.
							if(controller.getSelHotelInfo().getRmsourcetype().trim().equals("2"))
								jumpToAnotherActivity(UpdateNumActivity.class);
							else{
								showToast(getResources().getString(R.string.squ_show));
							}
							break;
						case 4:
							jumpToAnotherActivity(BusinessActivity.class);
							break;
						case 5:
							
							// Brings the home screen to the front first, then System.exit ends the
							// process.
							Intent intent = new Intent(Intent.ACTION_MAIN); 
							intent.addCategory(Intent.CATEGORY_HOME); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							startActivity(intent); 
							System.exit(0);
							break;
			}																			
				
			
		}});
	}	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.square_button_return:
				this.finish();
				break;
		}
	}

	/**
	 * Feeds the grid one ImageView per configured function, recomputing the index list from
	 * ConfigServer.functions when constructed instead of reading the activity's list.
	 */
	class MyAdapter extends BaseAdapter{
		private Context mContext;

		private List<String> functionsList1 = new ArrayList<String>();
		private List<String> function1 = new ArrayList<String>();
		private List<Integer> functionBmp = new ArrayList<Integer>();
		private int[] bmpfunctions = { R.drawable.icon_01, R.drawable.icon_02, R.drawable.icon_03, 
				R.drawable.icon_04, R.drawable.icon_05, R.drawable.icon_06};
		private int[] bmpIds = { R.drawable.icon_01, R.drawable.icon_02, R.drawable.icon_03, 
				R.drawable.icon_04, R.drawable.icon_05, R.drawable.icon_06};
		
	

		 public MyAdapter(Context c) {  
		        mContext = c;  
				this.functionsList1.add("rate");
				this.functionsList1.add("urate");
				this.functionsList1.add("rpre");
				this.functionsList1.add("roomqty");
				this.functionsList1.add("report");
				this.functionsList1.add("exit");			
				String[] functionString = ConfigServer.functions.split(",");
				for(int i = 0;i<functionString.length;i++){
					this.function1.add(functionString[i]);
				}
				for(int i =0;i<this.function1.size();i++){
					for(int j =0;j<this.functionsList1.size();j++){
						if(this.function1.get(i).equals(this.functionsList1.get(j))){
							this.functionBmp.add(j);
						}
					}
				}
		 }
		@Override
		public int getCount() {
			
			return this.functionBmp.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {	
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;  
            // Reuses the recycled view when the grid supplies one, so only newly created cells get
            // the 100dp square size, crop scaling and padding.
            if (convertView == null) {  
                imageView = new ImageView(mContext);  
                imageView.setLayoutParams(new AbsListView.LayoutParams(dipToPx(mContext, 100), (dipToPx(mContext, 100))));  
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
                imageView.setPadding(5, 5, 5, 5);
            } else {  
                imageView = (ImageView) convertView;  
            } 
            // bmpIds is in the same order as the fixed key list, so key index 5 picks the sixth
            // icon.
            imageView.setImageResource(this.bmpIds[this.functionBmp.get(position)]);
			return imageView;
		}	
	}
	 /**
	  * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 100dp at
	  * density 1.5 gives 150.5, which becomes 150.
	  */
	 public  int dipToPx(Context context, float dpValue) {  
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (dpValue * scale + 0.5f);  
		 }
}
