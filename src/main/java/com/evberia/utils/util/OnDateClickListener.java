/*
 * Shows a date picker as soon as it is constructed and writes the chosen date back into a TextView
 * as year-MM-dd. Both constructors call onClick, which runs initialData and then doClick.
 * initialData fills the year, month and day fields from the TextView's current text, or from
 * today's date. doClick opens the dialog on those fields, and the dialog's listener stores the
 * picked values and calls updateDisplay.
 */
package com.evberia.utils.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class OnDateClickListener {
	protected Activity context;
	private TextView mDateDisplay;
	private int mYear;
	private int mMonth;
	private int mDay;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	public OnDateClickListener(Activity context, TextView dateTextView) {
		this.context = context;
		mDateDisplay = dateTextView;
		onClick();
    }

	public OnDateClickListener(Activity context, int id) {
		this.context = context;
		mDateDisplay = (TextView) context.findViewById(id);
		onClick();
    }

	// updates the date in the TextView
	private void updateDisplay() {
		String month;
		// Months are zero-based, so mMonth 8 becomes "09", while 9 becomes "10".
		if (mMonth < 9) {
			month = "0" + (mMonth + 1);
		} else {
			month = (mMonth + 1) + "";
		}
		String day;
		if (mDay < 10) {
			day = "0" + mDay;
		} else {
			day = (mDay + "");
		}
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-").append(month).append("-").append(day));
	}

	protected void initialData() {
		String sDate = (mDateDisplay.getText() == null) ? "" : mDateDisplay.getText().toString();
		try {
			if (sDate != null && sDate.trim().length() > 0) {
				String[] strs = sDate.split("-");
				if (strs != null && strs.length >= 3) {
					mYear = Integer.valueOf(strs[0]);
					// Text months are one-based, so a middle part of 03 gives mMonth 2 for the
					// dialog.
					mMonth = Integer.valueOf(strs[1]) - 1;
					mDay = Integer.valueOf(strs[2]);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	protected void doClick() {
		new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay).show();
	}

	public void onClick() {
		initialData();
		doClick();
	}
}
