/*
 * Date picker screen. Callers start it for a result; with the extra "isChoiceBeforeToday" set to
 * "yes" only today and earlier days can be chosen. The sure button returns the chosen day as the
 * "date" extra (yyyy-MM-dd) with RESULT_OK; the return and cancel buttons, like the back key,
 * leave the result at RESULT_CANCELED.
 */
package org.server.surface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.server.surface2.R;

public class DateWidget extends Activity implements View.OnClickListener, DatePicker.OnDateChangedListener {
	private DatePicker datePicker;
	private TextView dateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date);
		datePicker = (DatePicker) findViewById(R.id.datepicker1);
		dateText = (TextView) findViewById(R.id.text);
		// 只能选择今天以及以前的日期
		if ("yes".equals(getIntent().getStringExtra("isChoiceBeforeToday")))
			datePicker.setMaxDate(System.currentTimeMillis());
		Calendar today = Calendar.getInstance();
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
		dateText.setText(getDate());
		findViewById(R.id.date_btn_return).setOnClickListener(this);
		findViewById(R.id.btn_datetime_sure).setOnClickListener(this);
		findViewById(R.id.btn_datetime_cancel).setOnClickListener(this);
	}

	private String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		dateText.setText(getDate());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_datetime_sure)
			setResult(RESULT_OK, new Intent().putExtra("date", getDate()));
		finish();
	}
}
