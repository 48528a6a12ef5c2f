/*
 * Formats today's date, in the device's default time zone, as a year-month-day string.
 */
package com.evberia.utils.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 当前日期，如 2026-01-31
	 */
	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
