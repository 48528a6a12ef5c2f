/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	/** Logs at INFO level, tagged with the simple name of the calling class. */
	public static void i(String msg) {
		// The tag is the simple class name alone; xUtils also adds method and line.
		String tag = new Throwable().getStackTrace()[1].getClassName();
		tag = tag.substring(tag.lastIndexOf('.') + 1);
		Log.i(tag, String.valueOf(msg));
	}
}
