/*
 * Null-or-blank string helpers: ParseNull maps null or whitespace-only input to an empty string,
 * and isNull also treats the literal text "null" as empty.
 */
package com.evberia.utils.util;

public class StringUtil {

	public static String ParseNull(String inp) {
		return ((inp == null || "".equals(inp.trim())) ? "" : inp).toString();
	}

	public static boolean isNull(String str) {
		if (str == null
				|| str == ""
				|| "".equals(str)
				|| str == "null"
				|| str.equals("null")
				|| str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}
}
