/*
 * Builds and shows a dialog holding a DatePicker and a 24-hour TimePicker. The starting value
 * comes from initDateTime if one was given, otherwise from the field's text. Pressing 设置 formats
 * the picked minute back into the same field, and 取消 leaves the field as it was.
 */
package com.evberia.utils.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：选中的时间以 yyyy-MM-dd HH:mm 写入输入框
 */
public class DateTimePickDialogUtil {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePickDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		String text = initDateTime != null ? initDateTime : inputDate.getText().toString();
		try {
			// Text that does not match the pattern, including an empty field, throws
			// ParseException here, and the pickers then start at the current time.
			calendar.setTime(sdf.parse(text));
		} catch (ParseException e) {
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the month passes through without
		// adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The dialog is returned already shown, with the starting text as its title.
		return new AlertDialog.Builder(activity).setTitle(text).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						// The pattern stops at minutes, so the leftover seconds from getInstance
						// never appear in the field.
						inputDate.setText(sdf.format(chosen.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
