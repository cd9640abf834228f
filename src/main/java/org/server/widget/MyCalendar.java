/*
 * Shows a date picker in a popup at the bottom of the screen as soon as the object is built, and
 * reports the chosen day as text. The constructor stores the optional bounds, starting date and
 * title. initView then picks the starting day, limits the picker to the bounds, shows the popup
 * and wires the buttons. Each picker change rebuilds the date field, which confirm hands to the
 * OnDateListener. Register the listener right after construction, because the popup is already on
 * screen by then.
 */
package org.server.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.server.surface2.R;

public class MyCalendar extends View {
	private Context mContext;
	
	PopupWindow popupWindow;
	View popupWindowView;
	
	Date beginDate;
	Date endDate;
	Date chooseDate;
	String title;
	/**
	 * Formatted pick, set to the starting day by initView and rebuilt on every picker change.
	 */
	String date = "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
	private static int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * One-based month and day of the begin and end bounds, set by initView; with no bound they
	 * default to 1/1 and 12/31.
	 */
	int beginMonth,beginDay,endMonth,endDay;
	
	private OnDateListener onDateChangedListener = null;
	
	public MyCalendar(Context context) {
		super(context);
		mContext = context;
		beginDate=null;
		endDate=null;
		initView();
	}
	
	public MyCalendar(Context context,Date beginDate,Date endDate,Date chooseDate,String title) {
		super(context);
		mContext = context;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.title = title;
		this.chooseDate = chooseDate;
		initView();
	}
	
	private void initView() {
		// The starting day comes from chooseDate, else beginDate, else endDate, else the current
		// time that getInstance already holds.
		Calendar calendar = Calendar.getInstance();
		if (this.chooseDate != null) {
			calendar.setTime(this.chooseDate);
		} else if(this.beginDate!=null) {
			calendar.setTime(this.beginDate);
		} else if(this.endDate!=null) {
			calendar.setTime(this.endDate);
		}
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		date = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
		if(this.beginDate!=null){
			Calendar cal=Calendar.getInstance();
			cal.setTime(this.beginDate);
			START_YEAR = cal.get(Calendar.YEAR);
			// Calendar months are zero-based, so one is added; a beginDate in March gives
			// beginMonth 3.
			beginMonth = cal.get(Calendar.MONTH)+1;
			beginDay = cal.get(Calendar.DAY_OF_MONTH);
		}else{
			START_YEAR = 1990;
			beginMonth = 1;
			beginDay = 1;
		}
		if(this.endDate!=null){
			Calendar cal=Calendar.getInstance();
			cal.setTime(this.endDate);
			END_YEAR = cal.get(Calendar.YEAR);
			endMonth = cal.get(Calendar.MONTH)+1;
			endDay = cal.get(Calendar.DAY_OF_MONTH);
		}else{
			END_YEAR = 2100;
			endMonth = 12;
			endDay = 31;
		}
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		final int height = wm.getDefaultDisplay().getHeight();
		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.time_layout, null);
		if(title!=null && !title.trim().equals("")){
			TextView textViewTitle = (TextView)popupWindowView.findViewById(R.id.btn_datetime_title);
			textViewTitle.setText(title);
		}
		DatePicker dp = (DatePicker)popupWindowView.findViewById(R.id.datepicker1);
		// Bounds are passed as epoch milliseconds; a null bound leaves the picker's own limit on
		// that side.
		if(beginDate!=null){
			dp.setMinDate(beginDate.getTime());
		}
		if(endDate!=null){
			dp.setMaxDate(endDate.getTime());
		}
		dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker datepicker, int year,
					int month, int day) {
				// The month argument is zero-based, so values below 9 become one-digit months that
				// need a leading zero; month 2 and day 7 give the suffix -03-07.
				if (month < 9){
					date = new StringBuilder().append(year).append("-0").append((month + 1)).toString();
				} else {
					date = new StringBuilder().append(year).append("-").append((month + 1)).toString();
				}
				if ((day < 10)){
					date += "-0" + day;
				} else {
					date += "-" + day;
				}
			}
		});
		// Full width and a third of the display height; a 1920-pixel display gives a 640-pixel
		// popup.
		popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.FILL_PARENT, height / 3);
		// A background drawable plus outside-touchable lets a tap outside the popup dismiss it,
		// and such a dismissal calls no listener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(new LinearLayout(mContext), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		final Button btn_sure = (Button) popupWindowView.findViewById(R.id.btn_datetime_sure);
		final Button btn_cancel = (Button) popupWindowView.findViewById(R.id.btn_datetime_cancel);
		// Confirm reports date as built so far, while cancel below reports an empty string; both
		// close the popup afterwards.
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(onDateChangedListener != null){
					onDateChangedListener.onSelected(date);
				}
				closePopupWindow();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(onDateChangedListener != null){
					onDateChangedListener.onSelected("");
				}
				closePopupWindow();
			}
		});
	}

	/**
	 * Nulls the window after dismissing, so a second call does nothing.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public interface OnDateListener {
		public void onSelected(String date);
	}
	
	public void setOnDateChangedListener(OnDateListener listener) {
		this.onDateChangedListener = listener;
	}
	
	/**
	 * Converts density-independent pixels to pixels, adding 0.5 before truncation to round: 3 dp
	 * at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
}
