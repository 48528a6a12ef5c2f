/* Stand-in for Baidu's map SDK initializer (a device service SDK): nothing to set up here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
