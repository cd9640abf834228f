/*
 * Builds one of three tables in code inside the table_body layout, chosen by the flag on the
 * Controller passed in the intent: grouped price tables for flag 0, a forecast grid for flag 1 and
 * a two-column business table for flag 2. getData takes the Controller from the intent, and for
 * flag 2 also the date. initControl then sets the title and calls the matching builder. Each
 * builder walks controller.getTableInfoList(), uses its first row as the heading row and colours
 * the body rows alternately. Any exception while building shows a single error toast.
 */
package org.server.surface;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.server.model.Controller;
import org.server.surface2.R;

public class TableActivity extends FatherActivity {
	/**
	 * Container that the builders append titles and tables to; anything added stays in place.
	 */
	LinearLayout layout_body;
	Button returnBtn;
	TextView titleTextView;
	/**
	 * Shared layout params: FW fills the width and WW wraps; the same instances are set on several
	 * views.
	 */
	LinearLayout.LayoutParams FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutResID = R.layout.table;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		this.layout_body = (LinearLayout) this.findViewById(R.id.table_body);
		this.returnBtn = (Button) this.findViewById(R.id.table_button_return);
		this.titleTextView = (TextView) this
				.findViewById(R.id.table_text_title);

		this.returnBtn.setOnClickListener(this);
		// 加载表格数据
		try {
			// Any failure in a builder, such as a missing map key or an index out of range, lands
			// in the catch below; views added before the failure stay on screen.
			switch (this.controller.getFlag()) {
			case 0:
				this.titleTextView.setText(this.getResources().getString(
						R.string.query_price_name));
				this.showPriceData();
				break;
			case 1:
				this.titleTextView.setText(this.getResources().getString(
						R.string.forecast_name));
				this.showForecastData();
				break;
			case 2:
				this.titleTextView.setText(this.getResources().getString(
						R.string.business_name));
				this.showBusinessData();
				break;
			}
		} catch (Exception e) {
			this.showToast(this.getResources().getString(R.string.tab_show01));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.returnBtn)
			this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		Intent intent = this.getIntent();
		// The Controller comes from the serializable extra "Controller"; the date extra is read
		// only for flag 2, where showBusinessData puts it in its heading.
		this.controller = (Controller) intent
				.getSerializableExtra("Controller");
		if (this.controller.getFlag() == 2)
			this.date = intent.getStringExtra("date");
	}

	// 显示报价信息的表格
	@SuppressWarnings("unchecked")
	private void showPriceData() {
		List<HashMap<String, String>> listMap = null;
		
		String title = null;
		HashMap<String, String> map;
		// Rows are grouped by position: a row with attrratecode starts a new group and closes the
		// previous one, and rows without it join the current group. For example, rows A*, b, c,
		// D*, e (where * marks attrratecode) draw two tables, [A, b, c] and [D, e]. The first row
		// must carry attrratecode, since listMap stays null until one does; an empty list draws
		// nothing.
		for(int i = 0;i<this.controller.getTableInfoList().size();i++){
			map = this.controller.getTableInfoList().get(i);
			if(map.get("attrratecode")!=null){
				if(listMap==null){ 	//初始化 listMap 
					listMap = new ArrayList<HashMap<String,String>>();
				}else{
					//若之前的记录中已存在了（即不需要初始化listMap） 且当遍历到下一个价格
					//类型时，应该将之前的记录信息加载 showPriceTableView
					//然后将listMap重新初始化 方可将之后相同类型的无素加入本listMap中进行统计
					this.showPriceTableView(title, listMap);
					listMap = new ArrayList<HashMap<String,String>>();
				}
				if(this.controller.getLanguage().equals("zh"))
					title = map.get("attrcname") + "(" + map.get("attrratecode") + ")"+"("+this.controller.getPriceType().trim()+")";
				if(this.controller.getLanguage().equals("en"))
					title = map.get("attrename")+ "(" + map.get("attrratecode") + ")"+"("+this.controller.getPriceType().trim()+")";
			}
			// The group's opening row is added as well, and showPriceTableView uses it as the
			// heading row.
			listMap.add(map);
		
			//当遍历到最后一条信息时，应该加载信息到表格中
			if(i == this.controller.getTableInfoList().size()-1)
				this.showPriceTableView(title, listMap);
		}
	}
	/**
	 * Draws one price group as a title above two tables placed side by side, each in its own
	 * HorizontalScrollView. The left table holds the label column, and the right holds the values
	 * from each row's "code" string split on ';'. Row 0 of listMap is the heading row, so its
	 * values become the column titles.
	 */
	private void showPriceTableView(String title,List<HashMap<String,String>> listMap){

		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setBackgroundColor(this.getResources().getColor(R.color.table_bg));
		// The left table is given a fixed width of 100 pixels.
		tableLayout.setLayoutParams(new ViewGroup.LayoutParams(100,ViewGroup.LayoutParams.WRAP_CONTENT));

		TableLayout tableLayout2 = new TableLayout(this);
		tableLayout2.setStretchAllColumns(true);
		tableLayout2.setBackgroundColor(this.getResources().getColor(R.color.table_bg));
		tableLayout2.setLayoutParams(WW);
		TextView tv = new TextView(this);
		tv.setLayoutParams(FW);
		tv.setText(title);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(0, 10, 0, 0);
		this.layout_body.addView(tv);

		for (int i = 0; i < listMap.size(); i++) {
			HashMap<String,String> map = listMap.get(i);
			TableRow tableRow = new TableRow(this);
			TableRow tableRow2 = new TableRow(this);
			String[] arr = map.get("code").split(";");
			// One label cell plus one cell per value: "100;120;150" gives four cells, with value k
			// shown in cell k+1.
			TextView[] cell = new TextView[arr.length + 1];
			for (int j = 0; j < cell.length; j++) {
				cell[j] = new TextView(this);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				
				params.setMargins(1, 1, 1, 1);
				cell[j].setLayoutParams(params);
				cell[j].setTextColor(Color.BLACK);
				cell[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

				if (i == 0) {
					cell[j].setTextColor(Color.WHITE);
					cell[j].setBackgroundColor(this.getResources().getColor(
							R.color.table_head_bg));
					if (j == 0)
						cell[j].setText(this.getResources().getString(R.string.tab_type));
					else
						cell[j].setText(arr[j - 1]);
				} else {
					if (j == 0) {
						cell[j].setTextColor(Color.WHITE);
						cell[j].setBackgroundColor(this.getResources()
								.getColor(R.color.table_row_bg));
						if (this.controller.getLanguage().equals("zh"))
							cell[j].setText(map.get("cname"));
						else
							cell[j].setText(map.get("ename"));
					} else {
						cell[j].setText(arr[j - 1]);
						// Body value cells alternate white for even row indexes and nattier_blue
						// for odd ones.
						if (i % 2 == 0) {
							cell[j].setBackgroundColor(Color.WHITE);
						} else {
							cell[j].setBackgroundColor(this.getResources()
									.getColor(R.color.nattier_blue));
						}
					}
				}
				// Column 0 goes to the left table and the rest to the right, so the rows of both
				// tables line up by index.
				if (j == 0) {
					tableRow.addView(cell[j]);
				} else {
					tableRow2.addView(cell[j]);
				}
			}
			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
			tableLayout.addView(tableRow, rowParams);
			tableLayout2.addView(tableRow2, rowParams);
		}
		HorizontalScrollView hsv = new HorizontalScrollView(this);
		HorizontalScrollView hsv2 =new HorizontalScrollView(this);
		hsv.addView(tableLayout);
		hsv2.addView(tableLayout2);	
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(FW);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.addView(hsv);
		linear.addView(hsv2);
		this.layout_body.addView(linear);
	}
	// 显示预测信息的表格
	@SuppressWarnings("unchecked")
	private void showForecastData() {
		// The left table keeps the label column fixed, while the right table, wrapped in a
		// HorizontalScrollView, scrolls through the quantity and date columns.
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setLayoutParams(WW);
		tableLayout.setBackgroundColor(this.getResources().getColor(
				R.color.table_bg));

		TableLayout tableLayout2 = new TableLayout(this);
		tableLayout2.setLayoutParams(FW);
		tableLayout2.setStretchAllColumns(true);
		tableLayout2.setBackgroundColor(this.getResources().getColor(
				R.color.table_bg));
		for (int i = 0; i < this.controller.getTableInfoList().size(); i++) {
			HashMap<String,String> map = this.controller.getTableInfoList().get(i);
			TableRow tableRow = new TableRow(this);
			TableRow tableRow2 = new TableRow(this);
			String[] arr = map.get("value").split(",");
			// Two fixed columns come before the values: cell 0 is the label, cell 1 the rmqty
			// count, and cell j holds value j-2 of the comma-separated "value" string. In row 0
			// those values are the date headings.
			TextView[] cell = new TextView[arr.length + 2];
			for (int j = 0; j < cell.length; j++) {
				cell[j] = new TextView(this);
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				params.setMargins(1, 1, 1, 1);
				cell[j].setLayoutParams(params);
				cell[j].setTextColor(Color.BLACK);
				cell[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				if (i == 0) {
					cell[j].setTextColor(Color.WHITE);
					cell[j].setBackgroundColor(this.getResources().getColor(
							R.color.table_head_bg));
					if (j == 0)
						cell[j].setText(this.getResources().getString(R.string.tab_type));// 类型
					else if (j == 1)
						cell[j].setText(this.getResources().getString(R.string.tab_num));// 数量
					else
						cell[j].setText(arr[j - 2]);// 日期
				} else {
					if (j == 0) {
						cell[j].setTextColor(Color.WHITE);
						cell[j].setBackgroundColor(this.getResources()
								.getColor(R.color.table_row_bg));
						cell[j].setText(map.get("code"));
						// The last two rows get fixed labels in place of their code: the
						// second-to-last row gets tab_em and the last row gets tab_rate.
						if (i == this.controller.getTableInfoList().size() - 2)
							cell[j].setText(this.getResources().getString(R.string.tab_em));
						if (i == this.controller.getTableInfoList().size() - 1)// 占用率
							cell[j].setText(this.getResources().getString(R.string.tab_rate));
					} else {
						if (i % 2 == 0) {
							cell[j].setBackgroundColor(Color.WHITE);
						} else {
							cell[j].setBackgroundColor(this.getResources()
									.getColor(R.color.nattier_blue));
						}
						if(j == 1){
							cell[j].setText(map.get("rmqty"));
							cell[j].setGravity(Gravity.LEFT);
						}else{
							// Each date value is split on '$': the part before goes on the left in
							// red and the part after on the right in black, each with weight 1 so
							// they share the cell. "a$b" shows a and b; a value without '$' has no
							// second part and throws, which ends the whole table in the catch.
							LinearLayout ll = new LinearLayout(this);
							ll.setLayoutParams(params);
							ll.setOrientation(LinearLayout.HORIZONTAL);
							if (i % 2 == 0) {
								ll.setBackgroundColor(Color.WHITE);
							} else {
								ll.setBackgroundColor(this.getResources()
										.getColor(R.color.nattier_blue));
							}
							TextView tv1 = new TextView(this);
							tv1.setTextColor(Color.RED);
							tv1.setText(arr[j - 2].split("\\$")[0]);
							LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params1.weight = 1.0f;
							tv1.setLayoutParams(params1);
							tv1.setGravity(Gravity.LEFT);
							ll.addView(tv1);
							TextView tv2 = new TextView(this);
							tv2.setTextColor(Color.BLACK);
							tv2.setText(arr[j - 2].split("\\$")[1]);
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params2.weight = 1.0f;
							tv2.setLayoutParams(params2);
							tv2.setGravity(Gravity.RIGHT);
							ll.addView(tv2);
							tableRow2.addView(ll);
							// continue skips the shared add below, because the LinearLayout has
							// already taken the plain cell's place in the right row.
							continue;
						}
					}
				}
				if (j == 0)
					tableRow.addView(cell[j]);
				else
					tableRow2.addView(cell[j]);
			}
			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
			tableLayout.addView(tableRow, rowParams);
			tableLayout2.addView(tableRow2, rowParams);
		}
		HorizontalScrollView hsv = new HorizontalScrollView(this);
		hsv.addView(tableLayout2);
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(FW);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.addView(tableLayout);
		linear.addView(hsv);
		this.layout_body.addView(linear);
	}
	// 显示经营数据的表格
	@SuppressWarnings("unchecked")
	private void showBusinessData() {
		TextView titleTextView = new TextView(this);
		titleTextView.setTextSize(20);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setPadding(10, 10, 10, 10);
		titleTextView.setText(this.getResources().getString(R.string.tab_day)+ this.date);
		this.layout_body.addView(titleTextView);
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setStretchAllColumns(true);
		tableLayout.setBackgroundColor(this.getResources().getColor(R.color.table_bg));

		// One extra iteration for the heading row, so data row i reads list entry i-1.
		for(int i = 0; i < this.controller.getTableInfoList().size()+1; i++){
			TableRow tableRow = new TableRow(this);
			// One params object is shared by both cells of the row.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);
			TextView cell01 = new TextView(this);
			cell01.setLayoutParams(params);
			cell01.setTextColor(Color.WHITE);
			cell01.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			cell01.setBackgroundColor(this.getResources().getColor(R.color.table_row_bg));
			TextView cell02 = new TextView(this);
			cell02.setLayoutParams(params);
			cell02.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			if(i == 0){
				cell01.setText(this.getResources().getString(R.string.tab_index));
				cell02.setText(this.getResources().getString(R.string.tab_index_value));
				cell01.setBackgroundColor(this.getResources().getColor(R.color.table_head_bg));
				cell02.setBackgroundColor(this.getResources().getColor(R.color.table_head_bg));
				cell02.setTextColor(Color.WHITE);
			}else{
				HashMap<String,String> map = this.controller.getTableInfoList().get(i-1);
				
				// Only "zh" and "en" fill the label; other languages leave it blank.
				if(this.controller.getLanguage().equals("zh"))
					cell01.setText(map.get("cname"));
				if(this.controller.getLanguage().equals("en"))
					cell01.setText(map.get("ename"));
				
				cell02.setText(map.get("value"));
				cell02.setTextColor(Color.BLACK);
				// The colour follows i, which counts the heading row, so the first data row (i =
				// 1) is nattier_blue.
				if(i%2 == 0){
					cell02.setBackgroundColor(Color.WHITE);
				}else{
					cell02.setBackgroundColor(this.getResources().getColor(R.color.nattier_blue));
				}
			}
			tableRow.addView(cell01);
			tableRow.addView(cell02);
			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
			tableLayout.addView(tableRow, rowParams);
		}
		HorizontalScrollView hsv = new HorizontalScrollView(this);
		// fillViewport lets the stretched table fill at least the visible width.
		hsv.setFillViewport(true);
		hsv.addView(tableLayout);
		this.layout_body.addView(hsv);
	}
}
