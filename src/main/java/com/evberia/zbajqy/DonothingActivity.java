/*
 * Activity that closes itself as soon as it is created.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.os.Bundle;

public class DonothingActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
