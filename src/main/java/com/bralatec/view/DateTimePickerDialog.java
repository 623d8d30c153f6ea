/*
 * Wraps an AlertDialog holding a date picker and a 24-hour time picker, both preset from a
 * millisecond time in the default time zone. Pressing OK rebuilds the time from the pickers and
 * passes it to the listener in milliseconds.
 */
package com.bralatec.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bralatec.act.R;

import java.util.Calendar;

/**
 * 日期+时间选择对话框(layout datedialog), 确定时回调所选时刻(毫秒).
 */
public class DateTimePickerDialog {
	private AlertDialog dialog;
	private OnDateTimeSetListener listener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date) {
		View view = LayoutInflater.from(context).inflate(R.layout.datedialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		final Calendar c = Calendar.getInstance();
		// The same Calendar is reused on confirm, so its time zone governs both the preset and the
		// result.
		c.setTimeInMillis(date);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		dialog = new AlertDialog.Builder(context).setTitle("选择时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Seconds and milliseconds are zeroed, so picking 14:30 gives exactly
						// 14:30:00.000.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						c.set(Calendar.MILLISECOND, 0);
						// setOnDateTimeSetListener has to be called before the user presses OK,
						// because listener is called here without a null check.
						listener.OnDateTimeSet(dialog, c.getTimeInMillis());
					}
				}).setNegativeButton("取消", null).create();
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}
}
